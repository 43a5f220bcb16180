/*
 * Serves as the shared base for order-placing screens. It reads the chosen child service, send
 * location, external id and merchant flag from the launching intent. It fetches auxiliary order
 * info and price quotes over the network, and offers dialogs for picking an order time, picking
 * items, showing price breakdowns and switching city groups. Price quotes go out through the
 * inherited mJsonHandler, and the final onSuccess, onSuccessButNotOk and onFailure overrides
 * record the outcome and pass data to the onGetAuxiliaryInfoSuccess hook. Time pickers and
 * checkDate share DEFAULT_TIME_DELAY_MILLIS and DEFAULT_TIME_CHECK_MILLIS, which the
 * setDefaultTime overloads set; the check margin is zero until one of them runs.
 */
package com.selveno.fastdoor.iteration.base;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.baidu.mapapi.search.core.PoiInfo;
import com.selveno.common.utils.DipUtils;
import com.selveno.common.utils.TimeUtils;
import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.AuxiliaryBean;
import com.selveno.fastdoor.bean.GetPriceBean;
import com.selveno.fastdoor.bean.GroupNew;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.adapter.PriceDetailAdapter;
import com.selveno.fastdoor.iteration.adapter.PriceDetailAdapterNew;
import com.selveno.fastdoor.iteration.bean.CitySkillBean;
import com.selveno.fastdoor.iteration.bean.ShareController;
import com.selveno.fastdoor.iteration.bean.WebPageController;
import com.selveno.fastdoor.iteration.fragment.ChooseAddressFragment;
import com.selveno.fastdoor.iteration.fragment.ChooseNewAddressFragment;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.interf.OnItemPickedListener;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.util.AndroidPayUtil;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.ResUtil;
import com.selveno.fastdoor.iteration.view.MyNumberPicker;
import com.selveno.fastdoor.views.pickerview.OptionsPickerView;
import com.selveno.fastdoor.views.pickerview.view.WheelOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public abstract class BasePushOrderFragment extends BaseHaveHandlerFragment<GetPriceBean> {
    /**
     * Intent extra keys; onCreate reads only KEY_CHILD_SKILL, KEY_POI_INFO, KEY_EXTERNAL_SID and
     * KEY_IS_MERCHANT, and the other keys are not read in this class.
     */
    public static final String KEY_ADD_ORDER_SUCCESS_DATA = "key_add_order_success_data";
    public static final String KEY_ORDER_ID = "key_order_id";
    public static final String KEY_DELIVERY_STATUS = "key_delivery_status";
    public static final String KEY_COURIER_ID = "key_courier_id";
    public static final String KEY_COURIER_NAME = "key_courier_name";
    public static final String KEY_SHIP_ID = "key_ship_id";
    public static final String KEY_CHILD_SKILL = "key_child_skill";
    public static final String KEY_POI_INFO = "key_poi_info";
    public static final String KEY_EXTERNAL_SID = "key_external_sid";
    public static final String KEY_IS_MERCHANT = "key_is_merchant";
    // 一级业务
    public static final int CATEGORY_BUY = 1009;
    /**
     * Top-level category ids; CATEGORY_GO is the fallback skill id in getPriceInfo, getAuxiliary
     * and gotoPriceRule when no child skill was passed in.
     */
    public static final int CATEGORY_DO = 1010;
    public static final int CATEGORY_GO = 1011;
    public static final int CATEGORY_SHOP = 1232;
    public static final int CATEGORY_DRD = 5000;

    /**
     * Price type codes sent with price and rule requests; PRICE_TYPE_DISTANCE is the fallback in
     * getPriceInfo when no child skill is set.
     */
    public static final int PRICE_TYPE_SERVICE = -1;
    public static final int PRICE_TYPE_DISTANCE = 0;
    public static final int PRICE_TYPE_DURATION = 1;
    public static final int PRICE_TYPE_COUNT = 2;
    public static final int PRICE_TYPE_CUSTOM = 3;
    public static final int PRICE_TYPE_HOURLY = 4;
    public static final int PRICE_TYPE_SAME_DAY = 5;

    /**
     * Activity id copied from the auxiliary info response in getAuxiliary's success callback.
     */
    protected int actId;
    /**
     * Raw day, hour and minute values, not assigned in this class; onTimeSelected builds its
     * display text from them by wheel position and parses minutes entries with Integer.valueOf, so
     * each minutes entry must be a plain number string at the same index as its shown label.
     */
    protected String[] days;
    protected String[] hours;
    protected String[] minutes;
    /**
     * Labels shown on the three wheels of showTimePickerDialog; each array must be non-empty,
     * since the wheel maximum is its length minus one.
     */
    protected String[] showndays;
    protected String[] shownhours;
    protected String[] shownminutes;
    protected PoiInfo sendPoiInfo;
    protected String externalSid;

    /**
     * Value copied from the auxiliary info response in getAuxiliary's success callback.
     */
    protected int p;

    /**
     * Margin added to the current time by checkDate; it stays 0 until a setDefaultTime overload
     * sets it to the delay minus five minutes.
     */
    private int DEFAULT_TIME_CHECK_MILLIS;
    /**
     * Offset from now for the earliest selectable time and the default time in
     * showTimePickerDialogNew, getMinuteList, getHourList and getCurrentRealTime; 30 minutes
     * unless setDefaultTime(int, ...) replaces it.
     */
    private int DEFAULT_TIME_DELAY_MILLIS = 30 * 60 * 1000;
    /**
     * Ids of the last request; getPriceInfo and getAuxiliary overwrite them, so they reflect
     * whichever of the two ran last.
     */
    private int skill_id;
    private int skill_type;
    private int price_type;
    /**
     * Static, so one value is shared by every instance of every subclass; gotoPriceRule rewrites
     * all three fields together.
     */
    public static String rulesUrl = "";   //计价规则的url
    public static String titleCity = ""; //计价规则页面的城市
    public static String title = ""; //计价规则页面的业务名称
    /**
     * Built once by showTimePickerDialog and reused on later calls; cleared in onDestroyView so a
     * new view builds a fresh dialog.
     */
    private Dialog timePickerDialog;
    /**
     * Set true when a price request fails or returns not-OK, and false after a successful response
     * that carries data; getAuxiliary's own handler does not touch it.
     */
    private boolean getAuxiliaryInfoFailed;  //获取下单辅助信息是否失败
    //当前选中的子业务
    protected CitySkillBean currentChildSkill;
    //是否需要实时时间
    private boolean isNeedRealTime = true;
    private OptionsPickerView.Builder pvBuilder;
    /**
     * Rebuilt on each showTimePickerDialogNew call; the select and scroll listeners reach the
     * current picker through this field.
     */
    private OptionsPickerView pvOptions;
    private List<String> listItemDay;
    private Dialog itemPickerDialog;
    private static final int MINUTE_CUT = 1;
    protected AlertDialog alertDialog;
    protected String receiver_city = "";
    protected String receiver_district = "";
    protected String receiver_address = "";
    protected String supplier_city = "";
    protected String supplier_district = "";
    protected String supplier_address = "";
    /**
     * Minute wheel index kept across hour changes so the picked minute stays put; reset to 0 where
     * the new minute list starts at a different value.
     */
    private int current3Index;//记录上次选中的分钟
    /**
     * City group the user accepted in the switch dialog; null when none was accepted, after
     * cancel, or when a later check finds no group change.
     */
    protected GroupNew changedGroup;//切换过的城市
    /**
     * Shared by getStringDate and checkDate, and matches the needDate format promised by
     * OnTimePickedCallback.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    protected boolean isMerchant = false;

    /**
     * Extras are read before getAuxiliary and gotoPriceRule because both branch on
     * currentChildSkill; building the rule URL here fills the static fields before any rules
     * click.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        currentChildSkill = (CitySkillBean) intent.getSerializableExtra(KEY_CHILD_SKILL);
        sendPoiInfo = intent.getParcelableExtra(KEY_POI_INFO);
        externalSid = intent.getStringExtra(KEY_EXTERNAL_SID);
        isMerchant = intent.getBooleanExtra(KEY_IS_MERCHANT, false);
        getAuxiliary();
        gotoPriceRule();
        AndroidPayUtil.getSEPayInfo(mActivity);
    }

    /**
     * Colors the title bar right menu green only when hosted in NewPageActivity, whose
     * tv_right_menu field is reached through the cast.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mActivity instanceof NewPageActivity) {
            ((NewPageActivity) mActivity).tv_right_menu.setTextColor(ResUtil.getColor(R.color.qf_green));
        }
    }

    /**
     * Dropping the cached time dialog makes the next showTimePickerDialog inflate it again against
     * the current view instead of reshowing the old one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        timePickerDialog = null;
    }

    /**
     * Used by both time pickers and both setDefaultTime overloads; only onTimeSelected passes real
     * wheel positions, the others always pass zeros.
     */
    public interface OnTimePickedCallback {
        /**
         * @param pickDate 用于显示的所选时间
         * @param needDate yyyy-MM-dd HH:mm格式的所选时间，可能为空
         */
        void onTimePicked(String pickDate, String needDate, int dayPos, int hourPos, int minutePos);
    }

    /**
     * 显示发单时间选择器（日期、小时、分钟三级联动）
     */
    public void showTimePickerDialogNew(final OnTimePickedCallback onTimePickedCallback, final String topText) {
        // Day items are today, tomorrow and the day after, counted from now plus the delay, each
        // as yyyy-MM-dd followed by a label. Hours for the first day start at the delayed hour
        // with topText inserted at index 0, and minutes start as a single "-". Example with a
        // 30-minute delay at 10:45: the delayed time is 11:15, so the hours are topText, then
        // "11点" through "23点".
        Calendar calendar = Calendar.getInstance();
        long currentTimeMillis = System.currentTimeMillis();
        long afterTime = currentTimeMillis + DEFAULT_TIME_DELAY_MILLIS;
        calendar.setTimeInMillis(afterTime);
        final int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        String monthStr = month < 10 ? "0" + month : month + "";
        String dayOfMonthStr = dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";

        // Whole days are added in milliseconds and the date is read back from Calendar after each
        // step, so month and year rollovers come out right.
        long nextMillis = afterTime + 60 * 60 * 24 * 1000L;  // 往后延一天
        calendar.setTimeInMillis(nextMillis);
        int year2 = calendar.get(Calendar.YEAR);
        int month2 = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth2 = calendar.get(Calendar.DAY_OF_MONTH);
        String monthStr2 = month2 < 10 ? "0" + month2 : month2 + "";
        String dayOfMonthStr2 = dayOfMonth2 < 10 ? "0" + dayOfMonth2 : dayOfMonth2 + "";

        long dayAfterTomorrow = nextMillis + 60 * 60 * 24 * 1000L;  // 往后延一天
        calendar.setTimeInMillis(dayAfterTomorrow);
        int year3 = calendar.get(Calendar.YEAR);
        final int month3 = calendar.get(Calendar.MONTH) + 1;
        final int dayOfMonth3 = calendar.get(Calendar.DAY_OF_MONTH);
        final String monthStr3 = month3 < 10 ? "0" + month3 : month3 + "";
        final String dayOfMonthStr3 = dayOfMonth3 < 10 ? "0" + dayOfMonth3 : dayOfMonth3 + "";

        listItemDay = new ArrayList<>();
        listItemDay.add(year + "-" + monthStr + "-" + dayOfMonthStr + " " + "今天");
        listItemDay.add(year2 + "-" + monthStr2 + "-" + dayOfMonthStr2 + " " + "明天");
        listItemDay.add(year3 + "-" + monthStr3 + "-" + dayOfMonthStr3 + " " + "后天");

        final List<String> listItemHour = new ArrayList<>();
        for (int i = hourOfDay; i < 24; i++) {
            listItemHour.add((i < 10 ? "0" + i : i + "") + "点");
        }
        // topText at index 0 is the default-time choice; picking it skips the minute wheel and
        // reports now plus the delay through getCurrentRealTime.
        listItemHour.add(0, topText);
        final List<String> listItemMinute = new ArrayList<>();
        // The "-" placeholder matches getMinuteList(0, 0), the list that belongs to the topText
        // hour.
        listItemMinute.add("-");
        pvBuilder = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListenerNew() {
            @Override
            public void onOptionsSelect(String pickData1, String pickData2, String pickData3, View v) {
                // The topText branch sends topText as the display text and now plus delay as
                // needDate, or an empty needDate when real time is off.
                if (topText.equals(pickData2)) {
                    onTimePickedCallback.onTimePicked(pickData2, getCurrentRealTime(isNeedRealTime), 0, 0, 0);
                } else {
                    StringBuffer stringBuffer = new StringBuffer();
                    // The first ten characters of a day item are its yyyy-MM-dd date; removing "点"
                    // and "分" leaves two-digit hour and minute, so a day item with "09点" and "05分"
                    // yields that date followed by " 09:05".
                    String dataTime = pickData1.substring(0, 10).trim();
                    String tempHour = pickData2.replace("点", "");
                    String tempMinute = pickData3.replace("分", "");
                    stringBuffer.append(dataTime).append(" ").append(tempHour).append(":").append(tempMinute);
                    // The last two characters are the minute. While the minute wheel holds "-",
                    // the dialog stays open and no callback fires.
                    String pickTime = stringBuffer.substring(stringBuffer.length() - 2);
                    if (pickTime.contains("-")) {
                        return;
                    }
                    // In this branch the display text and needDate are the same yyyy-MM-dd HH:mm
                    // string.
                    onTimePickedCallback.onTimePicked(stringBuffer + "", stringBuffer + "", 0, 0, 0);
                }
                pvOptions.dismiss();
            }
        });
        pvBuilder.setOnItemScroolSelectListener1(new WheelOptions.OnItemScroolSelectListener() {
            @Override
            public void onItemSelect(int pos1, Object item2, int pos2, Object item3) {
                // Changing the day rebuilds the hour and minute lists and selects index 0.
                pvOptions.setNPicker2(getHourList(pos1, topText), 0);
                current3Index = 0;
                pvOptions.setNPicker3(getMinuteList(pos1, 0), 0);
            }
        });
        // On the first day, hour index 0 (topText) and index 1 (the delayed hour) have shorter
        // minute lists than the full 60, so the stored minute index is reset to 0 there. For other
        // hours it is carried over; moving from "14点" at minute index 30 to "15点" keeps index 30.
        pvBuilder.setOnItemScroolSelectListener2(new WheelOptions.OnItemScroolSelectListener() {
            @Override
            public void onItemSelect(int pos1, Object item2, int pos2, Object item3) {
                if (pos1 == 0 && pos2 <= 1) {
                    current3Index = 0;
                }
                pvOptions.setNPicker3(getMinuteList(pos1, pos2), current3Index);
            }
        });
        // Only records the minute wheel index, for the hour listener to reapply.
        pvBuilder.setOnItemScroolSelectListener3(new WheelOptions.OnItemScroolSelectListener() {
            @Override
            public void onItemSelect(int pos1, Object item2, int pos2, Object item3) {
                current3Index = pos1;
            }
        });
        pvBuilder.setSubmitColor(Color.parseColor("#4EB97B"));
        pvBuilder.setCancelColor(Color.parseColor("#4EB97B"));
        pvBuilder.setDividerColor(Color.parseColor("#11000000"));

        // Wheels are filled after build; the initial lists match getHourList(0, topText) and
        // getMinuteList(0, 0).
        pvOptions = pvBuilder.build();
        pvOptions.setNPicker1(listItemDay);
        pvOptions.setNPicker2(listItemHour, 0);
        pvOptions.setNPicker3(listItemMinute, 0);
        pvOptions.show();
    }

    /**
     * Reads the clock plus the delay on each call. On the first day, hour index 0 gives only "-",
     * and hour index 1 starts at the delayed minute; a delayed time of 11:15 gives "15分" to "59分",
     * 45 items. Every other case gives "00分" to "59分".
     */
    private List<String> getMinuteList(int pos1, int pos2) {
        List<String> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        long currentTimeMillis = System.currentTimeMillis();
        long afterTime = currentTimeMillis + DEFAULT_TIME_DELAY_MILLIS;
        calendar.setTimeInMillis(afterTime);
        int startMinute = calendar.get(Calendar.MINUTE);
        if (pos1 == 0) {
            if (pos2 == 0) {
                list.add("-");
            } else if (pos2 == 1) {
                for (int i = startMinute; i < 60; i++) {
                    list.add((i < 10 ? "0" + i : i + "") + "分");
                }
            } else {
                for (int i = 0; i < 60; i++) {
                    list.add((i < 10 ? "0" + i : i + "") + "分");
                }
            }
        } else {
            for (int i = 0; i < 60; i++) {
                list.add((i < 10 ? "0" + i : i + "") + "分");
            }
        }
        return list;
    }

    /**
     * The first day gives topText, then the delayed hour through 23; later days give all 24 hours.
     * The clock is read again here, so a dialog left open across an hour boundary can get a
     * different first hour than it opened with.
     */
    private List<String> getHourList(int pos1, String topText) {
        List<String> listItemHour;
        Calendar calendar = Calendar.getInstance();
        long currentTimeMillis = System.currentTimeMillis();
        long afterTime = currentTimeMillis + DEFAULT_TIME_DELAY_MILLIS;
        calendar.setTimeInMillis(afterTime);
        int startHour = calendar.get(Calendar.HOUR_OF_DAY);
        listItemHour = new ArrayList<>();
        if (pos1 == 0) {
            for (int i = startHour; i < 24; i++) {
                listItemHour.add((i < 10 ? "0" + i : i + "") + "点");
            }
            listItemHour.add(0, topText);
        } else {
            for (int i = 0; i < 24; i++) {
                listItemHour.add((i < 10 ? "0" + i : i + "") + "点");
            }
        }
        return listItemHour;
    }

    /**
     * Returns now plus the delay as yyyy-MM-dd HH:mm, or an empty string when real time is not
     * needed, which callers receive as needDate.
     */
    private String getCurrentRealTime(boolean isNeedRealTime) {
        long currentTimeMillis = System.currentTimeMillis();
        long afterTime = currentTimeMillis + DEFAULT_TIME_DELAY_MILLIS;
        String currentTime = TimeUtils.millis2String(afterTime, "yyyy-MM-dd HH:mm");
        if (!isNeedRealTime) {
            return "";
        }
        return currentTime;
    }

    /**
     * With the default 30-minute delay this sets the check margin to 25 minutes, 1,500,000 ms,
     * leaving five minutes between the default time and what checkDate accepts. A null callback
     * returns before the margin is set.
     */
    protected void setDefaultTime(String topText, OnTimePickedCallback onTimePickedCallback) {
        if (onTimePickedCallback == null) {
            return;
        }
        DEFAULT_TIME_CHECK_MILLIS = DEFAULT_TIME_DELAY_MILLIS - 5 * 60 * 1000;
        onTimePickedCallback.onTimePicked(topText, getCurrentRealTime(isNeedRealTime), 0, 0, 0);
    }

    /**
     * @param delayTime            默认时间相对当前时间的延迟（毫秒）
     * @param checkDelayTime       回调中作为所选时间显示的文字
     * @param onTimePickedCallback 接收默认时间的回调
     */
    protected void setDefaultTime(int delayTime, String checkDelayTime, OnTimePickedCallback onTimePickedCallback) {
        // A null callback returns before either field changes, so the delay and margin stay as
        // they were.
        if (onTimePickedCallback == null) {
            return;
        }
        // The new delay also applies to later pickers and to getCurrentRealTime. Example:
        // delayTime 3,600,000 (one hour) gives a margin of 3,300,000 (55 minutes); a delay under
        // five minutes gives a negative margin, so checkDate then accepts times up to that much
        // before now.
        DEFAULT_TIME_DELAY_MILLIS = delayTime;
        DEFAULT_TIME_CHECK_MILLIS = delayTime - 5 * 60 * 1000;
        onTimePickedCallback.onTimePicked(checkDelayTime, getCurrentRealTime(isNeedRealTime), 0, 0, 0);
    }

    /**
     * 按当前子业务获取计价数据
     */
    protected final void getPriceInfo(Map<String, Object> params) {
        // 订单类型、价格类型
        if (currentChildSkill != null) {
            // The ids are stored in the shared fields, replacing what getAuxiliary stored. Without
            // a child skill the request uses CATEGORY_GO, skill type 0 and distance pricing.
            skill_id = currentChildSkill.getSkill_id();
            skill_type = currentChildSkill.getSkill_type();
            price_type = currentChildSkill.getPrice_type();
        } else {
            skill_id = CATEGORY_GO;
            skill_type = 0;
            price_type = PRICE_TYPE_DISTANCE;
        }
        // mJsonHandler is the handler inherited from BaseHaveHandlerFragment, typed to
        // GetPriceBean by setResponseClass.
        NetApi.getServicePriceMul(params, skill_id, skill_type, price_type, mJsonHandler);
    }

    /**
     * Sends the same request with ids chosen by the caller and leaves the stored skill fields
     * untouched.
     */
    protected final void getServicePriceInfo(Map<String, Object> params, int skill_id, int skill_type, int price_type) {
        NetApi.getServicePriceMul(params, skill_id, skill_type, price_type, mJsonHandler);
    }

    /**
     * Uses its own handler rather than mJsonHandler. On success it stores p and actId and hands
     * the reason and multiple to tryShowPriceNote, which stays silent for multiples of 0 or 1.
     */
    protected final void getAuxiliary() {
        if (currentChildSkill == null) {
            skill_id = CATEGORY_GO;
        } else {
            skill_id = currentChildSkill.getSkill_id();
        }
        NetApi.getAuxiliaryInfo(skill_id, new BaseFDHandler<AuxiliaryBean>(getActivity()) {
            @Override
            protected void onSuccess(AuxiliaryBean response, String json) {
                AuxiliaryBean.DataBean dataBean = response.getData();
                BasePushOrderFragment.this.p = dataBean.getP();
                actId = dataBean.getAct_id();
                String reason = dataBean.getReason();
                float multiple = (float) dataBean.getMultiple();
                tryShowPriceNote(reason, multiple);
            }
        });
    }

    /**
     * A response without data returns early and leaves getAuxiliaryInfoFailed unchanged; otherwise
     * the flag is cleared before the subclass hook runs.
     */
    @Override
    protected final void onSuccess(GetPriceBean response, String json) {
        GetPriceBean.DataBean dataBean = response.getData();
        if (dataBean == null) {
            return;
        }
        getAuxiliaryInfoFailed = false;
        onGetAuxiliaryInfoSuccess(dataBean);
    }

    /**
     * Not-OK responses and failures both mark the request as failed without calling the hook.
     */
    @Override
    protected final void onSuccessButNotOk(GetPriceBean response) {
        getAuxiliaryInfoFailed = true;
    }

    @Override
    protected final void onFailure() {
        getAuxiliaryInfoFailed = true;
    }

    /**
     * The task name is the child skill title followed by a fixed label, with an empty prefix when
     * no child skill is set.
     */
    @Override
    protected final String setHttpTaskName() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(currentChildSkill != null ? currentChildSkill.getTitle() : "");
        stringBuilder.append("获取下单辅助信息");
        return stringBuilder.toString();
    }

    @Override
    protected final Class<GetPriceBean> setResponseClass() {
        return GetPriceBean.class;
    }

    /**
     * Empty here; subclasses override it to consume price data.
     */
    protected void onGetAuxiliaryInfoSuccess(GetPriceBean.DataBean dataBean) {
    }

    public static final String TITLE_RIGHT_STRING = "计价规则";

    /**
     * The rule URL is rebuilt first so it reflects the current child skill and the city stored in
     * preferences, then the page opens with the fresh static values.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right_menu:
                gotoPriceRule();
                gotoWeb(rulesUrl, titleCity, title);
                break;
        }
    }

    /**
     * Builds the dialog only on the first call; later calls reshow the cached one and ignore the
     * positions passed in. Starting positions are clamped into each wheel's range, so with three
     * days a position1 of 5 becomes 2 and -1 becomes 0.
     */
    protected final void showTimePickerDialog(int position1, int position2, int position3, final OnTimePickedCallback onTimePickedCallback) {
        if (timePickerDialog == null) {
            View view = View.inflate(mActivity, R.layout.dialog_time_picker, null);
            final MyNumberPicker number_picker_day = (MyNumberPicker) view.findViewById(R.id.number_picker_day);
            final MyNumberPicker number_picker_hour = (MyNumberPicker) view.findViewById(R.id.number_picker_hour);
            final MyNumberPicker number_picker_minute = (MyNumberPicker) view.findViewById(R.id.number_picker_minute);

            number_picker_day.setDividerColorRes(R.color.qf_green);
            number_picker_hour.setDividerColorRes(R.color.qf_green);
            number_picker_minute.setDividerColorRes(R.color.qf_green);
            int dividerHeight = DipUtils.dip2px(getActivity(), 0.5f);
            number_picker_day.setDividerHeight(dividerHeight);
            number_picker_hour.setDividerHeight(dividerHeight);
            number_picker_minute.setDividerHeight(dividerHeight);

            number_picker_day.setDisplayedValues(showndays);
            number_picker_day.setMaxValue(showndays.length - 1);
            number_picker_day.setMinValue(0);
            if (position1 < 0) {
                position1 = 0;
            } else if (position1 > showndays.length - 1) {
                position1 = showndays.length - 1;
            }
            number_picker_day.setValue(position1);

            number_picker_hour.setDisplayedValues(shownhours);
            number_picker_hour.setMaxValue(shownhours.length - 1);
            number_picker_hour.setMinValue(0);
            if (position2 < 0) {
                position2 = 0;
            } else if (position2 > shownhours.length - 1) {
                position2 = shownhours.length - 1;
            }
            number_picker_hour.setValue(position2);

            number_picker_minute.setDisplayedValues(shownminutes);
            number_picker_minute.setMaxValue(shownminutes.length - 1);
            number_picker_minute.setMinValue(0);
            if (position3 < 0) {
                position3 = 0;
            } else if (position3 > shownminutes.length - 1) {
                position3 = shownminutes.length - 1;
            }
            number_picker_minute.setValue(position3);

            view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timePickerDialog.dismiss();
                }
            });

            // Wheel positions are read at submit time; the dialog closes only when onTimeSelected
            // accepts them.
            view.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position1 = number_picker_day.getValue();
                    int position2 = number_picker_hour.getValue();
                    int position3 = number_picker_minute.getValue();
                    if (onTimeSelected(position1, position2, position3, onTimePickedCallback)) {
                        timePickerDialog.dismiss();
                    }
                }
            });
            timePickerDialog = DialogHelper.showBottomAlertDialog(getActivity(), view);
        } else {
            DialogHelper.show(timePickerDialog);
        }
    }

    /**
     * Shows a single wheel starting at index 0; submit hands the index and value to
     * onItemPickerPicked, then closes. itemValues must be non-empty, since the wheel maximum is
     * its length minus one.
     */
    protected void showItemPickerDialog(final String[] itemValues, String title) {
        View pickerView = View.inflate(mActivity, R.layout.dialog_goods_picker, null);
        ((TextView) pickerView.findViewById(R.id.title)).setText(title);
        final MyNumberPicker picker_goods = (MyNumberPicker) pickerView.findViewById(R.id.number_picker_goods);
        picker_goods.setDividerColorAndHeight(ResUtil.getColor(R.color.qf_green), DipUtils.dip2px(getActivity(), 0.5f));
        picker_goods.setDisplayedValues(itemValues);
        picker_goods.setMaxValue(itemValues.length - 1);
        picker_goods.setMinValue(0);
        picker_goods.setValue(0);
        pickerView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismiss(itemPickerDialog);
            }
        });
        pickerView.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = picker_goods.getValue();
                String value = itemValues[currentPosition];
                onItemPickerPicked(itemValues, currentPosition, value);
                DialogHelper.dismiss(itemPickerDialog);
            }
        });
        // Kept in a field so both button handlers close this dialog.
        itemPickerDialog = DialogHelper.showBottomAlertDialog(getActivity(), pickerView);
    }

    /**
     * Empty here; subclasses override it to receive the picked item.
     */
    protected void onItemPickerPicked(String[] itemValues, int currentPosition, String value) {

    }

    /**
     * The cell at selectedPosition gets a green stroke and text, the others grey; a
     * selectedPosition outside the array highlights none. isWeigth hides the tip text. Tapping a
     * cell closes the dialog first and then reports the position and value, if a listener was
     * given.
     */
    protected void showItemPickerDialog(final String[] itemValues, final int selectedPosition, final OnItemPickedListener onItemPickedListener, boolean isWeigth) {
        View gridView = View.inflate(getActivity(), R.layout.dialog_gird_view, null);
        GridView gv_items = (GridView) gridView.findViewById(R.id.gv_items);
        if (isWeigth) {
            gridView.findViewById(R.id.tv_tip).setVisibility(View.GONE);
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.adapter_gird_text, itemValues) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView itemView = (TextView) super.getView(position, convertView, parent);
                itemView.setBackgroundResource(position == selectedPosition ? R.drawable.rectangle_stroke_green : R.drawable.rectangle_stroke_df);
                itemView.setTextColor(ResUtil.getColor(position == selectedPosition ? R.color.qf_green : R.color.qf_8a));
                return itemView;
            }
        };
        gv_items.setAdapter(arrayAdapter);
        final AlertDialog dialog = DialogHelper.showBottomAlertDialog(getActivity(), gridView);
        gv_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogHelper.dismiss(dialog);
                if (onItemPickedListener != null) {
                    onItemPickedListener.onItemPicked(position, itemValues[position]);
                }
            }
        });
        gridView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismiss(dialog);
            }
        });
    }

    /**
     * For today it rejects an hour position below the current hour, or the same hour with a minute
     * value below the current minute, showing a tip and returning false so the dialog stays open;
     * these checks use the real clock without the delay. position2 is used directly as the hour of
     * day, so needDate matches the chosen label only when hours lists 00 to 23 in order.
     */
    private boolean onTimeSelected(int position1, int position2, int position3, OnTimePickedCallback onTimePickedCallback) {
        Calendar calendar = Calendar.getInstance();
        long currentTimeMillis = System.currentTimeMillis();
        // Tomorrow and the day after are now plus 24 and 48 hours; only their dates matter, since
        // hour and minute are set below.
        long nextMillis = currentTimeMillis + 60 * 60 * 24 * 1000l;
        long dayAfterTomorrow = nextMillis + 60 * 60 * 24 * 1000l;

        if (position1 == 0) {
            calendar.setTimeInMillis(System.currentTimeMillis());

            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            if (position2 < currentHour) {
                Tips.tipLong("选择的时间早于当前时间，请重新选择");
                return false;
            }

            int minute = calendar.get(Calendar.MINUTE);
            if (position2 == currentHour && Integer.valueOf(minutes[position3]) < minute) {
                Tips.tipLong("选择的时间早于当前时间，请重新选择");
                return false;
            }
        } else if (position1 == 1) {
            calendar.setTimeInMillis(nextMillis);

        } else if (position1 == 2) {
            calendar.setTimeInMillis(dayAfterTomorrow);

        }

        // Seconds and milliseconds stay from the clock, but DATE_FORMAT drops them. A day position
        // other than 0, 1 or 2 keeps today's date.
        calendar.set(Calendar.HOUR_OF_DAY, position2);
        calendar.set(Calendar.MINUTE, Integer.valueOf(minutes[position3]));
        // The display text joins the days, hours and minutes entries; needDate is the calendar
        // formatted as yyyy-MM-dd HH:mm.
        onTimePickedCallback.onTimePicked(days[position1] + " " + hours[position2] + ":" + minutes[position3],
                getStringDate(calendar.getTimeInMillis()), position1, position2, position3);
        return true;
    }

    /**
     * Formats in the device's default time zone with the shared pattern.
     */
    protected final String getStringDate(long millisecond) {
        return DATE_FORMAT.format(millisecond);
    }

    /**
     * 判断时间是否为空，以及是否早于当前时间加上校验时长
     */
    protected boolean checkDate(String time) {
        // Empty input is rejected with its own tip. Otherwise the text is parsed as yyyy-MM-dd
        // HH:mm and passes only when at or after now plus DEFAULT_TIME_CHECK_MILLIS; with a
        // 25-minute margin at 10:00, 10:25 passes and 10:24 fails. Text that does not parse leaves
        // decideTime false and gets the expired tip.
        boolean decideTime = false;
        if (TextUtils.isEmpty(time)) {
            Tips.tipShort("时间不能为空");
            return false;
        }
        try {
            // 如果当前时间大于所传时间，则提示重新选
            long timeHour = DATE_FORMAT.parse(time).getTime();
            long currentTimeMillis = System.currentTimeMillis();
            long realTime = currentTimeMillis + DEFAULT_TIME_CHECK_MILLIS;
            decideTime = timeHour >= realTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (!decideTime) {
            Tips.tipLong("时间已过期，请重新选择");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Scales by 100, rounds to the nearest int and scales back: 3.14159 becomes 314.159, rounds to
     * 314, returns 3.14. Math.round on a float returns an int, so inputs above about 21,474,836
     * are capped by the int range.
     */
    protected float getRoundFloatValue(float f) {
        // 保留两位小数
        return Math.round(f * 100) / 100f;
    }

    /**
     * Opens NewPageActivity with ChooseAddressFragment's class name under fragmentName, the bar
     * hidden and the current address id; the result returns to this fragment's onActivityResult
     * under requestCode.
     */
    protected void goToChooseUsualAddress(int currentAddressId, int requestCode) {
        Intent intent = new Intent(mActivity, NewPageActivity.class);
        intent.putExtra("intent_show_bar", false);
        intent.putExtra("fragmentName", ChooseAddressFragment.class.getName());
        intent.putExtra("key_current_address", currentAddressId);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Same launch as goToChooseUsualAddress with ChooseNewAddressFragment and no current address
     * id.
     */
    protected void gotoChooseNewAddress(int requestCode) {
        Intent intent = new Intent(mActivity, NewPageActivity.class);
        intent.putExtra("intent_show_bar", false);
        intent.putExtra("fragmentName", ChooseNewAddressFragment.class.getName());
        startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the rule URL from group_id, city and district in preferences plus the child skill's
     * price type, skill id and skill type; without a child skill they are 0 with CATEGORY_GO and
     * the default title. Opens nothing itself; it only writes the three static fields.
     */
    protected void gotoPriceRule() {
        //拼凑计价规则的H5
        int groupId = PrefUtil.getInt("group_id");
        String city = PrefUtil.getString("city");
        String district = PrefUtil.getString("district");
        int priceType = 0;
        int orderType = 0;
        int skillType = 0;
        if (currentChildSkill != null) {
            priceType = currentChildSkill.getPrice_type();
            orderType = currentChildSkill.getSkill_id();
            skillType = currentChildSkill.getSkill_type();
            title = currentChildSkill.getTitle();
        } else {
            orderType = CATEGORY_GO;
            title = "帮我送";
        }
        String priceRuleUrl = NetHelper.getHostUrl() + "/flow/view/pricerule" +
                "?city=" + city
                + "&district=" + district
                + "&order_type=" + orderType
                + "&price_type=" + priceType
                + "&skill_type=" + skillType
                + "&group_id=" + groupId;
        rulesUrl = priceRuleUrl;
        titleCity = city;
    }

    /**
     * Share title and content name the city and service title, with fixed default wording when the
     * title is empty; the page keeps the title set by the web content.
     */
    private void gotoWeb(String urlRule, String City, String Title) {
        ShareController shareController = new ShareController(true);
        if (!TextUtils.isEmpty(Title)) {
            shareController.setTitle(City + "示例跑腿" + Title + "收费规则");
            shareController.setContent(City + "示例跑腿" + Title + "收费规则");
        } else {
            shareController.setTitle(City + "示例跑腿帮我送收费规则");
            shareController.setContent(City + "示例跑腿帮我送收费规则");
        }
        shareController.setImageResId(R.drawable.icon);
        shareController.setTargetUrl(urlRule);
        WebPageController webController = new WebPageController("计价规则", urlRule);
        webController.setNotOverrideTitle(true); // 是否不覆盖web中设置的标题栏标题
        webController.setShareController(shareController);
        FdUtils.startCommonWeb(getActivity(), webController);
    }


    /**
     * weChange is true when the order's group id is positive and differs from the stored group_id,
     * and only then does the switch flow run; otherwise any accepted changedGroup is cleared.
     * Example: stored 3, order 5, actId 5 starts the flow with groupIdChange false; an order group
     * of 0 only clears.
     */
    protected void checkGroupChange(int group_id, int actId, GroupChangeCheckedCallback groupChangeCheckedCallback) {
        Logger.d("order_group_id = " + group_id + " actId = " + actId);
        int currentGroupId = PrefUtil.getInt("group_id");
        int actCurrentId = actId;
        // True only when both ids are positive and differ; it is passed on as the isMerchant
        // argument of onChangeGroup.
        boolean groupIdChange = group_id > 0 && actCurrentId > 0 && group_id != actCurrentId;
        boolean weChange = group_id > 0 && group_id != currentGroupId;
        if (weChange) {
            onChangeGroup(group_id, groupIdChange, groupChangeCheckedCallback);
        } else {
            if (changedGroup != null) {
                changedGroup = null;
            }
        }
    }

    /**
     * An unknown group id shows a tip and clears changedGroup. A known group prompts only if it is
     * not already the accepted one, so repeated checks for the same group do not ask twice.
     */
    private void onChangeGroup(int group_id, boolean isMerchant, GroupChangeCheckedCallback groupChangeCheckedCallback) {
        GroupNew group = FdUtils.findGroupByIdNew(group_id);
        if (group == null) {
            Logger.e("group list cannot find group id : " + group_id);
            Tips.tipShort("请确认输入地址是否已开通服务。");
            if (changedGroup != null) {
                changedGroup = null;
            }
        } else {
            if (changedGroup == null || changedGroup.getGroup_id() != group_id) {
                showChangeCityDialog(group, isMerchant, groupChangeCheckedCallback);
            }
        }
    }

    /**
     * One listener serves both buttons, told apart by view id. Cancel clears the choice and asks
     * the callback to clear the address; confirm records the group, writes it globally, then
     * notifies the callback.
     */
    private void showChangeCityDialog(final GroupNew group, boolean isMerchant, final GroupChangeCheckedCallback groupChangeCheckedCallback) {
        String tipText = String.format("系统检测到您的下单地址位于%s，是否切换到%s示例跑腿下单？", group.getText(), group.getText());
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_dialog_cancel:  //取消的话清空数据
                        changedGroup = null;
                        if (groupChangeCheckedCallback != null) {
                            groupChangeCheckedCallback.onCleanAddress();
                        }
                        break;
                    case R.id.tv_dialog_sure:
                        changedGroup = group;
                        changGlobalCityGroup(group);
                        if (groupChangeCheckedCallback != null) {
                            groupChangeCheckedCallback.onGroupChanged();
                        }
                        break;
                }
            }
        };
        DialogHelper.showWarningDialog(getActivity(), "提示", tipText, false,
                "取消", onClickListener, "好的", onClickListener);
    }

    /**
     * Updates FdCommon and persists group_id and city, the keys that gotoPriceRule and
     * checkGroupChange read next.
     */
    private void changGlobalCityGroup(GroupNew group) {
        FdCommon.setCityGroupNew(group);
        PrefUtil.editor().putInt("group_id", group.getGroup_id())
                .putString("city", group.getText()).apply();
    }

    public interface GroupChangeCheckedCallback {
        void onGroupChanged();

        void onCleanAddress();
    }

    /**
     * Multiples of exactly 1 or 0 show nothing. The stored price_note_day is compared with
     * FdUtils.getTodayStr() as integers; an empty or unparseable stored value counts as not yet
     * shown. The title reads as a raise for multiples above 1 and as a drop otherwise.
     */
    protected void tryShowPriceNote(CharSequence content, float multiple) {
        if (multiple == 1) {
            return;
        }
        if (multiple == 0) {
            return;
        }
        String lastDateStr = PrefUtil.getString("price_note_day");
        boolean hasBeenNoted = false;
        if (!TextUtils.isEmpty(lastDateStr)) {
            try {
                int lastDate = Integer.parseInt(lastDateStr);
                int todayDate = Integer.parseInt(FdUtils.getTodayStr());
                if (lastDate == todayDate) {
                    hasBeenNoted = true;
                }
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        if (hasBeenNoted) {
            return;
        }

        View view = View.inflate(getActivity(), R.layout.dialog_price_note, null);
        final TextView tv_note = (TextView) view.findViewById(R.id.tv_note);
        final TextView tv_title =  (TextView) view.findViewById(R.id.tv_title);
        final TextView tv_price_title =  (TextView) view.findViewById(R.id.tv_price_title);
        final TextView tv_multiple =  (TextView) view.findViewById(R.id.tv_price_multiple);
        tv_note.setText(content);
        tv_title.setText(multiple > 1 ? "加价提醒":"降价提醒");
        tv_price_title.setText(multiple > 1 ? "系统加价":"系统降价");
        tv_multiple.setText(multiple+"");
        final AlertDialog alertDialog = DialogHelper.showCustomAlertDialog(getActivity(), view, true, Gravity.CENTER, 0, 0, 0, 0, 0);
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismiss(alertDialog);
                // The day is stored only when closed with tv_close, so dismissing another way lets
                // the note show again. The value joins the year, the zero-based Calendar month and
                // the day of month without padding.
                Calendar calendar = Calendar.getInstance();
                PrefUtil.applyString("price_note_day",
                        "" + calendar.get(Calendar.YEAR)
                                + calendar.get(Calendar.MONTH)
                                + calendar.get(Calendar.DAY_OF_MONTH)
                );
            }
        });
    }

    /**
     * Copies the caller's list so the tip row does not change it; null or empty input gives an
     * empty list, and the dialog still shows the total. A tip row is appended when additionPirce
     * is above 0, e.g. 2.0 adds "小费" with "2.0元".
     */
    protected void showPriceDetail(float totalPrice, float additionPirce, List<GetPriceBean.DataBean.DBean> priceDetails) {
        final List<GetPriceBean.DataBean.DBean> finalList = priceDetails == null || priceDetails.size() == 0 ? new ArrayList<GetPriceBean.DataBean.DBean>() : new ArrayList<>(priceDetails);

        View view = View.inflate(getActivity(), R.layout.dialog_price_detail, null);
        final ListView lvPriceDetail = (ListView) view.findViewById(R.id.lv_price_detail);
        final TextView tvPriceTotal = (TextView) view.findViewById(R.id.tv_price_total);
        // 限制列表高度
        lvPriceDetail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Runs once after the first layout and removes itself, capping the list at 300dp so
            // longer lists scroll inside the dialog.
            @Override
            public void onGlobalLayout() {
                lvPriceDetail.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int maxHeight = DipUtils.dip2px(getActivity(), 300);
                if (lvPriceDetail.getMeasuredHeight() > maxHeight) {
                    lvPriceDetail.getLayoutParams().height = maxHeight;
                    lvPriceDetail.requestLayout();
                }
            }
        });
        // Only the final unit character gets the 14dp size; a total of 12.5 shows as "12.5元" with
        // the last character smaller.
        SpannableString spannableString = SpannableString.valueOf(totalPrice + "元");
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPriceTotal.setText(spannableString);

        if (additionPirce > 0) {
            GetPriceBean.DataBean.DBean extraPrice = new GetPriceBean.DataBean.DBean();
            extraPrice.setD_h("小费");
            extraPrice.setD_v(additionPirce + "元");
            finalList.add(extraPrice);
        }
        lvPriceDetail.setAdapter(new PriceDetailAdapter(getActivity(), finalList));
        final AlertDialog alertDialog = DialogHelper.showCustomAlertDialog(getActivity(), view, true, Gravity.CENTER, 0, 0, 0, 0, 0);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismiss(alertDialog);
            }
        });
    }

    /**
     * Same dialog as showPriceDetail but shows nothing when there are no details, and uses
     * PriceDetailAdapterNew.
     */
    protected void showPriceDetailNew(float totalPrice, float additionPirce, List<GetPriceBean.DataBean.DBean> priceDetails) {
        // 没有明细时不显示
        if (priceDetails == null || priceDetails.size() == 0) {
            return;
        }
        final List<GetPriceBean.DataBean.DBean> finalList = new ArrayList<>(priceDetails);

        View view = View.inflate(getActivity(), R.layout.dialog_price_detail, null);
        final ListView lvPriceDetail = (ListView) view.findViewById(R.id.lv_price_detail);
        final TextView tvPriceTotal = (TextView) view.findViewById(R.id.tv_price_total);
        // 限制列表高度
        lvPriceDetail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lvPriceDetail.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int maxHeight = DipUtils.dip2px(getActivity(), 300);
                if (lvPriceDetail.getMeasuredHeight() > maxHeight) {
                    lvPriceDetail.getLayoutParams().height = maxHeight;
                    lvPriceDetail.requestLayout();
                }
            }
        });
        SpannableString spannableString = SpannableString.valueOf(totalPrice + "元");
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPriceTotal.setText(spannableString);

        if (additionPirce > 0) {
            GetPriceBean.DataBean.DBean extraPrice = new GetPriceBean.DataBean.DBean();
            extraPrice.setD_h("小费");
            extraPrice.setD_v(additionPirce + "元");
            finalList.add(extraPrice);
        }
        lvPriceDetail.setAdapter(new PriceDetailAdapterNew(getActivity(), finalList));
        final AlertDialog alertDialog = DialogHelper.showCustomAlertDialog(getActivity(), view, true, Gravity.CENTER, 0, 0, 0, 0, 0);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismiss(alertDialog);
            }
        });
    }

    /**
     * Clears the options picker reference set by showTimePickerDialogNew before the base teardown
     * runs.
     */
    @Override
    public void onDestroy() {
        pvOptions = null;
        super.onDestroy();
    }
}
