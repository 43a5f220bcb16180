/*
 * Address search screen: it takes a city from preferences and an optional starting keyword from
 * the intent, and waits 600 ms after the last edit of the search field before querying
 * PoiSearcher. Each query refills one list shared with the adapter, and three status values switch
 * between the tips panel and the result list. Tapping a row returns its PoiInfo as the activity
 * result. In onCreate, initList must run before autoSearch, because setting the text fires the
 * watcher, and the watcher uses the list and adapter.
 */
package com.selveno.fastdoor.iteration.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.search.core.PoiInfo;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.base.BaseActivity;
import com.selveno.fastdoor.iteration.impl.AbsTextWatcher;
import com.selveno.fastdoor.iteration.util.InputTools;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.manager.PoiSearcher;
import com.selveno.fastdoor.iteration.adapter.PoiSearchAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择界面
 * 搜索结果使用ListView显示，点击后返回结果
 */
public class AddressSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
  /**
   * Extra key under which onItemClick puts the chosen PoiInfo in the result intent.
   */
  public static final String KEY_ADDRINFO_RESULT = "key_addrinfo_result";
  public static final String KEYWORD = "keyword";

  /**
   * Status codes read only by setTipsLayoutStatus.
   */
  public static final int STATUS_DEFULT = 0;
  public static final int STATUS_RESULTOK = 1;
  public static final int STATUS_NORESULT = 2;

  private PoiSearchAdapter adapter;
  /**
   * Backing list passed by reference to the adapter; it is cleared and refilled in place and never
   * reassigned, so notifyDataSetChanged is enough for the ListView to see new results.
   */
  private List<PoiInfo> poiInfoList;

  private TextView mTvCancel, mTvContent, mTvTipsStatus;
  private EditText mEtSearch;
  private ListView mLvSearchResult;
  private String city;
  private String keyWord;
  private LinearLayout mLlSearchTips;

  /**
   * Starts the screen for a result from a fragment, so the fragment's onActivityResult gets
   * requestCode and the KEY_ADDRINFO_RESULT extra.
   */
  public static void start(Fragment fragment, String keyWords, int requestCode) {
    Intent intent = new Intent();
    intent.setClass(fragment.getActivity(), AddressSearchActivity.class);
    intent.putExtra(KEYWORD, keyWords);
    fragment.startActivityForResult(intent, requestCode);
  }

  public static Intent getIntent(Context context, String keyWords) {
    Intent intent = new Intent();
    intent.setClass(context, AddressSearchActivity.class);
    intent.putExtra(KEYWORD, keyWords);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_search_address);
    // Falls back to an empty string when no city is stored; the value goes unchanged to
    // PoiSearcher.prepare.
    city = PrefUtil.getString("city", "");

    Intent intent = getIntent();
    if (intent != null) keyWord = intent.getStringExtra(KEYWORD);

    initView();
    initList();
    autoSearch();
  }

  private void autoSearch() {
    if (keyWord != null) {
      // setText fires afterTextChanged, which schedules the first search 600 ms later; a null
      // keyword leaves the field empty and shows the default tips.
      mEtSearch.setText(keyWord);
    }
  }

  private void initList() {
    // The footer shows the same example text as the tips panel, and it sits after the last result
    // row.
    View footerView = View.inflate(this, R.layout.search_tips_footer, null);
    TextView tvTipsContent = (TextView) footerView.findViewById(R.id.tv_tips_content);
    setContent(tvTipsContent);
    mLvSearchResult.addFooterView(footerView);

    poiInfoList = new ArrayList<>();
    adapter = new PoiSearchAdapter(this, poiInfoList);
    mLvSearchResult.setAdapter(adapter);
  }

  @Override
  protected void initView() {
    mTvCancel = (TextView) findViewById(R.id.tv_cancel);
    mEtSearch = (EditText) findViewById(R.id.et_search);
    mLvSearchResult = (ListView) findViewById(R.id.lv_search_result);
    mTvTipsStatus = (TextView) findViewById(R.id.tv_tips_status);
    mTvContent = (TextView) findViewById(R.id.tv_tips_content);
    setContent(mTvContent);
    mLlSearchTips = (LinearLayout) findViewById(R.id.ll_search_tips);

    mEtSearch.addTextChangedListener(new AbsTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        // Cancels any pending search before scheduling a new one; typing "a", "ab" and "abc" less
        // than 600 ms apart runs only one search, for "abc".
        searchHandler.removeCallbacksAndMessages(null);
        final String searchText = mEtSearch.getText().toString().trim();
        if (!TextUtils.isEmpty(searchText)) { //不为空值，进行查询
          searchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              getAddrList(searchText, city);
            }
          }, 600);
        } else { //为空不查询
          // Empty or whitespace-only text clears the results at once and returns to the default
          // tips, with no query.
          if (!poiInfoList.isEmpty()) poiInfoList.clear();
          adapter.notifyDataSetChanged();
          setTipsLayoutStatus(STATUS_DEFULT);
        }
      }
    });
    setTipsLayoutStatus(STATUS_DEFULT);
    mLvSearchResult.setOnItemClickListener(this);
    mTvCancel.setOnClickListener(this);
    InputTools.showKeyBoard(mEtSearch);
  }

  /**
   * Created during construction on the UI thread, so delayed searches and their list updates run
   * on that thread.
   */
  private Handler searchHandler = new Handler();

  /**
   * The callback compares the query with the current field text before touching the list, so a
   * slow reply for older text can't replace newer results.
   */
  private void getAddrList(String keyWords, String city) {
    new PoiSearcher.Builder()
        .callback((poiList) -> {
          // Results for text that is no longer in the field are ignored.
          if (!keyWords.equals(mEtSearch.getText().toString().trim())) return;
          poiInfoList.clear(); //每次查询都清空之前的数据
          if (poiList != null) poiInfoList.addAll(poiList);
          // An empty or null reply shows the no-result state; otherwise the list is redrawn and
          // shown.
          if (poiInfoList.isEmpty()) setTipLayoutStatuNoResult();
          else setTipLayoutStatuResultOk();
        })
        .prepare(city)
        .search(keyWords);
  }

  //点击地址搜索没有结果
  private void setTipLayoutStatuNoResult() {
    if (!poiInfoList.isEmpty()) poiInfoList.clear();
    adapter.notifyDataSetChanged();
    setTipsLayoutStatus(STATUS_NORESULT);
  }

  //有地址搜索结果并显示
  private void setTipLayoutStatuResultOk() {
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
    setTipsLayoutStatus(STATUS_RESULTOK);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Positions at or past the list size belong to the footer view, so tapping the footer returns
    // without a result.
    if (adapter == null || position > poiInfoList.size() - 1) return;
    //返回值
    InputTools.TimerHideKeyboard(mEtSearch);
    PoiInfo info = adapter.getItem(position);
    Intent intent = new Intent();
    intent.putExtra(KEY_ADDRINFO_RESULT, info);
    setResult(RESULT_OK, intent);
    finish();
  }

  private void setTipsLayoutStatus(int status) {
    // DEFAULT shows the tips without the status line, NORESULT shows the tips with it, and both
    // hide the list; RESULTOK hides the tips, shows the list and leaves the status line's
    // visibility unchanged.
    if (status == STATUS_DEFULT) {
      mLlSearchTips.setVisibility(View.VISIBLE);
      mTvTipsStatus.setVisibility(View.GONE);
      mLvSearchResult.setVisibility(View.GONE);
    } else if (status == STATUS_RESULTOK) {
      mLlSearchTips.setVisibility(View.GONE);
      mLvSearchResult.setVisibility(View.VISIBLE);
    } else if (status == STATUS_NORESULT) {
      mLlSearchTips.setVisibility(View.VISIBLE);
      mTvTipsStatus.setVisibility(View.VISIBLE);
      mLvSearchResult.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    // Only the cancel view is handled; it closes without setting a result.
    switch (v.getId()) {
      case R.id.tv_cancel: //取消
        InputTools.TimerHideKeyboard(mEtSearch);
        finish();
        break;
    }
  }

  @Override
  public void onBackPressed() {
    InputTools.TimerHideKeyboard(mEtSearch);
    super.onBackPressed();
  }

  /**
   * Expects "lng,lat" text and reads the second field; a parse error leaves 0, which still gets
   * the offset, so "x,y" gives 0.006, while "116.40,39.90" gives 39.906.
   */
  private float getLocationLat(String slocation) {
    if (slocation.isEmpty() || !slocation.contains(",")) return 0;
    else {
      float lat_gao = 0;
      try {
        lat_gao = Float.parseFloat(slocation.split(",")[1]);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return gaoToBaiduDeLat(lat_gao);
    }
  }

  /**
   * Reads the first field of the same "lng,lat" text; "116.40,39.90" gives 116.4065.
   */
  private float getLocationLng(String slocation) {
    if (slocation.isEmpty() || !slocation.contains(",")) return 0;
    else {
      float lng_gao = 0;
      try {
        lng_gao = Float.parseFloat(slocation.split(",")[0]);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return gaoToBaiduDeLng(lng_gao);
    }
  }

  private void setContent(TextView tvTipsContent) {
    tvTipsContent.setText(new StringBuffer()
        .append("例如").append("\n")
        .append("小区名：水南庄小区").append("\n")
        .append("大厦名：通惠大厦").append("\n")
        .append("街道门牌号：惠河南路1132号")
        .toString());
  }


  /**
   * Adds a fixed 0.006 to the latitude; the sum is computed in double and then narrowed to float.
   */
  private float gaoToBaiduDeLat(float lat_gao) {
    float lat_baidu = (float) (lat_gao + 0.006);
    return lat_baidu;
  }

  /**
   * Adds a fixed 0.0065 to the longitude, narrowed to float in the same way.
   */
  private float gaoToBaiduDeLng(float lng_gao) {
    float lng_baidu = (float) (lng_gao + 0.0065);
    return lng_baidu;
  }
}
