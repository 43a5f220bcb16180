/*
 * Bottom sheet that lets the user pick one of five fixed balance record types. The current type
 * arrives as the name argument. The fragment passes itself to the adapter as the presenter, and
 * each BalanceTypeHolder asks it, through BalanceTypeItemListener, which row to highlight and
 * which row is last. Tapping a row sends that label to the host's BalanceTypeListener and closes
 * the sheet.
 */
package com.selveno.fastdoor.iteration.fragment.balance;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.fragment.YYBottomSheetDialogFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Arrays;

/**
 * 余额明细类型选择弹出框
 */
public class BalanceTypeFragment extends YYBottomSheetDialogFragment implements BalanceTypeItemListener {

    String name;
    /**
     * Row labels in display order; their indexes are what getSelectedPosition returns and what
     * each holder compares with its position.
     */
    private String[] speeds = { "消费", "退款","充值", "扣款","取消"};

    public static BalanceTypeFragment newInstance(String name) {
        BalanceTypeFragment fragment = new BalanceTypeFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 防止Dialog变形拉伸
        if (getDialog() != null) {
            // Once the dialog is shown, sets the peek height to the sheet's full height so it
            // opens fully expanded.
            getDialog().setOnShowListener(dialog -> {
                FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bottomSheet.getParent();
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setPeekHeight(bottomSheet.getHeight());
                coordinatorLayout.getParent().requestLayout();
            });
        }

        View root = View.inflate(getContext(), R.layout.fragment_bottom_sheet_speech_speed, null);
        return root;
    }

    BalanceTypeListener mListener;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.YYDialog2);
    }

    @Override
    public void onStart() {
        super.onStart();
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog == null) {
            return;
        }
        // Clears the container's background so only the inflated layout's own background is drawn.
        View view = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        if (view != null && getActivity() != null) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity context = getActivity();
        if (context == null || getContext() == null) {
            dismiss();
            return;
        }
        // The preselected label; it must equal one entry of speeds exactly to be highlighted.
        name = getArguments().getString("name");

        RecyclerView speed_recyc = (RecyclerView) view.findViewById(R.id.speech_speed_recyc);

        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getActivity());
        layoutManager.setScrollEnabled(false);
        speed_recyc.setLayoutManager(layoutManager);
        // Passing this as the presenter is required, because the holder casts the presenter to
        // BalanceTypeItemListener when binding.
        BalanceTypeAdapter adapter = new BalanceTypeAdapter(getActivity(), this);
        speed_recyc.setAdapter(adapter);
        // replace copies the labels into the adapter's own ArrayList, so the adapter keeps its own
        // list rather than the speeds array.
        adapter.replace(Arrays.asList(speeds));
        adapter.setListener(new RecyclerAdapter.AdapterListener<String>() {
            @Override
            public void onItemClick(RecyclerAdapter.ViewHolder holder, String speed, int pos) {
                // Reports before dismissing; setSpeed's null check means nothing is sent when no
                // host listener was set.
                setSpeed(speed);
                dismiss();
            }

            @Override
            public void onItemLongClick(RecyclerAdapter.ViewHolder holder, String s) {

            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public int getSelectedPosition() {
        return findIndex(speeds,name);
    }

    @Override
    public int getDataSize() {
        return speeds.length;
    }

    public void setBalanceTypeListener(BalanceTypeListener listener) {
        mListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void dismiss() {
        super.dismissDialog();
    }

    private void setSpeed(String speed) {
        if (mListener != null) {
            // The second argument is false at this call.
            mListener.balanceTypeResult(speed, false);
        }
    }

    /**
     * Linear scan that returns the first matching index, or -1 when keys is null or absent. equals
     * is called on the array entry, so a null keys value does not throw.
     */
    public int findIndex(String[] arr, String keys) {
        int index = -1;
        for(int i=0; i< arr.length; i++) {
            if(arr[i].equals(keys)){
                index = i;
                break;
            }
        }
        return index;
    }

    public interface BalanceTypeListener {
        void balanceTypeResult(String speed, boolean isTiming);
    }
}
