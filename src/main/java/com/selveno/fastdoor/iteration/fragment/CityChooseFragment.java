/*
 * Shows a sorted, searchable list of open groups with letter headers and returns the one the user
 * taps to the host activity as an OK result. initData fills groups from the FdCommon cache or, if
 * that is empty, requests them through NetApi and continues in onSuccess; both paths end in
 * initView. initView wires the views, then sorts and copies the list on a worker thread while
 * handler2 shows a progress dialog. When the thread sends message 3, handler2 installs the adapter
 * and the search watcher. Each ListAdapter rebuilds the shared alphaIndexer and sections from
 * ShowCity_lists, which the letter bar reads to jump to a letter's first row.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.GroupNew;
import com.selveno.fastdoor.iteration.base.BaseHaveHandlerFragment;
import com.selveno.fastdoor.iteration.bean.GetGroupListBeanTemplate;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.impl.AbsTextWatcher;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.InputTools;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.view.MyLetterListView;
import com.easemob.util.HanziToPinyin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class CityChooseFragment extends BaseHaveHandlerFragment<GetGroupListBeanTemplate> {

    public static final String TITLE = "城市选择";
    /**
     * Extra key under which the chosen GroupNew is put into the result Intent.
     */
    public static final String KEY_GROUP = "key_group";

    private View rootView;

    private ListView personList;
    private TextView overlay; // 对话框首字母textview
    private OverlayThread overlayThread; // 显示首字母对话框
    private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
    private String[] sections;// 存放存在的汉语拼音首字母
    /**
     * Main-thread handler taken from FdCommon, used only to post and cancel the runnable that
     * hides the overlay.
     */
    private Handler handler;
    private ListAdapter adapter;
    private ArrayList<GroupNew> allCity_lists;// 所有城市列表
    private ArrayList<GroupNew> city_lists;// 城市列表
    /**
     * After hotCityInit, city_lists is the sorted groups list itself and allCity_lists is a copy
     * of it. ShowCity_lists points at allCity_lists or at the latest search result, and adapters
     * and item clicks read only ShowCity_lists.
     */
    private ArrayList<GroupNew> ShowCity_lists;// 城市列表
    private EditText sh;
    private ProgressDialog progress;


    /**
     * Source list filled by initData or onSuccess; getCityList sorts it in place.
     */
    private ArrayList<GroupNew> groups;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept and returned again if the view is recreated, so the lookups
        // in initView and initOverlay always hit this same tree.
        if (rootView == null) {
            rootView = View.inflate(mActivity, R.layout.layout_city_choose, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs here rather than in onCreateView because initOverlay needs getView(),
        // which is set only after onCreateView returns.
        initData();
    }

    @Override
    protected void initData() {
        ((TextView) rootView.findViewById(R.id.lng_city)).setText(PrefUtil.getString("location_city")+PrefUtil.getString("location_district"));

        // Reusing or clearing the list keeps a second call from appending the groups twice.
        if (groups ==null){
            groups =new ArrayList<>();
        }else {
            groups.clear();
        }
        ArrayList<GroupNew> groups_open = FdCommon.getGroups_open();
        // A non-empty cached list skips the network; otherwise the response arrives in onSuccess,
        // which also ends in initView.
        if (groups_open != null && groups_open.size() > 0) {
            for (GroupNew group_open :
                    groups_open) {
                groups.add(group_open);
            }
            initView();
            return;
        }else {
            NetApi.getGroupListNew(mJsonHandler);
        }
    }

    @Override
    protected Class<GetGroupListBeanTemplate> setResponseClass() {
        return GetGroupListBeanTemplate.class;
    }

    @Override
    protected void onSuccess(GetGroupListBeanTemplate response, String rawJsonResponse) {
        GetGroupListBeanTemplate.DataBean data = response.getData();
        // With no data initView is never called, so only the tip appears and the list stays unset.
        if (data == null) {
            Tips.tipLong("暂无城市信息");
            return;
        }
        ArrayList<GroupNew> data_o = data.getData_o();
        // Both the open and the other list go to FdCommon before the open ones are appended here
        // for display.
        FdCommon.setGroupsNew(data_o, data.getData_c());
        if (data_o != null && data_o.size() > 0) {
            for (GroupNew group_open : data_o) {
                groups.add(group_open);
            }
        }
        initView();

    }

    @Override
    protected void initView() {
        personList = rootView.findViewById(R.id.list_view);
        // Rebuilt on each call; hotCityInit fills it from the sorted groups.
        allCity_lists = new ArrayList<>();
        MyLetterListView letterListView = rootView.findViewById(R.id.MyLetterListView01);
        sh = rootView.findViewById(R.id.sh);
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        alphaIndexer = new HashMap<String, Integer>();
        handler = FdCommon.getMainHandler();
        overlayThread = new OverlayThread();
        personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data =new Intent();
                // position indexes the adapter built from the current ShowCity_lists, so while a
                // search is active the filtered item is returned.
                data.putExtra(KEY_GROUP, (Serializable) ShowCity_lists.get(position));
                mActivity.setResult(Activity.RESULT_OK,data);
                mActivity.finish();
            }
        });
        personList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Any change of scroll state hides the soft keyboard opened by the search box.
                InputTools.hideKeyboard(absListView);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        initOverlay();

        // Message 2 is queued on the main looper before the thread starts, so the progress dialog
        // is always handled before message 3.
        handler2.sendEmptyMessage(2);
        // Sorting and copying run off the main thread; the adapter is created only in message 3,
        // so the ListView never reads the lists while they change.
        new Thread() {
            @Override
            public void run() {
                hotCityInit();
                handler2.sendEmptyMessage(3);
                super.run();
            }
        }.start();

    }

    /**
     * Bound to the main looper, so the dialog and adapter work run on the UI thread even though
     * message 3 is sent from the worker thread.
     */
    Handler handler2 = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 2:
                    progress = DialogHelper.showProgressDialog(mActivity, "正在加载数据，请稍候...");
                    break;

                case 3:
                    if (progress != null) {
                        progress.dismiss();
                    }
                    adapter = new ListAdapter(mActivity);
                    personList.setAdapter(adapter);
                    // The watcher is attached only after the lists exist. afterTextChanged builds
                    // a new adapter, so the letter index follows the filtered list.
                    sh.addTextChangedListener(new AbsTextWatcher() {
                        @Override
                        public void afterTextChanged(Editable s) {
                            ArrayList<GroupNew> city_lists1 = new ArrayList<GroupNew>();
                            // A non-empty query keeps, in sorted order, each entry of city_lists
                            // whose text contains the query as a substring; clearing the box
                            // points back at the full copy instead of filtering again.
                            if (s.length() > 0) {
                                for (int i = 0; i < city_lists.size(); i++) {
                                    if (city_lists.get(i).getText().contains(sh.getText().toString())) {
                                        city_lists1.add(city_lists.get(i));
                                    }
                                }
                                ShowCity_lists = city_lists1;
                            } else {
                                ShowCity_lists = allCity_lists;
                            }
                            // A fresh adapter recomputes alphaIndexer and sections for the new
                            // list, so the letter bar follows the filter.
                            adapter = new ListAdapter(mActivity);
                            personList.setAdapter(adapter);
                        }
                    });
                    break;

                default:
                    break;
            }
        }

        ;
    };

    private class LetterListViewListener implements
            MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            // Letters with no entry in the current list have no index, so touching them does
            // nothing.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                personList.setSelection(position);
                // sections is indexed by list position, and a stored position is always a section
                // start, so that slot holds the letter.
                overlay.setText(sections[position]);
                overlay.setVisibility(View.VISIBLE);
                // Cancelling the pending hide first keeps the overlay visible during quick
                // successive touches until 300 ms after the last one.
                handler.removeCallbacks(overlayThread);
                // 延迟300毫秒后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 300);
            }
        }
    }

    // 设置overlay不可见
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }

    public void hotCityInit() {

        city_lists = getCityList();
        // groups and city_lists are the same object, while allCity_lists gets its own copy of the
        // sorted entries.
        allCity_lists.addAll(city_lists);
        ShowCity_lists = allCity_lists;
    }

    // 得到整个城市列表数据
    private ArrayList<GroupNew> getCityList() {
        // Sorts by first letter only; Collections.sort is stable, so names sharing a letter keep
        // their incoming order.
        Collections.sort(groups, comparator);
        return groups;
    }

    Comparator<GroupNew> comparator = new Comparator<GroupNew>() {
        @Override
        public int compare(GroupNew lhs, GroupNew rhs) {
            return getCityFirstLetter(lhs).compareTo(getCityFirstLetter(rhs));
        }
    };

    /**
     * 获取城市的首字母，存在多音字不好处理
     */
    public String getCityFirstLetter(GroupNew o) {
        // Takes the first character of the name, converts it with HanziToPinyin and keeps the
        // uppercased first character of the first token's target. A null or empty name hits the
        // catch and gives "#", which sorts before any uppercase letter, so such entries come
        // first.
        try {
            return HanziToPinyin.getInstance().get(o.getText().substring(
                    0, 1)).get(0).target.substring(0, 1).toUpperCase();
        } catch (NullPointerException | StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            return "#";
        }
    }

    public class ListAdapter extends BaseAdapter {
        private Context context;

        // 为listview设置多布局（部分头标布局为2个item共享）
        final int VIEW_TYPE = 3;

        public ListAdapter(Context context) {
            this.context = context;
            // Replaces the fragment's alphaIndexer, so the letter bar always points into the list
            // this adapter shows.
            alphaIndexer = new HashMap<String, Integer>();
            sections = new String[ShowCity_lists.size()];
            // Example: first letters A, A, B give alphaIndexer {A=0, B=2} and sections [A, null,
            // B]; only positions where a letter run starts get a filled slot.
            for (int i = 0; i < ShowCity_lists.size(); i++) {
                // 当前汉语拼音首字母
                String currentStr = getCityFirstLetter(ShowCity_lists.get(i));
                // 上一个汉语拼音首字母，如果不存在为" "
                String previewStr = (i - 1) >= 0 ? getCityFirstLetter(ShowCity_lists.get(i - 1)) : " ";
                // The list is sorted, and a filtered list keeps that order, so each letter forms
                // one run and gets one index.
                if (!previewStr.equals(currentStr)) {
                    alphaIndexer.put(currentStr, i);
                    sections[i] = currentStr;
                }
            }
        }

        @Override
        public int getCount() {
            return ShowCity_lists.size();
        }

        @Override
        public GroupNew getItem(int position) {
            return ShowCity_lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // 只有头标部分的元素类型为0
            if (position == 0 && sh.getText().length() == 0) {
                return 0;
            }
            return 2;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Every row, whatever its view type, inflates the same item layout.
                convertView = View.inflate(context, R.layout.item_group, null);
                holder = new ViewHolder();
                holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GroupNew mContent = ShowCity_lists.get(position);
            // 设置城市名称
            holder.name.setText(mContent.getText());
            // 首字母相同，则不显示此item的首字母控件
            String currentStr = getCityFirstLetter(mContent);
            String previewStr = (position - 1) >= 0 ? getCityFirstLetter(ShowCity_lists.get(position - 1)) : " ";
            // Same rule as in the constructor, so visible headers sit exactly at the positions
            // stored in alphaIndexer.
            if (!previewStr.equals(currentStr)) {
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setText(currentStr);
            } else {
                holder.alpha.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView alpha;// 首字母的内容
            TextView name;// 城市名称
        }
    }

    // 初始化汉语拼音首字母弹出提示框
    private void initOverlay() {

        // getView() returns rootView here, because onCreateView returned it and this runs from
        // initView after onActivityCreated.
        overlay = getView().findViewById(R.id.tv_letter);
    }


    @Override
    public void onClick(View view) {

    }
}
