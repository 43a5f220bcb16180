/*
 * Shows a tappable pickup-time label and, once a host Activity is supplied through active, opens a
 * two-level day and hour-slot picker built fresh on each tap. initTimeDayList and initTimeHourList
 * fill listItemDay and listItemHours as parallel lists, so the picker's first index picks a day
 * and its second picks a slot within that same day. A chosen slot becomes a display string for the
 * label and a timestamp string that is stored in mCurrentRealTime and passed to the listener.
 * Until something is picked, getCurrentRealTime falls back to the current time or to the next
 * start hour.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrderWidgetOptionSelector extends LinearLayout implements View.OnClickListener {
    public static final int DEFULT_END_HOUR = 20;
    public static final String DEFULT_OVER_DELINE_DESC = "尽快取件";
    public static final int DEFULT_START_HOUR = 8;
    public static final String DEFULT_TOP_TEXT = "一小时内";
    private Activity mActivity;
    private TextView mTvDesc;
    private TextView mTvTime;
    private OnTimeSelectListener onTimeSelectListener;
    private OptionsPickerView.Builder pvBuilder;
    private OptionsPickerView pvOptions;
    /**
     * Slot hours run from mStartHour inclusive to mEndHour exclusive, so the defaults give slots
     * from 08:00-09:00 up to 19:00-20:00.
     */
    private int mStartHour = DEFULT_START_HOUR;
    private int mEndHour = DEFULT_END_HOUR;
    private List<String> listItemDay = new ArrayList<>();
    private List<List<String>> listItemHours = new ArrayList<>();
    private String topText = DEFULT_TOP_TEXT;
    private String overDeadLineDescribe = DEFULT_OVER_DELINE_DESC;
    private String mCurrentRealTime = null;
    /**
     * Scratch buffer reused by getTimeSpanDescribe; its toString builds a new String, so clearing
     * it does not change labels already returned.
     */
    StringBuffer buffer = new StringBuffer();

    public interface OnTimeSelectListener {
        void onTimeSelect(String showTime, String realTime);
    }

    public OrderWidgetOptionSelector(Context context) {
        super(context);
    }

    public OrderWidgetOptionSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_order_time_selector, this);
        // Only this constructor inflates the layout and runs initView, so the single-argument
        // constructor leaves both text views null.
        initView();
    }

    private void initView() {
        this.mTvDesc = (TextView) findViewById(R.id.tv_desc);
        this.mTvTime = (TextView) findViewById(R.id.tv_take_time);
        this.mTvTime.setOnClickListener(this);
        // Stays disabled until active receives an Activity, which the picker builder needs.
        this.mTvTime.setEnabled(false);
        if (isInRange()) {
            setTime(this.topText);
        } else {
            setTime(this.overDeadLineDescribe);
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener onTimeSelectListener) {
        this.onTimeSelectListener = onTimeSelectListener;
    }

    public OrderWidgetOptionSelector setTopText(String topText) {
        this.topText = topText;
        // Called only to set overDeadLineDescribe to the today or tomorrow label; the returned
        // timestamp is discarded, and the else branch below relies on the field it sets.
        getRightTime();
        if (isInRange()) {
            setTime(topText);
        } else {
            setTime(this.overDeadLineDescribe);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // Rebuilding on every tap makes today's slots start from the hour after the current one,
        // not from when the view was created.
        initTimeDayList();
        showTimePickerDialogNew();
    }

    private void showTimePickerDialogNew() {
        this.pvBuilder = new OptionsPickerView.Builder(this.mActivity, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int option3, View v) {
                // The first option indexes listItemDay and the second indexes the hour list at
                // that same position; this works only because the two lists are rebuilt together.
                String showTexttime = getShowTimeDescribe(listItemDay.get(options1), listItemHours.get(options1).get(option2));
                String realTime = getRealTime(listItemDay.get(options1), listItemHours.get(options1).get(option2));
                mCurrentRealTime = realTime;
                setTime(showTexttime);
                if (onTimeSelectListener != null) {
                    onTimeSelectListener.onTimeSelect(showTexttime, realTime);
                }
                // pvOptions is assigned before show is called, so it is set by the time this
                // callback runs.
                pvOptions.dismiss();
            }
        });
        this.pvBuilder.setSubmitColor(Color.parseColor("#4EB97B"));
        this.pvBuilder.setCancelColor(Color.parseColor("#4EB97B"));
        this.pvBuilder.setDividerColor(Color.parseColor("#11000000"));
        this.pvOptions = this.pvBuilder.build();
        this.pvOptions.setPicker(this.listItemDay, this.listItemHours);
        this.pvOptions.show();
    }

    private String getShowTimeDescribe(String dayStr, String hourStr) {
        // The top-text entry is shown as is, with no day part in front of it.
        if (TextUtils.equals(this.topText, hourStr)) {
            return this.topText;
        }
        // Takes the last two characters of the day string, a space and the full slot label; for
        // slot "09:00-10:00" the result ends in " 09:00-10:00".
        return dayStr.substring(dayStr.length() - 2) + " " + hourStr;
    }

    public String getCurrentRealTime() {
        // With no selection yet, an in-range hour means "now" and any other hour means the next
        // start hour.
        if (TextUtils.isEmpty(this.mCurrentRealTime)) {
            if (isInRange()) {
                return TimeUtils.getNowTimeString();
            }
            return getRightTime();
        }
        return this.mCurrentRealTime;
    }

    private String getRightTime() {
        // Before the start hour the fallback is today at the start hour; at or after it, it is
        // tomorrow. At 06:xx that gives today 08:00:00, and at 19:xx it gives tomorrow 08:00:00.
        if (TimeUtils.getCurrentHour(System.currentTimeMillis()) < this.mStartHour) {
            StringBuffer today = new StringBuffer();
            today.append(TimeUtils.getNowDatas(System.currentTimeMillis(), 0));
            today.append(" ");
            // Pads single-digit hours so that 8 becomes "08".
            if (this.mStartHour < 10) {
                today.append("0");
            }
            today.append(this.mStartHour);
            today.append(":00:00");
            this.overDeadLineDescribe = "今天 08:00-09:00";
            return today.toString();
        }
        StringBuffer tomorrow = new StringBuffer();
        tomorrow.append(TimeUtils.getNowDatas(System.currentTimeMillis(), 1));
        tomorrow.append(" ");
        if (this.mStartHour < 10) {
            tomorrow.append("0");
        }
        tomorrow.append(this.mStartHour);
        tomorrow.append(":00:00");
        this.overDeadLineDescribe = "明天 08:00-09:00";
        return tomorrow.toString();
    }

    private String getRealTime(String dayStr, String hourStr) {
        if (TextUtils.equals(this.topText, hourStr)) {
            return TimeUtils.getNowTimeString();
        }
        // Drops the day string's last two characters and adds the slot's first five characters and
        // ":00", so "09:00-10:00" adds "09:00:00" after that prefix.
        return dayStr.substring(0, dayStr.length() - 2) + hourStr.substring(0, 5) + ":00";
    }

    private void setTime(String showTime) {
        // An empty value leaves the current text in place; the null check covers views built
        // without initView.
        if (!TextUtils.isEmpty(showTime) && this.mTvTime != null) {
            this.mTvTime.setText(showTime);
        }
    }

    public OrderWidgetOptionSelector setDescText(String descText) {
        if (!TextUtils.isEmpty(descText)) {
            this.mTvDesc.setText(descText);
        }
        return this;
    }

    /**
     * A null activity only disables the label and leaves any Activity stored earlier.
     */
    public void active(Activity activity) {
        if (activity != null) {
            this.mActivity = activity;
            this.mTvTime.setEnabled(true);
            return;
        }
        this.mTvTime.setEnabled(false);
    }

    private boolean isInRange() {
        int hour = TimeUtils.getCurrentHour(System.currentTimeMillis());
        // The upper bound is mEndHour - 1, so with the defaults this is true for hours 8 through
        // 18 and false from 19:00.
        return hour >= this.mStartHour && hour < this.mEndHour - 1;
    }

    private void initTimeDayList() {
        long currTime = System.currentTimeMillis();
        // Slots start at the next full hour; at 14:35 the first slot of today is 15:00-16:00.
        int hour = TimeUtils.getCurrentHour(currTime) + 1;
        if (this.listItemDay != null) {
            this.listItemDay.clear();
            // Today is listed only while a slot remains. At 19:xx, hour is 20 and only tomorrow
            // and the day after appear.
            if (hour < this.mEndHour) {
                this.listItemDay.add(TimeUtils.getDatas(currTime, 0));
            }
            this.listItemDay.add(TimeUtils.getDatas(currTime, 1));
            this.listItemDay.add(TimeUtils.getDatas(currTime, 2));
        }
        // The same hour is passed on, so today's hour list is added exactly when today's day entry
        // is, which keeps the two lists aligned.
        initTimeHourList(hour);
    }

    private void initTimeHourList(int hour) {
        if (this.listItemHours != null) {
            this.listItemHours.clear();
        }
        if (hour < this.mEndHour) {
            // Early-morning hours are raised to the start hour; at 05:10, hour 6 becomes 8.
            if (hour < this.mStartHour) {
                hour = this.mStartHour;
            }
            List<String> todayHoursList = new ArrayList<>();
            while (hour < this.mEndHour) {
                todayHoursList.add(getTimeSpanDescribe(hour));
                hour++;
            }
            // The top-text entry goes first only when the current hour is in range, and it shifts
            // today's slot indexes by one.
            if (!TextUtils.isEmpty(this.topText) && isInRange()) {
                todayHoursList.add(0, this.topText);
            }
            this.listItemHours.add(todayHoursList);
        }
        List<String> laterHoursList = new ArrayList<>();
        for (int i = this.mStartHour; i < this.mEndHour; i++) {
            laterHoursList.add(getTimeSpanDescribe(i));
        }
        // The same list instance is used for both later days, so any change to one would show in
        // the other.
        this.listItemHours.add(laterHoursList);
        this.listItemHours.add(laterHoursList);
    }

    // Builds an "HH:00-HH:00" label for the hour span starting at the given hour
    public String getTimeSpanDescribe(int hour) {
        this.buffer.setLength(0);
        // The hour is formatted directly as a zero-padded clock hour, e.g. 9 gives "09:00".
        String start = String.format(Locale.US, "%02d:00", hour % 24);
        this.buffer.append(start);
        this.buffer.append("-");
        // The end hour wraps through modulo 24, so 23 gives "23:00-00:00".
        this.buffer.append(String.format(Locale.US, "%02d:00", (hour + 1) % 24));
        return this.buffer.toString();
    }
}
