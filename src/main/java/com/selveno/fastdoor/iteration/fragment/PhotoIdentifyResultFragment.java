/*
 * Turns recognised text into a delivery address and contact, then opens an order page with them.
 * The words arrive as a JSON string array in the hosting activity's intent. If any usable words
 * exist, the user first picks some as tags, and the picked words are joined into the input box.
 * Otherwise the fill-in form shows directly. The identify button passes the input to a `smart`
 * JavaScript function in a local asset page, and its parsed result is confirmed in a dialog. That
 * result fills the form and starts a place search, whose chosen point is stored in `addressInfo`.
 * The next button checks the form and passes `addressInfo` on to the order page.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.search.core.PoiInfo;
import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.dialog.DialogManager;
import com.selveno.fastdoor.dialog.SmartAddrParserDialog;
import com.selveno.fastdoor.iteration.LocalDataShare;
import com.selveno.fastdoor.iteration.activity.AddressSearchActivity;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.bean.AddressInfosBean;
import com.selveno.fastdoor.iteration.bean.CitySkillBean;
import com.selveno.fastdoor.iteration.fragment.pushorder.PushHelpMeGoOrderV30Fragment;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.PhoneSelectCallBack;
import com.selveno.fastdoor.iterationmvp.base.BaseMvpFragment;
import com.selveno.fastdoor.tools.AddrParseEntity;
import com.selveno.fastdoor.util.BusinessUtil;
import com.selveno.fastdoor.views.tagview.TagContainerLayout;
import com.selveno.fastdoor.views.tagview.TagView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhotoIdentifyResultFragment extends BaseMvpFragment {

    private RelativeLayout mRlFillAddress;
    private EditText       mEtInput;
    private RelativeLayout mRlTagLayout;
    private TagContainerLayout mLayout;
    private TextView mTvHint;
    private EditText mEtDetailAddr;
    private TextView mTvTitleAddr;
    private EditText mEtName;
    private EditText mEtPhone;
    private Button   mBtnAiPreStep;
    private Button   mBtnNext;
    private WebView   mWebView;

    /**
     * Request codes that tell `onActivityResult` whether a result came from the place search or
     * from the contact picker.
     */
    private final int REQUEST_SEARCH = 17;
    private final int SELECT_PHONE   = 18;
    /**
     * Stays null when the intent has no usable words, and `onAfterInitView` then skips the tag
     * step.
     */
    private List<TagData> wordList = null;

    /**
     * Gathers the chosen location from `onActivityResult`, then the name, phone and detail address
     * in `toPlaceAnOrder`. Its `title` must be non-empty before an order can be placed.
     */
    private final AddressInfosBean addressInfo = new AddressInfosBean();
    private ValueCallback<String> mJsCallBack;

    /**
     * Opens `NewPageActivity` with this class name so the host shows this fragment. `words` should
     * be a JSON array of strings, since `onCreate` parses it that way.
     */
    public static void start(Activity context, String words) {
        Intent intent = new Intent(context, NewPageActivity.class);
        intent.putExtra("fragmentName", PhotoIdentifyResultFragment.class.getName());
        intent.putExtra("intent_title", "识别结果");
        intent.putExtra("words", words);
        context.startActivity(intent);
    }

    /**
     * Builds `wordList` here, before any view exists, so that `onAfterInitView` can choose between
     * the tag step and the form.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                String words = intent.getStringExtra("words");
                createWordList(words);
            }
        }
    }

    /**
     * Keeps only entries longer than one character. For example, `["A","Main St","12"]` gives the
     * tags "Main St" and "12". Bad JSON is caught and only logged, which leaves `wordList` null.
     * An empty array also leaves it null.
     */
    private void createWordList(String words) {
        try {
            List<String> list = new Gson().fromJson(words, new TypeToken<List<String>>() {
            }.getType());
            if (list != null && !list.isEmpty()) {
                wordList = new ArrayList<>();
                for(String item:list){
                    if(item.length()>1){
                        wordList.add(new TagData(item));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override protected int getContentLayoutID() {
        return R.layout.fragment_photo_identify_result;
    }

    @Override protected void onInitView(View view) {
        mRlFillAddress = view.findViewById(R.id.rl_fill_address);
        mEtInput = view.findViewById(R.id.et_input);
        mRlTagLayout = view.findViewById(R.id.rl_fill_tags);
        mLayout = view.findViewById(R.id.tag_layout);
        mTvHint = view.findViewById(R.id.tv_hint);
        mEtDetailAddr = view.findViewById(R.id.et_detail_address);
        mTvTitleAddr = view.findViewById(R.id.tv_address);
        mEtName = view.findViewById(R.id.et_name);
        mEtPhone = view.findViewById(R.id.et_phone);
        mBtnAiPreStep = view.findViewById(R.id.btn_ai_pre_step);
        mBtnNext = view.findViewById(R.id.btn_next);

        mBtnNext.setOnClickListener(this);
        view.findViewById(R.id.rl_select_addr).setOnClickListener(this);
        view.findViewById(R.id.img_phone_select).setOnClickListener(this);
        view.findViewById(R.id.btn_ai_identify).setOnClickListener(this);
        view.findViewById(R.id.btn_tag_next).setOnClickListener(this);
        mBtnAiPreStep.setOnClickListener(this);
        mWebView = view.findViewById(R.id.main_web_view);
        initWebSetting(mWebView);
    }

    /**
     * JavaScript must be enabled for `evaluateJavascript` to run `smart`. The callback is created
     * before the asset page loads, so `parserAddress` always has a non-null callback to pass.
     */
    private void initWebSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        initCallBack();
        webView.loadUrl("file:///android_asset/index.html");
    }

    /**
     * `evaluateJavascript` hands back the JS result JSON-encoded. When the JS result is null or
     * undefined, the callback gets the text "null" and nothing happens.
     */
    private void initCallBack(){
        mJsCallBack = new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (value != null && !"null".equals(value)) {
                    // A returned string arrives quoted with its inner quotes escaped. Take
                    // `"{\"addr\":\"A\"}"` as an example: unescaping gives `"{"addr":"A"}"`, and
                    // cutting from index 1 to the last quote gives `{"addr":"A"}` for fastjson.
                    String v1 = value.replace("\\\"", "\"");
                    String v2 = v1.substring(1, v1.lastIndexOf("\""));
                    AddrParseEntity mParseEntity = null;
                    try {
                        mParseEntity = JSON.parseObject(v2, AddrParseEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The dialog opens only when the parse worked and found an address text. A
                    // failed parse is only logged.
                    if (mParseEntity != null && !TextUtils.isEmpty(mParseEntity.getAddr())) {
                        showAddressParseDialog(mParseEntity);
                    }

                }
            }
        };
    }


    /**
     * 地址解析结果弹框
     */
    private void showAddressParseDialog(AddrParseEntity addrInfo) {
        new DialogManager().buildSmartAddrParserDialog(getActivity())
                .setAddressInfo(addrInfo)
                .setOnPositiveClickedListener(new SmartAddrParserDialog.OnPositiveClickedListener() {
                    // The next button becomes visible only after the user confirms a parsed
                    // address here.
                    @Override public void onPositiveClicked(AddrParseEntity mParseEntity, int selectIndex) {
                        fillAddressInfo(mParseEntity);
                        mBtnNext.setVisibility(View.VISIBLE);
                    }
                })
                .show();
    }

    /**
     * Fills the detail address, name and phone from the parse. The phone field uses the mobile
     * number, or the `phone` field when the mobile number is empty. It then opens the place search
     * with the parsed address as its query, so the user can pick a real location.
     */
    private void fillAddressInfo(AddrParseEntity mParseEntity) {
        mEtDetailAddr.setText(mParseEntity.getAddr_number());
        mEtName.setText(mParseEntity.getName());
        String mobile = mParseEntity.getMobile();
        if (mobile.isEmpty()) {
            mobile = mParseEntity.getPhone();
        }
        mEtPhone.setText(mobile);

        //搜索出位置点
        if (!TextUtils.isEmpty(mParseEntity.getAddr())) {
            AddressSearchActivity.start(this, mParseEntity.getAddr(), REQUEST_SEARCH);
        }
    }

    /**
     * With tags, the tag layout shows and the form is hidden. Without them, only the form shows.
     */
    @Override protected void onAfterInitView() {
        if (wordList != null && !wordList.isEmpty()) {
            mRlTagLayout.setVisibility(View.VISIBLE);
            mRlFillAddress.setVisibility(View.GONE);
            // Tag views are added in the same order as `wordList`, so a tag position indexes
            // straight into `wordList`.
            List<String> list = new ArrayList<>();
            for (TagData item:wordList) {
                list.add(item.words);
            }
            mLayout.setDefaultImageDrawableID(R.drawable.duigou_unselect);
            mLayout.setTags(list);
            mLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
                @Override public void onTagClick(int position, String text) {
                    // Toggles the view first, then copies its state into
                    // `wordList[position].select`, which `jointTagString` later reads. The check
                    // image is swapped to match.
                    mLayout.toggleSelectTagView(position);
                    boolean selected = mLayout.getTagView(position).getIsViewSelected();
                    wordList.get(position).select = selected;
                    if (selected) {
                        mLayout.getTagView(position).setImage(
                                BitmapFactory.decodeResource(getResources(), R.drawable.duigou));
                    } else {
                        mLayout.getTagView(position).setImage(
                                BitmapFactory.decodeResource(getResources(), R.drawable.duigou_unselect));
                    }
                }

                // A long press does exactly what a tap does.
                @Override public void onTagLongClick(int position, String text) {
                    mLayout.toggleSelectTagView(position);
                    boolean selected = mLayout.getTagView(position).getIsViewSelected();
                    wordList.get(position).select = selected;
                    if (selected) {
                        mLayout.getTagView(position).setImage(
                                BitmapFactory.decodeResource(getResources(), R.drawable.duigou));
                    } else {
                        mLayout.getTagView(position).setImage(
                                BitmapFactory.decodeResource(getResources(), R.drawable.duigou_unselect));
                    }
                }

                @Override public void onSelectedTagDrag(int position, String text) {

                }

                @Override public void onTagCrossClick(int position) {

                }
            });
        } else {
            mRlTagLayout.setVisibility(View.GONE);
            mRlFillAddress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 地址智能识别
     */
    public void parserAddress(String input) {
        if (TextUtils.isEmpty(input)) {
            Tips.tipShort("识别框内容不能为空");
            return;
        }
        // Escapes backslashes before single quotes. The backslash that the quote escape adds must
        // not be doubled again. For example, `it's` becomes `it\'s` inside the JS single-quoted
        // argument.
        input = BusinessUtil.replaceBlank(input);
        // 转义后放入 JS 单引号字符串
        input = input.replace("\\", "\\\\").replace("'", "\\'");
        if (mWebView != null) {
            mWebView.evaluateJavascript("javascript:smart('" + input + "')", mJsCallBack);
        }
    }

    @Override public void onClick(View v) {
        if(v.getId() == R.id.rl_select_addr){
            onSelectAddrClick();
        }else if(v.getId() == R.id.btn_tag_next){
            // Moving past the tag step replaces the input box text with the picked tags. Any
            // earlier edits in the box are lost.
            mRlTagLayout.setVisibility(View.GONE);
            mRlFillAddress.setVisibility(View.VISIBLE);
            mBtnAiPreStep.setVisibility(View.VISIBLE);//显示上一步
            jointTagString();
        }else if(v.getId() == R.id.btn_ai_pre_step){
            // Going back to the tags hides the next button again, so a new identify and confirm
            // are needed before ordering.
            mRlTagLayout.setVisibility(View.VISIBLE);
            mRlFillAddress.setVisibility(View.GONE);
            mBtnNext.setVisibility(View.GONE);
        }else if(v.getId() == R.id.btn_ai_identify){
            parserAddress(mEtInput.getText().toString());
        }else if (v.getId() == R.id.btn_next){
            toPlaceAnOrder();
        }else if(v.getId() == R.id.img_phone_select){
            getPhone();
        }
    }

    /**
     * Each picked word is added with a leading comma, and then the first comma is removed. Picking
     * "x" and "y" gives ",x,y", which becomes "x,y". With nothing picked, the box is cleared.
     */
    private void jointTagString() {
        StringBuilder sb = new StringBuilder();
        for(TagData item:wordList){
            if (item.select) {
                sb.append(",").append(item.words);
            }
        }
        String string = sb.toString();
        string = string.replaceFirst(",","");
        mEtInput.setText(string);
        mEtInput.setSelection(mEtInput.getText().length());
    }

    /**
     * The picked contact comes back in `onActivityResult` under `SELECT_PHONE`.
     */
    private void getPhone() {
        startActivityForResult(
                new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                SELECT_PHONE);
    }

    /**
     * Uses the last chosen place title as the search query. Before any place has been chosen, that
     * title is whatever `AddressInfosBean` starts with.
     */
    private void onSelectAddrClick() {
        AddressSearchActivity.start(this, addressInfo.title, REQUEST_SEARCH);
    }

    //地址信息填写 -> 下订单
    private void toPlaceAnOrder() {
        String contactName = mEtName.getText().toString().trim();
        String contactPhone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(addressInfo.title)) {
            Tips.tipShort("地址信息有误,请重新识别或选择");
            return;
        }
        if (TextUtils.isEmpty(contactName)) {
            Tips.tipShort("姓名不能为空");
            return;
        }

        //检测手机号
        if (!BusinessUtil.isValidePhone(contactPhone)) {
            return;
        }
        addressInfo.name = contactName;
        addressInfo.phone = contactPhone;
        addressInfo.address = mEtDetailAddr.getText().toString();

        // Builds the city skill from menu id 1011. This object is passed to the order page with
        // the address.
        CitySkillBean cityskill = LocalDataShare.getInstance().createCitySkillFromMenuList(1011);

        //下单页面 点我去
        PushHelpMeGoOrderV30Fragment.startByOutAddress(this, addressInfo, cityskill);
    }

    /**
     * Acts only on `RESULT_OK`, so a cancelled search or pick leaves the form unchanged.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SEARCH) {
                PoiInfo poiInfo = data.getParcelableExtra("key_addrinfo_result");
                if (poiInfo != null) {
                    // Copies the location, city, name and address from the chosen place. The shown
                    // text is the area, then a full-width comma, then the title. For example, area
                    // "X Rd" and title "Mall" give "X Rd，Mall". With an empty area it gives
                    // "，Mall".
                    addressInfo.latitude = poiInfo.location.latitude;
                    addressInfo.longitude = poiInfo.location.longitude;
                    addressInfo.city = poiInfo.city;
                    addressInfo.title = poiInfo.name;
                    addressInfo.area = poiInfo.address;
                    String addr = (TextUtils.isEmpty(addressInfo.area) ? "" : addressInfo.area) + (
                            TextUtils.isEmpty(addressInfo.title) ? "" : "，" + addressInfo.title);
                    mTvTitleAddr.setText(addr);
                    mTvHint.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == SELECT_PHONE) {
                setPhoneAndName(data);
            }
        }
    }

    /**
     * 查询联系人信息
     */
    private void setPhoneAndName(Intent data) {
        // A pick that returns no intent or no URI is ignored.
        if (data == null) {
            return;
        }
        Uri uri = data.getData();
        if (uri != null) {
            // `FdUtils` reads the contact and may ask the user to choose among numbers. A null map
            // leads to the permission dialog, which uses request code 257.
            FdUtils.getSingleContactInfoWithSelectDialog(getActivity(), uri, new PhoneSelectCallBack() {
                @Override public void onPhoneSelect(Map<String, Object> map) {
                    if (map != null) {
                        // The first number in the list goes into the phone field. The name
                        // replaces the field only when it is non-empty.
                        List<String> phones = (List<String>) map.get("phone");
                        String name = (String) map.get("name");
                        String phone = phones.get(0);
                        if (mEtName != null && !TextUtils.isEmpty(name)) {
                            mEtName.setText(name);
                        }
                        if (mEtPhone != null) {
                            mEtPhone.setText(phone);
                        }
                    } else {
                        //弹框提示用户打开读取联系人权限
                        FdUtils.showPhonePermissionFalseDialog(PhotoIdentifyResultFragment.this, 257);
                    }
                }
            });
        }
    }

    /**
     * Holds one recognised word and whether its tag is picked. `select` starts false, matching the
     * unselected image set on the layout.
     */
    static class TagData{

        public String words;
        public boolean select;

        public TagData(String words) {
            this.words = words;
        }
    }
}
