/*
 * Shows a bottom-sheet date-range picker. The host passes start and end date strings through
 * newInstance, and the user taps the start or end label to choose which date the single wheel
 * edits. The shared field index sends each wheel selection into startTime or endTime and its
 * label. checkStartTime and checkEndTime move the wheel to the stored date and highlight the
 * active label, so the labels always hold the current dates. On confirm, setResult checks the pair
 * with DateUtil and reports it through the BalanceTimeListener set by the host, which is cleared
 * on detach.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.fragment.YYBottomSheetDialogFragment;
import com.selveno.fastdoor.util.DateUtil;
import com.selveno.fastdoor.views.tagview.Utils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zalsara.lbase.orm.Log;

import java.util.Date;

public class BalanceTimeFragment extends YYBottomSheetDialogFragment implements View.OnClickListener {

    TextView cancle;
    TextView queding;
    TextView start_date;
    TextView end_date;
    WheelDatePicker datePicker;

    /**
     * Current dates as strings; onDateSelected overwrites whichever one index selects, and the
     * check methods parse them back into the wheel.
     */
    String startTime;
    String endTime;

    /**
     * Parsed forms of the dates; the code reads element 0 as the year, 1 as the month and 2 as the
     * day.
     */
    int[] startTimeArray;
    int[] endTimeArray;

    //定义修改开始、结束时间的标记，0为修改开始，1为修改结束
    int index = 0;

    /**
     * The dates go into the arguments Bundle so that onViewCreated can read them back.
     */
    public static BalanceTimeFragment newInstance(String startTime, String endTime) {
        BalanceTimeFragment fragment = new BalanceTimeFragment();
        Bundle args = new Bundle();
        args.putString("startTime", startTime);
        args.putString("endTime", endTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 防止Dialog变形拉伸
        if (getDialog() != null) {
            // Runs once the dialog is shown and the sheet has a measured height; setting the peek
            // height to that full height makes the sheet open fully expanded rather than partly
            // collapsed.
            getDialog().setOnShowListener(dialog -> {
                FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bottomSheet.getParent();
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setPeekHeight(bottomSheet.getHeight());
                coordinatorLayout.getParent().requestLayout();
            });
        }

        View root = View.inflate(getContext(), R.layout.fragment_bottom_sheet_time, null);
        return root;
    }

    BalanceTimeListener mListener;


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
        // Not hideable, so dragging the sheet down does not hide it.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(getDialog().findViewById(R.id.design_bottom_sheet));
        behavior.setHideable(false);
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
        // With no host activity there is nothing to show into, so the sheet closes before reading
        // arguments or views.
        if (context == null || getContext() == null) {
            dismiss();
            return;
        }
        startTime = getArguments().getString("startTime");
        endTime = getArguments().getString("endTime");
        
        startTimeArray = DateUtil.convertDateToIntArray(startTime);
        endTimeArray = DateUtil.convertDateToIntArray(endTime);
        
        Log.e("我的消息","传过来的开始时间 == " + startTime);
        Log.e("我的消息","传过来的结束时间 == " + endTime);
        Log.e("我的消息","传过来的开始时间数组 == " + startTimeArray.toString());
        Log.e("我的消息","传过来的结束时间数组 == " + endTimeArray.toString());

        cancle = view.findViewById(R.id.cancle);
        queding = view.findViewById(R.id.queding);
        start_date = view.findViewById(R.id.start_date);
        end_date = view.findViewById(R.id.end_date);
        
        cancle.setOnClickListener(this);
        queding.setOnClickListener(this);
        start_date.setOnClickListener(this);
        end_date.setOnClickListener(this);
        
        datePicker = view.findViewById(R.id.datePicker);
        //设置正常的日期样式
        datePicker.setItemTextColor(0xE6000000);
        //设置选中日期样式
        datePicker.setSelectedItemTextColor(0xFF4EB97B);
        datePicker.setVisibleItemCount(3);
        datePicker.setCyclic(true);
        datePicker.setItemSpace(40);
        datePicker.setAtmospheric(true);// 设置互动变换效果
        datePicker.setItemTextSize((int) Utils.dp2px(getActivity(), 18.0F));//设置文字大小

        // Opens in start mode because index starts at 0: the wheel shows the start date and the
        // start label is highlighted.
        checkStartTime();
        
        // The end label is only filled in here; checkEndTime does not run until the user taps that
        // label.
        end_date.setText(endTime);

        datePicker.setOnDateSelectedListener(new WheelDatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(WheelDatePicker picker, Date date) {
                //将选中时间转换String类型
                String pickerTime = DateUtil.formatDate(date);
                Log.e("我的消息","回调 选择的日期 == " + pickerTime);
                // Example: after the end label is tapped, index is 1, so picking a date updates
                // only endTime and end_date, and the start stays as it was.
                if(index == 0){
                    startTime = pickerTime;
                    start_date.setText(pickerTime);
                }else{
                    endTime = pickerTime;
                    end_date.setText(pickerTime);
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host callback so a detached fragment cannot call back into it.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancle:
                dismiss();
                break;
            case R.id.queding:
                // Confirm dismisses the sheet whether or not setResult accepted the range.
                setResult();
                dismiss();
                break;
            case R.id.start_date:
                // index is set before the check method so the next wheel selection lands in the
                // tapped field.
                index = 0;
                checkStartTime();
                break;
            case R.id.end_date:
                index = 1;
                checkEndTime();
                break;
        }
    }

    public void setBalanceTypeListener(BalanceTimeListener listener) {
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
        // Routes dismissal through the base class's dismissDialog instead of the plain
        // DialogFragment dismiss.
        super.dismissDialog();
    }

    public interface BalanceTimeListener {
        void balanceTimeResult(String startTime,String endTime);
    }

    /**
     * Reads the dates from the labels, which onDateSelected and the check methods keep equal to
     * startTime and endTime. The listener gets them only when isValidDateRange returns true;
     * otherwise nothing is reported.
     */
    private void setResult(){
        String opeStartTime = start_date.getText().toString();
        String opeEndTime = end_date.getText().toString();

        Log.e("我的消息","确定按钮 开始时间 == " + opeStartTime);
        Log.e("我的消息","确定按钮 结束时间 == " + opeEndTime);

        boolean dateRange = DateUtil.isValidDateRange(getActivity(), opeStartTime, opeEndTime);
        if(dateRange){
            if (mListener != null) {
                mListener.balanceTimeResult(start_date.getText().toString(), end_date.getText().toString());
            }
        }
    }

    /**
     * Re-parses startTime on each call because the wheel may have changed it since the last parse.
     * It then sets the wheel's year, month and day (the three setters repeat five times). The
     * start label gets the same green as the wheel's selected item and the end label the normal
     * text colour.
     */
    private void checkStartTime(){
        startTimeArray = DateUtil.convertDateToIntArray(startTime);
        for(int i = 0;i < 5;i++){
            datePicker.setSelectedYear(startTimeArray[0]);
            datePicker.setSelectedMonth(startTimeArray[1]);
            datePicker.setSelectedDay(startTimeArray[2]);
        }

        Log.e("我的消息","check startTime == " + startTime);
        Log.e("我的消息","check startTimeArray[0] == " + startTimeArray[0]);
        Log.e("我的消息","check startTimeArray[1] == " + startTimeArray[1]);
        Log.e("我的消息","check startTimeArray[2] == " + startTimeArray[2]);

        start_date.setTextColor(0xFF4EB97B);
        end_date.setTextColor(0xE6000000);

        start_date.setText(startTime);
    }

    /**
     * Same steps as checkStartTime, but for the end date: it moves the wheel to endTime and
     * highlights the end label instead.
     */
    private void checkEndTime(){
        endTimeArray = DateUtil.convertDateToIntArray(endTime);
        for(int i = 0;i < 5;i++){
            datePicker.setSelectedYear(endTimeArray[0]);
            datePicker.setSelectedMonth(endTimeArray[1]);
            datePicker.setSelectedDay(endTimeArray[2]);
        }

        Log.e("我的消息","check endTime == " + endTime);
        Log.e("我的消息","check endTimeArray[0] == " + endTimeArray[0]);
        Log.e("我的消息","check endTimeArray[1] == " + endTimeArray[1]);
        Log.e("我的消息","check endTimeArray[2] == " + endTimeArray[2]);

        end_date.setTextColor(0xFF4EB97B);
        start_date.setTextColor(0xE6000000);

        end_date.setText(endTime);
    }
}
