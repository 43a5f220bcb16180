/*
 * Lets the user pick an order time from a three-wheel picker (day, hour, minute) that opens when
 * the layout is tapped, and keeps the result in currentRealTime as yyyy-MM-dd HH:mm:ss text. Every
 * list is built from the current clock plus DEFAULT_TIME_DELAY_MILLIS. The first hour entry on the
 * first day is topText, and picking it resolves through getCurrentRealTime instead of a built
 * time. Scroll listeners rebuild the hour and minute wheels whenever the day or hour changes. Each
 * pick, default or assigned time is pushed to the OnTimePickedCallback and shown in mTvTime, and
 * build must supply an Activity and setTopText a non-null text before the picker opens.
 */
package com.selveno.fastdoor.orderwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.common.utils.TimeUtils;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.views.pickerview.OptionsPickerView;
import com.selveno.fastdoor.views.pickerview.view.WheelOptions;

import java.util.ArrayList;
import java.util.List;

public class OrderWidgetTimeSelectorV2 extends LinearLayout implements View.OnClickListener {
    private Activity mActivity;
    private TextView mTvDesc;
    private TextView mTvTime;
    private OnTimePickedCallback onTimePickedCallBack;
    /**
     * desc is the text shown in mTvTime (or topText); value is the full time string, which is ""
     * when topText was chosen with real time off.
     */
    public interface OnTimePickedCallback {
        void onTimePicked(String desc, String value);
    }

    /**
     * While false, getCurrentRealTime returns an empty string, so choosing topText or calling
     * setDefaultTime stores "" as the selected time.
     */
    private boolean isNeedRealTime = false;
    /**
     * Lead time added to the clock before any list or default time is built; 30 minutes gives
     * 1,800,000 ms.
     */
    private int DEFAULT_TIME_DELAY_MILLIS = 30 * 60 * 1000;
    private int DEFAULT_TIME_CHECK_MILLIS;
    private OptionsPickerView.Builder pvBuilder;
    private OptionsPickerView pvOptions;
    private List<String> listItemDay;
    /**
     * Evaluated during field initialization, after the two fields above are set; isNeedRealTime is
     * false at that point, so this starts as an empty string.
     */
    private String currentRealTime = getCurrentRealTime(isNeedRealTime);
    /**
     * Minute-wheel index of the last selection, carried over when only the hour changes so the
     * minute position is kept.
     */
    private int current3Index;
    /**
     * Put at the head of the first day's hour list and compared with the submitted hour;
     * setDefaultTime also shows it.
     */
    private String topText;

    /**
     * Does not inflate the layout, so mTvDesc and mTvTime stay null; methods that touch them need
     * the two-argument constructor.
     */
    public OrderWidgetTimeSelectorV2(Context context) {
        super(context);
    }

