/*
 * Builds and submits an order for hiring hourly workers from a form fragment. The form collects
 * the job text, a work address with coordinates, a start and end work date, the head count, the
 * wage and its unit, and a sign-up deadline. On submit, checkContent gates addHourlyOrder, which
 * packs the fields into a map and posts it through NetApi. On success it opens the order detail
 * and finishes the host activity. Click handlers, picker callbacks and the address result all
 * write shared fields (coordinates, price_unit, work date parts) that addHourlyOrder reads later,
 * so initView must run before initData.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.base.BasePushOrderFragment;
import com.selveno.fastdoor.iteration.bean.AddHourlyOrderBean;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.view.FlowLayout;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 发布小时工订单
 */
public class PushHourlyOrderFragment extends BasePushOrderFragment {
    private EditText etNeedCount, et_do_info, et_phone, et_price;
    private View mRootView;
    /**
     * Coordinates sent with the order; they come from sendPoiInfo or the address picker result,
     * and stay 0 when neither supplied them.
     */
    private double lat_service, lng_service;
    /**
     * Parallel arrays of equal length: price_units_show[i] is the label shown in the picker, and
     * price_units[i] is the suffix appended to the wage sent to the server.
     */
    private String[] price_units_show, price_units;// 单位后缀，用于请求单价+单位
    private String price_unit;// 选择的是哪个单位：小时、天、次、周、月...默认小时
    private TextView tvWorkDateStart;//工作起始日期
    private TextView tvWorkDateEnd;//工作结束日期
    private TextView tv_service_end_time, tv_addr_service, tv_price_unit;

    private RadioGroup radioGroupInterview, radioGroupGender;
    private FlowLayout flOtherDemand;


    /**
     * Address id returned by the address chooser and passed back on the next choose call; -1 until
     * an address has been picked there.
     */
    private int currentSelectedAddressId = -1;

    /**
     * Month values are 0-based as in Calendar; a year of 0 marks the date as unset, which the
     * cross-checks between start and end rely on.
     */
    private int workStartYear, workStartMonth, workStartDay;//工作起始日期
    private int workEndYear, workEndMonth, workEndDay;//工作结束日期

