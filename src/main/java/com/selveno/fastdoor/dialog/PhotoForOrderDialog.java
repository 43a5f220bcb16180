/*
 * Bottom sheet that lets the user take a photo with the camera or pick one from the album. It
 * shows a hint line that highlights two words in blue. Each row closes the dialog and then calls
 * its own optional listener, and the cancel row also notifies a negative listener.
 */
package com.selveno.fastdoor.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selveno.common.utils.ColorUtils;
import com.selveno.common.utils.SpanUtils;
import com.selveno.fastdoor.R;
import com.zalsara.lbase.orm.wedigt.dialog.DialogBuilder;
import com.zalsara.lbase.orm.wedigt.dialog.MasterDialog;

public class PhotoForOrderDialog extends MasterDialog implements View.OnClickListener {

    /**
     * All three listeners are optional; a row whose listener is null just closes the dialog.
     */
    private OnNegativeClickedListener onNegativeClickedListener;
    private OnTakePhotoListener onTakePhotoListener;
    private OnTakeAlbumListener onTakeAlbumListener;

    public PhotoForOrderDialog(DialogBuilder builder) {
        super(builder);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_photo_album, container, false);
        return view;
    }

    @Override
    public void onViewCreate(View view) {
        TextView hintView = view.findViewById(R.id.text_hint);
        view.findViewById(R.id.rl_camera).setOnClickListener(this);
        view.findViewById(R.id.rl_photo).setOnClickListener(this);
        view.findViewById(R.id.rl_cancel).setOnClickListener(this);
        // Each setForegroundColor colors only the piece appended just before it, so only the two
        // highlighted words turn blue.
        SpanUtils.with(hintView)
                .append("*保证小票上的")
                .append("电话").setForegroundColor(ColorUtils.getColor(R.color.qf_blue))
                .append("、").append("地址").setForegroundColor(ColorUtils.getColor(R.color.qf_blue))
                .append("文字清晰可见")
                .create();

    }

    public PhotoForOrderDialog setOnNegativeClickedListener(OnNegativeClickedListener onNegativeClickedListener) {
        this.onNegativeClickedListener = onNegativeClickedListener;
        return this;
    }

    public PhotoForOrderDialog setOnTakePhotoListener(OnTakePhotoListener onTakePhotoListener) {
        this.onTakePhotoListener = onTakePhotoListener;
        return this;
    }

    public PhotoForOrderDialog setOnTakeAlbumListener(OnTakeAlbumListener onTakeAlbumListener) {
        this.onTakeAlbumListener = onTakeAlbumListener;
        return this;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_cancel) {
            // This row uses cancel() where the other rows use dismiss(), then notifies the
            // negative listener.
            cancel();
            if (onNegativeClickedListener != null) {
                onNegativeClickedListener.onNegativeClicked();
            }
        } else if (view.getId() == R.id.rl_photo) {
            // The rl_photo row opens the album path and the rl_camera row the camera path; the
            // names of the ids and listeners do not line up.
            dismiss();
            if (onTakeAlbumListener != null) {
                onTakeAlbumListener.onTakeAlbum();
            }
        } else if (view.getId() == R.id.rl_camera) {
            dismiss();
            if (onTakePhotoListener != null) {
                onTakePhotoListener.onTakePhoto();
            }
        }
    }


    public interface OnNegativeClickedListener {
        void onNegativeClicked();
    }

    public interface OnTakePhotoListener {
        void onTakePhoto();
    }

    public interface OnTakeAlbumListener {
        void onTakeAlbum();
    }
}
