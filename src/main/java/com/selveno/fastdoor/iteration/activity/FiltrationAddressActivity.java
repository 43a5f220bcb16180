/*
 * Shows a list of addresses for a search screen and returns the one the user picks. The caller
 * builds the launch intent with getIntent, passing a phone string that pre-fills the search box
 * and a JSON array of addresses. That array is parsed off the main thread and shown first. Edits
 * of at least three trimmed characters go to the address matcher, whose results replace the shown
 * rows, while shorter text empties them. Tapping a row sends its fields back with RESULT_OK. The
 * parser, the matcher callback and the click handler all share one list and its adapter, so the
 * adapter must exist before anything writes to the list.
 */
package com.selveno.fastdoor.iteration.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.adapter.AddressHistoryAdapter;
import com.selveno.fastdoor.iteration.base.BaseActivity;
import com.selveno.fastdoor.iteration.bean.AddressHistoryBean;
import com.selveno.fastdoor.iteration.bean.GetAddressListBean;
import com.selveno.fastdoor.iteration.impl.AbsTextWatcher;
import com.selveno.fastdoor.tools.addressmatcher.AddressMatcher;
import com.selveno.fastdoor.tools.addressmatcher.MatchCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选地址列表（搜索列表）
 */

public class FiltrationAddressActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private String mPhone;
    private String mAddrListJson;
    /**
     * Backing list of the adapter; it is changed in place and never replaced, because the adapter
     * was built on this same instance.
     */
    List<AddressHistoryBean> mHistoryList = new ArrayList<AddressHistoryBean>();

    /**
     * The extra keys here must match those read back in initData; a null JSON string parses to an
     * empty list, and a null or empty phone leaves the search box blank.
     */
    public static Intent getIntent(Context context, String phone, String addrListJson) {
        Intent intent = new Intent(context, FiltrationAddressActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("addrListJson", addrListJson);
        return intent;
    }

    private ListView mLvSearchResult;
    AddressHistoryAdapter mHistoryAdapter;
    private AddressMatcher addressMatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_filteation);
        // Order matters: initData reads the phone before initView pre-fills the box, initView
        // finds the list view before initList sets its adapter, and parsing runs last because its
        // subscriber notifies that adapter.
        initData();
        initView();
        initList();
        parseAddressList(mAddrListJson);

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mPhone = intent.getStringExtra("phone");
            mAddrListJson = intent.getStringExtra("addrListJson");
        }
        addressMatcher = new AddressMatcher();
    }

    private void parseAddressList(final String json) {
        // Emits the JSON string once, parses it on an io thread and handles the result on the main
        // thread, where the list and adapter may be touched.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                e.onNext(json);
                e.onComplete();
            }
        })
                .map(new Function<String, List<AddressHistoryBean>>() {
                    @Override
                    public List<AddressHistoryBean> apply(String s) throws Exception {
                        List<AddressHistoryBean> list = new Gson().fromJson(s, new TypeToken<List<AddressHistoryBean>>() {
                        }.getType());
                        // RxJava does not allow null values, so an empty json yields an empty list
                        return list == null ? new ArrayList<AddressHistoryBean>() : list;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AddressHistoryBean>>() {
                    @Override
                    public void accept(List<AddressHistoryBean> addressList) throws Exception {
                        if (addressList != null) {
                            // Appends rather than replaces, so any rows already in the list stay.
                            mHistoryList.addAll(addressList);
                        }
                        mHistoryAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An absent or unreadable address list leaves the list as it is.
                    }
                });
    }

    private void initList() {
        mHistoryAdapter = new AddressHistoryAdapter(this, mHistoryList);
        mLvSearchResult.setAdapter(mHistoryAdapter);
    }

    @Override
    protected void initView() {
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);

        EditText tvSearch = (EditText) findViewById(R.id.et_search);
        if (!TextUtils.isEmpty(mPhone)) {
            // The text is set before the watcher is added, so this pre-fill does not start a
            // match; the cursor is placed at its end.
            tvSearch.setText(mPhone);
            tvSearch.setSelection(mPhone.length());
        }
        tvSearch.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Trimming happens before the length check, so "  ab " counts as two characters.
                String text = s.toString().trim();
                doActionMatch(text);
            }
        });
        mLvSearchResult = (ListView) findViewById(R.id.lv_search_result);
        mLvSearchResult.setOnItemClickListener(this);
    }

    private void doActionMatch(String text) {
        // Below three characters the list is emptied and no match runs, so "ab" shows nothing
        // while "abc" goes to the matcher.
        if (text.length() < 3) {
            mHistoryList.clear();
            mHistoryAdapter.notifyDataSetChanged();
            return;
        }
        addressMatcher.match(text, new MatchCallBack<List<AddressHistoryBean>>() {
            @Override
            public void onMatch(List<AddressHistoryBean> result) {
                // Each callback replaces the whole list, so a null or empty result leaves it empty
                // rather than showing older rows.
                mHistoryList.clear();
                if (result == null || result.isEmpty()) {
                    mHistoryAdapter.notifyDataSetChanged();
                    return;
                }
                mHistoryList.addAll(result);
                mHistoryAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Finishing without setResult gives the caller the default cancelled result.
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read through the adapter, whose data is the shared list; a null item is
        // ignored by setResultAndBack.
        AddressHistoryBean item = mHistoryAdapter.getItem(position);
        setResultAndBack(item);
    }

    private void setResultAndBack(AddressHistoryBean item) {
        if (item == null) {
            return;
        }
        // Only city, latitude, longitude, title, area, address and mobile are copied into the new
        // entity; other fields of the item are not carried over.
        GetAddressListBean.AddressEntity addressEntity = new GetAddressListBean.AddressEntity();
        addressEntity.setCity(item.getCity());
        addressEntity.setLatitude(item.getLatitude());
        addressEntity.setLongitude(item.getLongitude());
        addressEntity.setTitle(item.getTitle());
        addressEntity.setArea(item.getArea());
        addressEntity.setAddress(item.getAddress());
        addressEntity.setMobile(item.getMobile());
        Intent data = new Intent();
        data.putExtra("key_addrinfo_result", addressEntity);
        // The result must be set before finish so the caller receives RESULT_OK with the entity
        // under key_addrinfo_result.
        setResult(RESULT_OK, data);
        finish();
    }
}