    private static final int REQUEST_CODE_CHOOSE_ADDRESS = 17;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates only once and reuses the same root view when the view is recreated, so field
        // references and typed text survive.
        if (mRootView == null) {
            mRootView = inflater.inflate(
                    R.layout.fragment_publish_hourly_worker, container, false);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData writes into tv_service_end_time, which initView looks up, so the calls must
        // stay in this order.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        et_do_info = (EditText) mRootView.findViewById(R.id.et_do_info);
        et_phone = (EditText) mRootView.findViewById(R.id.et_phone);
        et_price = (EditText) mRootView.findViewById(R.id.et_price);
        tv_service_end_time = (TextView) mRootView.findViewById(R.id.tv_service_end_time);
        tv_addr_service = (TextView) mRootView.findViewById(R.id.tv_addr_service);
        tv_price_unit = (TextView) mRootView.findViewById(R.id.tv_price_unit);
        tv_price_unit.setOnClickListener(this);
        mRootView.findViewById(R.id.btn_submit).setOnClickListener(this);
        tv_addr_service.setOnClickListener(this);
        tv_service_end_time.setOnClickListener(this);

        // currentChildSkill comes from the base class; its info text becomes the hint of the
        // job-content field when non-empty.
        if (currentChildSkill != null) {
            String info = currentChildSkill.getInfo();
            if (!TextUtils.isEmpty(info)) {
                et_do_info.setHint(info);
            }
        }

        // 地址 、电话回显
        if (sendPoiInfo != null) {
            // The phone is prefilled from stored prefs only when a preset location exists;
            // otherwise the phone is filled later from the address result.
            lat_service = sendPoiInfo.location.latitude;
            lng_service = sendPoiInfo.location.longitude;
            tv_addr_service.setText(sendPoiInfo.address + "-" + sendPoiInfo.name);
            et_phone.setText(PrefUtil.getString("mobile"));
        }

        radioGroupInterview = ((RadioGroup) mRootView.findViewById(R.id.radioGroupInterview));
        radioGroupGender = ((RadioGroup) mRootView.findViewById(R.id.radioGroupGender));
        flOtherDemand = (FlowLayout) mRootView.findViewById(R.id.fl_other_demand);
        tvWorkDateStart = (TextView) mRootView.findViewById(R.id.tv_work_date_start);
        tvWorkDateEnd = (TextView) mRootView.findViewById(R.id.tv_work_date_end);
        etNeedCount = (EditText) mRootView.findViewById(R.id.et_need_count);

        tvWorkDateStart.setOnClickListener(this);
        tvWorkDateEnd.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Derives both arrays from one list; for example index 1 gives the label "按天" and the
        // request suffix "元/天".
        String[] unitNames = {"小时", "天", "次", "周", "月"};
        price_units_show = new String[unitNames.length];
        price_units = new String[unitNames.length];
        for (int i = 0; i < unitNames.length; i++) {
            price_units_show[i] = "按" + unitNames[i];
            price_units[i] = "元/" + unitNames[i];
        }
        // Defaults to the first unit (per hour) only if no unit was chosen yet, so a choice made
        // before initData runs again is kept.
        if (price_unit == null) price_unit = price_units[0];

        // Presets the sign-up deadline to today, shown with the end-of-day time suffix.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        setShowDate(tv_service_end_time, true, year, month, date);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                if (checkContent()) {
                    addHourlyOrder();
                }
                break;
            case R.id.tv_addr_service:
                goToChooseUsualAddress(currentSelectedAddressId, REQUEST_CODE_CHOOSE_ADDRESS);
                break;
            case R.id.tv_price_unit:
                showItemPickerDialog(price_units_show, "选择工资计价单位");
                break;
            case R.id.tv_service_end_time:
                DialogHelper.showDatePickerDialog(getActivity(), System.currentTimeMillis(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {

                                // An accepted date is shown with " 23:59:59"; a past date clears
                                // the text, so checkContent will then block submission.
                                if (checkDateValidity(year, monthOfYear, dayOfMonth)) {
                                    setShowDate(tv_service_end_time, true, year, monthOfYear, dayOfMonth);
                                } else {
                                    clearDateTextAndTip(tv_service_end_time);
                                }
                            }

                        });
                break;
            case R.id.tv_work_date_start:
                // Opens the picker at the stored start date; while it is unset the stored parts
                // are 0.
                DialogHelper.showDatePickerDialog(getActivity(), System.currentTimeMillis(), workStartYear, workStartMonth, workStartDay,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                if (checkDateValidity(year, monthOfYear, dayOfMonth)) {
                                    // Compares year, then month, then day, and only once an end
                                    // date exists. For example, start month 5 day 10 against end
                                    // month 5 day 8 in the same year is rejected.
                                    if (workEndYear != 0 &&
                                            (year > workEndYear || year == workEndYear && monthOfYear > workEndMonth ||
                                                    year == workEndYear && monthOfYear == workEndMonth && dayOfMonth > workEndDay)) {
                                        Tips.tipShort("开始日期不能大于结束日期");
                                        // Returning here keeps the previous start date fields and
                                        // text unchanged.
                                        return;
                                    }
                                    workStartYear = year;
                                    workStartMonth = monthOfYear;
                                    workStartDay = dayOfMonth;
                                    setShowDate(tvWorkDateStart, false, year, monthOfYear, dayOfMonth);
                                } else {
                                    // Resetting to 0 marks the start as unset, so the end-date
                                    // picker stops comparing against it.
                                    workStartYear = 0;
                                    workStartMonth = 0;
                                    workStartDay = 0;
                                    clearDateTextAndTip(tvWorkDateStart);
                                }
                            }

                        });
                break;
            case R.id.tv_work_date_end:
                DialogHelper.showDatePickerDialog(getActivity(), System.currentTimeMillis(), workEndYear, workEndMonth, workEndDay,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                if (checkDateValidity(year, monthOfYear, dayOfMonth)) {
                                    // Mirror of the start check: the end may equal the start but
                                    // not precede it, and it is only checked when a start date is
                                    // set.
                                    if (workStartYear != 0 &&
                                            (year < workStartYear || year == workStartYear && monthOfYear < workStartMonth ||
                                                    year == workStartYear && monthOfYear == workStartMonth && dayOfMonth < workStartDay)) {
                                        Tips.tipShort("结束日期不能小于开始日期");
                                        return;
                                    }
                                    workEndYear = year;
                                    workEndMonth = monthOfYear;
                                    workEndDay = dayOfMonth;
                                    setShowDate(tvWorkDateEnd, false, year, monthOfYear, dayOfMonth);
                                } else {
                                    workEndYear = 0;
                                    workEndMonth = 0;
                                    workEndDay = 0;
                                    clearDateTextAndTip(tvWorkDateEnd);
                                }
                            }

                        });
                break;
        }
    }

    /**
     * 检查信息填写是否正确
     */
    private boolean checkContent() {
        // Checks run in form order and stop at the first failure, so only one tip shows at a time;
        // only the job text is trimmed, and the phone is not checked.
        if (TextUtils.isEmpty(et_do_info.getText().toString().trim())) {
            Tips.tipShort("请输入工作内容");
            return false;
        }

        if (TextUtils.isEmpty(tv_addr_service.getText())) {
            Tips.tipShort("请选择工作地点");
            return false;
        }

        // The work dates are checked through their text, which is cleared whenever a picked date
        // fails checkDateValidity.
        if (TextUtils.isEmpty(tvWorkDateStart.getText())) {
            Tips.tipShort("请选择工作开始日期");
            return false;
        }

        if (TextUtils.isEmpty(tvWorkDateEnd.getText())) {
            Tips.tipShort("请选择工作结束日期");
            return false;
        }

        if (TextUtils.isEmpty(etNeedCount.getText())) {
            Tips.tipShort("请输入招募人数");
            return false;
        }

        if (TextUtils.isEmpty(et_price.getText())) {
            Tips.tipShort("请输入工资");
            return false;
        }

        if (TextUtils.isEmpty(tv_service_end_time.getText())) {
            Tips.tipShort("请选择报名截止日期");
            return false;
        }

        return true;
    }

    /**
     * 获取要发送的订单信息
     */
    private String getOrderInfo() {
        // Builds one multi-line description. For example, with text "搬家", an interview required,
        // male only and two checked demands, the lines read "搬家", "需要线下面试，限男性，", "要求:A、B", then
        // the work dates and the head count.
        String d = et_do_info.getText().toString().trim() + "\n";

        //面试情况
        if (radioGroupInterview.getCheckedRadioButtonId() == R.id.need_interview) {
            d += "需要线下面试，";
        }
        //招聘性别需求
        int checkedGenderId = radioGroupGender.getCheckedRadioButtonId();
        if (checkedGenderId == R.id.gender_unlimited) {
            d += "男女不限，";
        } else if (checkedGenderId == R.id.gender_male) {
            d += "限男性，";
        } else if (checkedGenderId == R.id.gender_female) {
            d += "限女性，";
        }
        //其他需求，多选
        boolean demandEmpty = true;
        // Only CheckBox children of the flow layout are read; the first checked one adds the "要求:"
        // line header.
        for (int i = 0; i < flOtherDemand.getChildCount(); i++) {
            View child = flOtherDemand.getChildAt(i);
            if (child instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) child;
                if (checkBox.isChecked()) {
                    if (demandEmpty) {
                        d += "\n";
                        d += "要求:";
                        demandEmpty = false;
                    }
                    d += checkBox.getText();
                    d += "、";
                }
            }
        }
        //删除最后一个"、"
        d = demandEmpty ? d : d.substring(0, d.length() - 1);

        d += "\n";
        d += "工作日期：";
        // Uses the displayed text, which setShowDate formats as year-month-day without the time
        // suffix.
        d += tvWorkDateStart.getText().toString();
        d += "至";
        d += tvWorkDateEnd.getText().toString();

        d += "\n";
        d += "招募";
        d += etNeedCount.getText();
        d += "人。";

        return d;
    }

    private void addHourlyOrder() {
        HashMap params = new HashMap<>();
        params.put("order_info", getOrderInfo());
        // currentChildSkill is read without a null check here, unlike in initView.
        params.put("order_type", currentChildSkill.getSkill_id());
        // The wage text joined with the chosen unit suffix; for example "120" with index 1 gives
        // "120元/天".
        params.put("order_extend_info", et_price.getText().toString() + price_unit);
        params.put("receiver_area", tv_addr_service.getText().toString());
        params.put("receiver_address", "");
        params.put("receiver_phone", et_phone.getText().toString());// 联系人电话
        params.put("receiver_lat", lat_service);
        params.put("receiver_lng", lng_service);
        // Sends the deadline text as shown, including the " 23:59:59" suffix that setShowDate
        // adds.
        params.put("expected_time", tv_service_end_time.getText().toString());
        // The sid key is sent only when externalSid is non-empty.
        if (!TextUtils.isEmpty(externalSid)) {
            params.put("sid", externalSid);
        }
        NetApi.addErrandsOrderX(params,
                new BaseFDHandler<AddHourlyOrderBean>(mActivity) {
                    // The dialog is created in onHttpStart and dismissed either before the result
                    // is handled or on failure.
                    private ProgressDialog progressDialog;

                    @Override
                    protected Class<AddHourlyOrderBean> setResponseClass() {
                        return AddHourlyOrderBean.class;
                    }

                    @Override
                    protected void onSuccess(AddHourlyOrderBean response, String responseString) {
                        AddHourlyOrderBean.DataEntity data = response.getData();
                        // When the response has no data, the host activity finishes without the
                        // success tip or a detail page.
                        if (data == null) {
                            mActivity.finish();
                            return;
                        }
                        Tips.tipLong("下单成功");
                        // Opens the detail page for the new order before finishing the host
                        // activity.
                        FdUtils.startUserOrderDetail(getActivity(), data.getOrder_id(), data.getShip_id());
                        mActivity.finish();
                    }

                    @Override
                    protected void onHttpStart() {
                        progressDialog = DialogHelper.showProgressDialog(mActivity, "正在下单...");
                    }

                    @Override
                    protected void onBeforeHandleResult() {
                        DialogHelper.dismiss(progressDialog);
                    }

                    @Override
                    protected void onFailure() {
                        DialogHelper.dismiss(progressDialog);
                    }

                    @Override
                    protected String setHttpTaskName() {
                        return "小时工下单";
                    }

                });
    }

    /**
     * index selects from price_units, which lines up with the shown labels because both arrays are
     * built from the same list.
     */
    @Override
    protected void onItemPickerPicked(String[] items, int index, String pickedItem) {
        tv_price_unit.setText(pickedItem);
        price_unit = price_units[index];
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled or non-OK result is ignored, so the previous address and coordinates stay
        // in place.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == REQUEST_CODE_CHOOSE_ADDRESS && data != null) {
            // Missing coordinate extras default to 0.
            lat_service = data.getDoubleExtra("lat", 0);
            lng_service = data.getDoubleExtra("lon", 0);
            String addr = data.getStringExtra("addr");
            String addr_name = data.getStringExtra("addr_name");
            String addr_complement = data.getStringExtra("addr_complement");
            // The complement is added with a "-" only when present; for example "A", "B", "3号"
            // gives "A-B-3号", while an empty complement gives "A-B".
            addr_complement = TextUtils.isEmpty(addr_complement) ? "" : "-"
                    + addr_complement;
            tv_addr_service.setText(addr + "-" + addr_name + addr_complement);
            // The phone is overwritten from the result, and a missing phone extra sets null text.
            et_phone.setText(data.getStringExtra("phone"));
            currentSelectedAddressId = data.getIntExtra("key_current_address", 0);
        }
    }

    /**
     * 关于日期选择器
     */
    private void setShowDate(final TextView tv, boolean isEnd, int year, int monthOfYear, int dayOfMonth) {
        // Converts the 0-based month to 1-based without zero padding; for example month 0 day 5
        // shows as year-1-5, and with isEnd true it gains " 23:59:59".
        tv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + (isEnd ? " 23:59:59" : ""));
    }

    /**
     * Callers invoke this only after checkDateValidity fails, which is why the tip says the date
     * cannot be earlier than today.
     */
    private void clearDateTextAndTip(TextView textView) {
        textView.setText(null);
        Tips.tipShort("日期不能早于今天，请重新选择");
    }

    /**
     * Compares year, then month, then day against the current date; today itself counts as valid,
     * and any later year or later month in this year passes whatever its day.
     */
    private boolean checkDateValidity(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (year > currentYear) return true;
        if (year == currentYear && monthOfYear > currentMonth)
            return true;
        return year == currentYear && monthOfYear == currentMonth && dayOfMonth >= currentDay;
    }
}