    public OrderWidgetTimeSelectorV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_order_time_selector_v2, this);
        initView();
    }

    private void initView() {
        mTvDesc = (TextView) findViewById(R.id.tv_desc);
        mTvTime = findViewById(R.id.tv_take_time);
        // The listener sits on the whole layout, so a tap anywhere in it opens the picker.
        setOnClickListener(this);
        // Stays disabled until build receives a non-null Activity.
        mTvTime.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        showTimePickerDialogNew();
    }


    /**
     * 设置描述信息
     */
    public OrderWidgetTimeSelectorV2 setDescText(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            mTvDesc.setText(desc);
        }
        return this;
    }
    /**
     *提示文字
     *
     */
    public OrderWidgetTimeSelectorV2 setTopText(String topText) {
        this.topText = topText;
        return this;
    }

    /**
     * 设置默认延迟时间（分钟）
     */
    public OrderWidgetTimeSelectorV2 setDefultDelayTime(int minutes) {
        // Only values above 5 minutes are accepted; 45 gives 2,700,000 ms. The product is int
        // arithmetic, so minutes must be at most 35791 to fit.
        if (minutes > 5) {
            DEFAULT_TIME_DELAY_MILLIS = minutes * 60 * 1000;
            DEFAULT_TIME_CHECK_MILLIS = DEFAULT_TIME_DELAY_MILLIS - 5 * 60 * 1000;
        }
        return this;
    }

    /**
     * Resets the selection to the topText choice: recomputes the time from the clock and delay,
     * reports it with topText as the description and shows topText.
     */
    public OrderWidgetTimeSelectorV2 setDefaultTime() {
        currentRealTime = getCurrentRealTime(isNeedRealTime);
        if (onTimePickedCallBack != null) {
            onTimePickedCallBack.onTimePicked(topText, currentRealTime);
        }
        setTimeText(topText);
        return this;
    }

    /**
     * Recomputes currentRealTime at once, so turning the flag on replaces the initial empty string
     * with now plus the delay; neither the callback nor the display is touched.
     */
    public void setNeedRealTime(boolean isNeedRealTime) {
        this.isNeedRealTime = isNeedRealTime;
        currentRealTime = getCurrentRealTime(isNeedRealTime);
    }

    /**
     * 设置预约时间
     */
    public OrderWidgetTimeSelectorV2 setAssignedTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return this;
        }
        try {
            // Input must be yyyy-MM-dd HH:mm and is re-formatted with seconds, so a value ending
            // in 14:05 is stored ending in 14:05:00, while the display and callback description
            // keep the input as given. If either call throws, the exception is printed and the
            // earlier time stays.
            long millis = TimeUtils.string2Millis(time, "yyyy-MM-dd HH:mm");
            currentRealTime = TimeUtils.millis2String(millis, "yyyy-MM-dd HH:mm:ss");
            if (onTimePickedCallBack != null) {
                onTimePickedCallBack.onTimePicked(time, currentRealTime);
            }
            setTimeText(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Stores the Activity that hosts the picker dialog and enables the time text; with null the
     * text is disabled and any earlier Activity is kept.
     */
    public void build(Activity activittyFragment) {
        if (activittyFragment != null) {
            mActivity = activittyFragment;
            mTvTime.setEnabled(true);
        } else {
            mTvTime.setEnabled(false);
        }
    }

    /**
     * 设置时间
     */
    private void setTimeText(String timeText) {
        mTvTime.setText(timeText);
    }

    public String getSelectTime() {
        return currentRealTime;
    }


    private void showTimePickerDialogNew() {
        // Base instant for every list: now plus the delay, e.g. 21:40 with 30 minutes gives 22:10.
        long currentTimeMillis = System.currentTimeMillis()+DEFAULT_TIME_DELAY_MILLIS;



        listItemDay = new ArrayList<String>();

        // Three day entries for offsets 0, 1 and 2 from the base instant; the submit handler reads
        // the date from the first ten characters of an entry.
        listItemDay.add(TimeUtils.getDatas(currentTimeMillis,0));

        listItemDay.add(TimeUtils.getDatas(currentTimeMillis,1));

        listItemDay.add(TimeUtils.getDatas(currentTimeMillis,2));

        int currentHour = TimeUtils.getCurrentHour(currentTimeMillis);
        List<String> listItemHour = new ArrayList<>();
        // Hours run from the base hour to 23, then topText is put in front; a base of 22:10 gives
        // topText, 22点, 23点.
        while (currentHour < 24) {
            listItemHour.add((currentHour < 10 ? ("0" + currentHour) : (currentHour + "")) + "点");
            currentHour++;
        }
        listItemHour.add(0,topText);

        List<String> listItemMinute = new ArrayList<>();
        // The minute wheel opens with a single placeholder because the hour wheel starts on
        // topText.
        listItemMinute.add("-");
        pvBuilder = new OptionsPickerView.Builder(mActivity, new OptionsPickerView.OnOptionsSelectListenerNew() {

            @Override
            public void onOptionsSelect(String option1, String option2, String option3, View v) {

                // topText must be non-null here. Choosing it takes the clock-based time, but
                // currentRealTime is only refreshed when a callback is set.
                if (topText.equals(option2)){
                    if (onTimePickedCallBack != null) {
                        currentRealTime = getCurrentRealTime(isNeedRealTime);
                        onTimePickedCallBack.onTimePicked(option2,currentRealTime);
                    }

                    setTimeText(topText);
                }else {
                    StringBuffer stringBuffer = new StringBuffer();
                    // Joins date, hour and minute with the 点 and 分 suffixes stripped; hour 14点 and
                    // minute 05分 make the text end in 14:05.
                    stringBuffer.append(option1.substring(0,10).trim()).append(" ").append(option2.replace("点","")).append(":").append(option3.replace("分",""));
                    String time = stringBuffer.toString();
                    // While the minute wheel shows the placeholder, the last two characters
                    // contain "-", so the method returns and the dialog stays open.
                    String substring = time.substring(time.length() - 2);
                    if (substring.contains("-")){
                        return;
                    }
                    // Appends to the same buffer after time was taken, so time keeps the HH:mm
                    // form for display while currentRealTime gets :00 seconds.
                    StringBuffer append = stringBuffer.append(":00");
                    currentRealTime = append.toString();
                    if (onTimePickedCallBack != null) {
                        onTimePickedCallBack.onTimePicked(time,currentRealTime);
                    }
                    setTimeText(time);
                }
                pvOptions.dismiss();
            }
        });
        // A day change rebuilds the hours and minutes and resets both wheels to index 0.
        pvBuilder.setOnItemScroolSelectListener1(new WheelOptions.OnItemScroolSelectListener() {
            @Override
            public void onItemSelect(int option1, Object item1, int option2, Object item2) {
                List<String> hourList1 = getHourList(option1,topText);
                pvOptions.setNPicker2(hourList1,0);
                current3Index = 0;
                pvOptions.setNPicker3(getMinuteList(option1,0),0);

            }
        });
        pvBuilder.setOnItemScroolSelectListener2(new WheelOptions.OnItemScroolSelectListener() {
            @Override
            public void onItemSelect(int option1, Object item1, int option2, Object item2) {
                // On the first day, hour index 1 is the base hour, whose shorter minute list
                // starts at the base minute, so the carried index is reset to 0; other hours keep
                // it.
                if (option1 == 0 && option2 == 1){
                        current3Index = 0;
                }
                pvOptions.setNPicker3(getMinuteList(option1,option2),current3Index);
            }
        });
        pvBuilder.setOnItemScroolSelectListener3(new WheelOptions.OnItemScroolSelectListener() {
            @Override
            public void onItemSelect(int option1, Object item1, int option2, Object item2) {
                // This listener receives the minute index as its first argument.
                current3Index = option1;
            }
        });
        pvBuilder.setSubmitColor(Color.parseColor("#4EB97B"));
        pvBuilder.setCancelColor(Color.parseColor("#4EB97B"));
        pvBuilder.setDividerColor(Color.parseColor("#11000000"));
        // pvOptions is assigned before show, so the listeners above, which read this field, reach
        // this dialog.
        pvOptions = pvBuilder.build();
        pvOptions.setNPicker1(listItemDay);
        pvOptions.setNPicker2(listItemHour,0);
        pvOptions.setNPicker3(listItemMinute,0);
        pvOptions.show();
    }

    public OrderWidgetTimeSelectorV2 setOnTimePickedListener(OnTimePickedCallback onTimePickedCallBack) {
        this.onTimePickedCallBack = onTimePickedCallBack;
        return this;
    }


    //小时
    private List<String> getHourList(int position,String topText){
        // Reads the clock again, so the list follows the current time rather than the time the
        // dialog opened.
        long currentTimeMillis = System.currentTimeMillis()+DEFAULT_TIME_DELAY_MILLIS;

        int currentHour = TimeUtils.getCurrentHour(currentTimeMillis);
        List<String> listItemHour = new ArrayList<>();
        // Position 0 is the first day, listed from the base hour with topText first; any other day
        // lists all 24 hours.
        if (position == 0){
            while (currentHour < 24) {
                listItemHour.add((currentHour < 10 ? ("0" + currentHour) : (currentHour + "")) + "点");
                currentHour++;
            }
            listItemHour.add(0,topText);
        }else {
            for (int i = 0;i<24;i++){
                listItemHour.add((i < 10 ? ("0" + i) : (i + "")) + "点");
            }
        }

        return listItemHour;
    }

    //分钟
    private List<String> getMinuteList(int option1,int option2){
        // First day with hour index 0 (topText) gives only the placeholder; hour index 1 starts at
        // the base minute, so 22:10 gives 10分 to 59分, 50 entries; every other hour or day gives
        // 00分 to 59分.
        long currentTimeMillis = System.currentTimeMillis()+DEFAULT_TIME_DELAY_MILLIS;
        int currentMinuts = TimeUtils.getCurrentMinuts(currentTimeMillis);
        List<String> listItemMinute = new ArrayList<>();
        if (option1 == 0){
            if (option2 == 0){
                listItemMinute.add("-");
            }else if (option2 == 1){
                while (currentMinuts < 60) {
                    listItemMinute.add((currentMinuts < 10 ? ("0" + currentMinuts) : (currentMinuts + "")) + "分");
                    currentMinuts++;
                }
            }else {
                int i = 0;
                while (i < 60) {
                    listItemMinute.add((i < 10 ? ("0" + i) : (i + "")) + "分");
                    i++;
                }
            }
        }else {
            int i = 0;
            while (i < 60) {
                listItemMinute.add((i < 10 ? ("0" + i) : (i + "")) + "分");
                i++;
            }
        }



        return listItemMinute;
    }



    /**
     * 获取当前的实时间，不需要时返回空串
     */
    private String getCurrentRealTime(boolean withSecond) {
        // The delay is added here too; the parameter alone decides whether that text or an empty
        // string is returned.
        long millis = System.currentTimeMillis();
        long delay = DEFAULT_TIME_DELAY_MILLIS;
        String format = "yyyy-MM-dd HH:mm:ss";
        String time = TimeUtils.millis2String(millis + delay, format);
        return withSecond ? time : "";
    }
}
