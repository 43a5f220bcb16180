/*
 * A form widget that shows a pickup/delivery time and lets the user choose one from a three-wheel
 * picker of day, hour and minute. The earliest selectable moment is always now plus a configurable
 * delay. Callers chain setters such as setTopText, setDescText and setOnTimePickedListener, then
 * call build with an Activity, which enables the time label. Tapping the label opens the picker,
 * and a confirmed choice updates currentRealTime and the label and notifies the callback. The top
 * hour entry, topText, stands for "as soon as possible", and its real time comes from
 * getCurrentRealTime.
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

public class OrderWidgetTimeSelector extends LinearLayout implements View.OnClickListener {

    /**
     * 默认取货时间，当前时间后指定时间
     */
    private int DEFAULT_TIME_DELAY_MILLIS = 30 * 60000;//30分钟
    /**
     * 选择时间校验阈值，为默认延迟时间减去5分钟
     */
    private int DEFAULT_TIME_CHECK_MILLIS;

    private TextView mTvTime;
    private TextView mTvDesc;
    private Activity mActivity;
    private OnTimePickedCallback onTimePickedCallBack;

    private boolean isNeedRealTime=false;//最后传递时间是否需要根据时间进行变化

    private String topText;//柱状选择器选择按时送达start
    private List<String> listItemDay;
    private OptionsPickerView pvOptions;
    private OptionsPickerView.Builder pvBuilder;
    private int current3Index;
    /**
     * This initializer runs while isNeedRealTime is still false, so the starting value is "" until
     * a later setter recomputes it.
     */
    private String currentRealTime = getCurrentRealTime();//柱状选择器选择按时送达end

    public OrderWidgetTimeSelector(Context context) {
        super(context);
    }

    public OrderWidgetTimeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor inflates the layout and finds the views that the other methods
        // use.
        LayoutInflater.from(context).inflate(R.layout.layout_order_time_selector, this);
        initView();
    }

    private void initView() {
        mTvDesc = (TextView) findViewById(R.id.tv_desc);
        mTvTime = (TextView) findViewById(R.id.tv_take_time);
        mTvTime.setOnClickListener(this);
        // The label stays disabled until build receives a non-null Activity, because the picker
        // dialog is built from mActivity.
        mTvTime.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        showTimePickerDialogNew();
    }

    public OrderWidgetTimeSelector setDescText(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            mTvDesc.setText(desc);
        }
        return this;
    }

    public OrderWidgetTimeSelector setTopText(String text){
        this.topText = text;
        return this;
    }

    /**
     *
     * @param defaultTime 分钟
     */
    public OrderWidgetTimeSelector setDefultDelayTime(int defaultTime) {
        if (defaultTime > 5) {
            DEFAULT_TIME_DELAY_MILLIS = defaultTime * 60 * 1000;
            DEFAULT_TIME_CHECK_MILLIS = DEFAULT_TIME_DELAY_MILLIS - 5 * 60000;//5分钟
        }
        return this;
    }

    /**
     * Resets the selection to the as-soon-as-possible option. It reports and displays topText, so
     * setTopText should be called first.
     */
    public OrderWidgetTimeSelector setDefaultTime() {
        currentRealTime = getCurrentRealTime();
        if (onTimePickedCallBack != null) {
            onTimePickedCallBack.onTimePicked(topText, currentRealTime);
        }
        setTimeText(topText);
        return this;
    }

    public void setNeedRealTime(boolean needRealTime) {
        this.isNeedRealTime = needRealTime;
        // Recomputes the time right away so that getSelectTime reflects the new mode without
        // waiting for a new pick.
        currentRealTime = getCurrentRealTime();
    }

    /**
     * Accepts "yyyy-MM-dd HH:mm" and stores it with a seconds field added. If parsing or
     * formatting throws, the exception is printed and the previous time and label are kept.
     */
    public OrderWidgetTimeSelector setAssignedTime(String takeTime) {
        if (TextUtils.isEmpty(takeTime))
            return this;
        try {
            long tTime = TimeUtils.string2Millis(takeTime,"yyyy-MM-dd HH:mm");
            currentRealTime = TimeUtils.millis2String(tTime,"yyyy-MM-dd HH:mm:ss");
            if (onTimePickedCallBack != null) {
                onTimePickedCallBack.onTimePicked(takeTime, currentRealTime);
            }
            setTimeText(takeTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public void build(Activity activity) {
        if (null != activity) {
            mActivity = activity;
            mTvTime.setEnabled(true);
        } else {
            mTvTime.setEnabled(false);
        }
    }

    private void setTimeText(String timeText) {
        mTvTime.setText(timeText);
    }

    public String getSelectTime() {
        return currentRealTime;
    }

    /**
     * 显示选择时间弹窗新
     */
    private void showTimePickerDialogNew() {
        // Every list is based on now plus the delay, so a delay that crosses midnight makes
        // "today" in the wheels the next calendar day.
        long currentTime = System.currentTimeMillis() + DEFAULT_TIME_DELAY_MILLIS;
        listItemDay = new ArrayList<>();
        listItemDay.add(TimeUtils.getDatas(currentTime, 0));
        listItemDay.add(TimeUtils.getDatas(currentTime, 1));
        listItemDay.add(TimeUtils.getDatas(currentTime, 2));
        int currentHour = TimeUtils.getCurrentHour(currentTime);
        List<String> item2 = new ArrayList<>();
        // For example, a base time of 14:37 gives ["<topText>", "14点", …, "23点"] after the insert
        // below.
        for (int i = currentHour; i < 24; i++) {
            item2.add((i < 10 ? "0" + i : i + "") + "点");
        }
        item2.add(0, topText);
        List<String> item3 = new ArrayList<>();
        // The placeholder minute pairs with topText at hour index 0, which has no minutes.
        item3.add("-");
        pvBuilder = new OptionsPickerView.Builder(mActivity, new OptionsPickerView.OnOptionsSelectListenerNew() {
            @Override
            public void onOptionsSelect(String options1Text, String options2Text, String options3Text, View v) {
                // This is the as-soon-as-possible path, and currentRealTime is refreshed only when
                // a callback is registered.
                if (topText.equals(options2Text)) {
                    if (onTimePickedCallBack != null) {
                        currentRealTime = getCurrentRealTime();
                        onTimePickedCallBack.onTimePicked(options2Text, currentRealTime);
                    }
                    setTimeText(topText);
                } else {
                    StringBuffer txt = new StringBuffer();
                    // This assumes the day text begins with a 10-character date. For example,
                    // picking "09点" and "05分" gives "<date> 09:05", and the stored time gets ":00"
                    // appended.
                    txt.append(options1Text.substring(0, 10).trim()).append(" ").append(options2Text.replace("点", "")).append(":").append(options3Text.replace("分", ""));
                    String timeText = txt.toString();
                    String realTime = txt.append(":00").toString();
                    // If the minute wheel still shows "-", the text ends in ":-". The method then
                    // returns without dismissing, so the user must pick a real minute. Only the
                    // last two characters are checked because the date itself contains dashes.
                    if (!timeText.substring(timeText.length() - 2).contains("-")) {
                        currentRealTime = realTime;
                        if (onTimePickedCallBack != null) {
                            onTimePickedCallBack.onTimePicked(timeText, currentRealTime);
                        }
                        setTimeText(timeText);
                    } else {
                        return;
                    }
                }
                pvOptions.dismiss();
            }

        });

        pvBuilder.setOnItemScroolSelectListener1(new WheelOptions.OnItemScroolSelectListener() {
            @Override
            public void onItemSelect(int item1, Object date1, int item2, Object date2) {
                // Changing the day rebuilds the hours, with topText only on today, and resets
                // minutes to the first entry. For today, index 0 is topText, so the minutes become
                // "-".
                pvOptions.setNPicker2(getHourList(item1, topText),0);
                current3Index = 0;
                pvOptions.setNPicker3(getMinuteList(item1, 0), 0);
            }
        });

        pvBuilder.setOnItemScroolSelectListener2(new WheelOptions.OnItemScroolSelectListener() {
            @Override
            public void onItemSelect(int item1, Object date1, int item2, Object date2) {
                // On today, hour index 1 is the current hour, whose minute list starts at the
                // current minute and is shorter. Keeping the old index could point past its end,
                // so it is reset.
                if (item1 == 0 && item2 == 1)
                    current3Index = 0;
                pvOptions.setNPicker3(getMinuteList(item1,item2),current3Index);
            }
        });

        pvBuilder.setOnItemScroolSelectListener3(new WheelOptions.OnItemScroolSelectListener() {
            @Override
            public void onItemSelect(int item1, Object date1, int item2, Object date2) {
                // The minute wheel's new index is kept, so switching to another full-hour list
                // keeps the same minute position.
                current3Index = item1;
            }
        });


        pvBuilder.setSubmitColor(Color.parseColor("#4EB97B"));
        pvBuilder.setCancelColor(Color.parseColor("#4EB97B"));
        pvBuilder.setDividerColor(Color.parseColor("#11000000"));

        pvOptions = pvBuilder.build();

        pvOptions.setNPicker1(listItemDay);
        pvOptions.setNPicker2(item2,0);
        pvOptions.setNPicker3(item3,0);
        pvOptions.show();
    }

    public OrderWidgetTimeSelector setOnTimePickedListener(OnTimePickedCallback onTimePickedCallBack) {
        this.onTimePickedCallBack = onTimePickedCallBack;
        return this;
    }

    public interface OnTimePickedCallback {
        /**
         * currentTimeDesc is the label shown in the widget. currentTime is "yyyy-MM-dd HH:mm:ss",
         * or "" for the as-soon-as-possible choice when real time is off.
         */
        void onTimePicked(String currentTimeDesc, String currentTime);
    }

    /**
     * 根据第一个不同动态设置时间
     *
     * @param options1
     */
    private List<String> getHourList(int options1,String topText) {
      // The clock is read again on each scroll, so the first hour can move forward while the
      // dialog stays open.
      long currentTime = System.currentTimeMillis() + DEFAULT_TIME_DELAY_MILLIS;

        int currentHour = TimeUtils.getCurrentHour(currentTime);

        List<String> models = new ArrayList<>();
        if (0 == options1) {
            for (int i = currentHour; i < 24; i++) {
                models.add((i < 10 ? "0" + i : i + "") + "点");
            }
            models.add(0, topText);
        } else {
            for (int i = 0; i < 24; i++) {
                models.add((i < 10 ? "0" + i : i + "") + "点");
            }
        }

        return models;
    }

    /**
     * i is the day index and i1 the hour index. On today, hour 0 (topText) gives "-", hour 1
     * starts at the current minute, for example "37分" to "59分", and later hours, like other days,
     * get "00分" to "59分".
     */
    private List<String> getMinuteList(int i,int i1) {
        long currentTime = System.currentTimeMillis() + DEFAULT_TIME_DELAY_MILLIS;
        int currentMinuts = TimeUtils.getCurrentMinuts(currentTime);
        List<String> models = new ArrayList<>();
        if (0 == i) {
            if(i1==0){
                models.add("-");
            }else if(i1==1){
                for (int j = currentMinuts; j < 60; j++) {
                    models.add((j < 10 ? "0" + j : j + "") + "分");
                }
            }else {
                for (int j = 0; j < 60; j++) {
                    models.add((j < 10 ? "0" + j : j + "") + "分");
                }
            }
        } else {
            for (int j = 0; j < 60; j++) {
                models.add((j < 10 ? "0" + j : j + "") + "分");
            }
        }
        return models;
    }

    /**
     * Returns now plus the delay as "yyyy-MM-dd HH:mm:ss" only in real-time mode, and otherwise
     * "".
     */
    private String getCurrentRealTime(){
        String currentTime = TimeUtils.millis2String(System.currentTimeMillis() + DEFAULT_TIME_DELAY_MILLIS,"yyyy-MM-dd HH:mm:ss");
        if(isNeedRealTime){
            return currentTime;
        }
        return "";
    }

}
