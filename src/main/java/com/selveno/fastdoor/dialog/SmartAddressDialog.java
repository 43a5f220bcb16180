/*
 * Collects free text for address recognition in an input field and offers suggested tags to help
 * fill it in. Tapping a tag adds its text to the input, separated by commas. The next button
 * closes the dialog and passes the raw input to the confirm callback, while the close icon cancels
 * the dialog and notifies the cancel callback. Tags can be tapped only after setTags has both
 * filled the tag layout and registered this dialog as its listener.
 */
package com.selveno.fastdoor.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.views.tagview.TagContainerLayout;
import com.selveno.fastdoor.views.tagview.TagView;
import com.zalsara.lbase.orm.wedigt.dialog.DialogBuilder;
import com.zalsara.lbase.orm.wedigt.dialog.MasterDialog;

import java.util.List;

public class SmartAddressDialog extends MasterDialog implements View.OnClickListener, TagView.OnTagClickListener {
    private OnNegativeClickedListener onNegativeClickedListener;
    private OnPositiveClickedListener onPositiveClickedListener;

    private ImageView mImgClose;
    private EditText mEtInput;
    private Button mBtnNext;
    private TagContainerLayout mTagLayout;

    public SmartAddressDialog(DialogBuilder builder) {
        super(builder);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_smart_address, container, false);
    }

    /**
     * view初始化
     *
     * @param view view
     */
    @Override
    public void onViewCreate(final View view) {
        mImgClose = view.findViewById(R.id.img_close);
        mEtInput = view.findViewById(R.id.et_input);
        mBtnNext = view.findViewById(R.id.btn_next);
        mTagLayout = view.findViewById(R.id.tag_layout);

        mImgClose.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);

    }


    /**
     * 点击消失监听
     *
     * @param listener onNegativeClickedListener
     * @return Dialog
     */
    public SmartAddressDialog setOnNegativeClickedListener(OnNegativeClickedListener listener) {
        onNegativeClickedListener = listener;

        return this;
    }

    /**
     * 点击确定监听
     *
     * @param listener listener
     * @return Dialog
     */
    public SmartAddressDialog setOnPositiveClickedListener(OnPositiveClickedListener listener) {
        onPositiveClickedListener = listener;

        return this;
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            // Both paths close the dialog before the callback runs. A callback that is still null
            // just leaves the dialog closed.
            this.cancel();
            if (onNegativeClickedListener != null) {
                onNegativeClickedListener.onNegativeClicked();
            }


        } else if (v.getId() == R.id.btn_next) {
            this.dismiss();
            if (onPositiveClickedListener != null) {
                // The text is passed exactly as typed and may be empty; this dialog does not trim
                // or check it.
                onPositiveClickedListener.onPositiveClicked(mEtInput.getText().toString());
            }
        }
    }

    /**
     * 设置标签数据
     * @param wordList 标签列表
     */
    public void setTags(List<String> wordList) {
        // mTagLayout is assigned only in onViewCreate, so a call made before that does nothing and
        // the tags are dropped.
        if (mTagLayout != null) {
            mTagLayout.setTags(wordList);
            mTagLayout.setOnTagClickListener(this);
        }
    }
    @Override
    public void onTagClick(int position, String text) {
        // Tag text is added to the existing text with a comma. For example, "A" plus tag "B" gives
        // "A,B", and empty input plus "B" gives "B". The cursor is then moved to the end so typing
        // continues after the added text.
        String lastText = mEtInput.getText().toString();
        mEtInput.setText(TextUtils.isEmpty(lastText) ? text : (lastText + "," + text));
        mEtInput.setSelection(mEtInput.getText().length());
    }

    /**
     * Long presses, drags and cross taps on tags are ignored, so a single tap is the only tag
     * action.
     */
    @Override
    public void onTagLongClick(int position, String text) {

    }

    @Override
    public void onSelectedTagDrag(int position, String text) {

    }

    @Override
    public void onTagCrossClick(int position) {

    }

    public interface OnNegativeClickedListener {
        void onNegativeClicked();
    }

    public interface OnPositiveClickedListener {
        void onPositiveClicked(String addrString);
    }
}
