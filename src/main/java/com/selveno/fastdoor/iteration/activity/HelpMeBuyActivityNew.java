/*
 * Shows the "help me buy" screen: a fixed grid of eight purchase categories plus, when the server
 * returns brands, a tabbed list of each brand's goods with a running price. onResume triggers
 * initData, whose brand response fills dataList and then builds either the no-data grid or the
 * header grid, both tab strips and the goods list, in that order. The two tab strips mirror each
 * other's selection, and either one swaps the list's goods via refreshList. The confirm button
 * turns the selected brand's chosen goods into a text summary, and each grid tile fetches category
 * detail; both open NewPageActivity with the order fragment and the intent's city skill.
 */
package com.selveno.fastdoor.iteration.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.HelpBuyBean;
import com.selveno.fastdoor.bean.HelpBuyDetail;
import com.selveno.fastdoor.bean.HelpMeBrandBean;
import com.selveno.fastdoor.iteration.adapter.HelpMeBuyNewAdapter;
import com.selveno.fastdoor.iteration.base.BaseActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.CitySkillBean;
import com.selveno.fastdoor.iteration.fragment.pushorder.PushHelpMeBuyOrderV20Fragment;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;
import com.google.android.material.tabs.TabLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 帮我购
 */
public class HelpMeBuyActivityNew extends BaseActivity implements HelpMeBuyNewAdapter.OnPriceChangedListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rv_listview)
    RecyclerView rv_listview;
    @BindView(R.id.btn_confirm)
    Button btn_confirm;
    /**
     * Kept so anonymous listeners and handlers below can pass the activity as a Context without
     * writing HelpMeBuyActivityNew.this.
     */
    private Activity mActivity = this;

    /**
     * listAdapter holds the goods of the current brand; adapterWithHead wraps it so headView
     * scrolls as the list's first row, and it is the adapter actually attached to rv_listview.
     */
    private HelpMeBuyNewAdapter listAdapter;
    private HeaderAndFooterWrapper adapterWithHead;
    /**
     * Inflated once in initHeadView without a parent; it stays detached until initListView adds it
     * as the wrapper's header, so its child views exist before any data arrives.
     */
    private View headView;
    TextView tv_help_me_head;
    TabLayout tablayout;
    RecyclerView rv_gridview;
    /**
     * Category tiles for whichever grid was built last; click handlers read the buy id from this
     * field at click time.
     */
    private ArrayList<HelpBuyBean> helpBuyBeanArrayList;

    @BindView(R.id.rl_title)
    RelativeLayout rl_title;

    /**
     * One entry per brand from the server; tab positions in both tab strips match indexes into
     * this list, and null or empty means the brand request has not yet produced usable data.
     */
    private List<HelpMeBrandBean.DataBeanX.DataBean> dataList;
    // 无数据时
    @BindView(R.id.sl_grid_nodata)
    RelativeLayout mRlNodata;
    /**
     * Two-column category grid shown inside mRlNodata when the brand list comes back empty.
     */
    @BindView(R.id.rv_gridview_nodata)
    RecyclerView mRvGridNodata;
    // 粘性
    int headerHeight;
    /**
     * Recomputed on every scroll: the full header height and the height of the brand bar inside
     * it, used to decide when the pinned brand bar appears.
     */
    int fixedhHeaderHeight;
    LinearLayout mLlHeader;
    LinearLayout mLLTabLayout;
    /**
     * Pinned copy of the brand bar outside the list; it stays hidden until the in-list bar scrolls
     * out of view, and mTabLayoutFixed inside it mirrors tablayout.
     */
    @BindView(R.id.ll_buy_brand_fixed_head)
    LinearLayout mLlHeaderFixed;
    @BindView(R.id.tablayout_fixed_head)
    TabLayout mTabLayoutFixed;

    /**
     * The header row captured on the first scroll event; later scroll events measure this same
     * view instead of whatever child is first.
     */
    private View scroolHeadView;



    @BindView(R.id.tv_help_me_head_fixed_head)
    TextView mTextFixedHead;

    /**
     * Order matters: the intent is read before initHeadView, and the header views must exist
     * before onResume's initData callback fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_me_buy_new);
        ButterKnife.bind(this);
        // 获取intent的数据
        getIntentData();

        initHeadView();
    }

    /**
     * Refetches brands on every resume until a non-empty list has arrived; once dataList is filled
     * the tabs and list are not rebuilt, so tabs are never added twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(dataList==null || dataList.isEmpty()) {
            initData();
        }
    }

    /**
     * Only looks up the header's child views; filling them waits for initData's response.
     */
    private void initHeadView() {
        headView = View.inflate(this, R.layout.activity_help_me_buy_new_head, null);
        mLLTabLayout = headView.findViewById(R.id.ll_buy_brand);
        tv_help_me_head = headView.findViewById(R.id.tv_help_me_head);
        tablayout = headView.findViewById(R.id.tablayout);
        mLlHeader = headView.findViewById(R.id.ll_help_me_header);
        rv_gridview = headView.findViewById(R.id.rv_gridview);
    }

    /**
     * City skill passed in by the caller and forwarded unchanged under the same key to every
     * NewPageActivity this screen opens.
     */
    private CitySkillBean citySkill;

    private void getIntentData() {
        if (getIntent() != null) {
            citySkill = (CitySkillBean) getIntent().getSerializableExtra("key_child_skill");
        }
    }

    /**
     * Async brand fetch: with no brands only the no-data grid is built; otherwise the header grid,
     * both tab strips and the list are built, and the list must come after the header views are
     * prepared because it attaches headView. A null response leaves the screen untouched.
     */
    @Override
    protected void initData() {

        NetApi.getHelpBuyBrand(new BaseFDHandler<HelpMeBrandBean>(this) {
            @Override
            protected void onSuccess(HelpMeBrandBean response, String responseJson) {
                if(response != null){
                    HelpMeBrandBean.DataBeanX data = response.getData();
                    dataList = data.getData();
                    if (null == dataList || dataList.isEmpty()) {
                        mRlNodata.setVisibility(View.VISIBLE);
                        initTopGridLayoutNoData();
                        return;
                    } else {
                        mRlNodata.setVisibility(View.GONE);
                        initTopGridLayout();
                        initTabLayout();
                        initTabLayoutFixed();
                        initListView();
                    }

                }

            }
        });
    }

    /**
     * Starts with the first brand's goods, matching the tab that TabLayout auto-selects when the
     * first tab is added.
     */
    private void initListView() {
        if (dataList == null || dataList.size() == 0) {
            return;
        }

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_listview.setLayoutManager(manager);
        listAdapter = new HelpMeBuyNewAdapter(mActivity, dataList.get(0).getGoods());
        listAdapter.setOnPriceChangedListener(this);
        // Wrapping keeps headView as row 0, so goods rows are offset by one in the RecyclerView.
        adapterWithHead = new HeaderAndFooterWrapper(listAdapter);
        adapterWithHead.addHeaderView(headView);
        rv_listview.setAdapter(adapterWithHead);

        rv_listview.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The first scroll usually starts with the header at the top, so child 0 is taken
                // as the header and cached.
                if(scroolHeadView == null) {
                    scroolHeadView = recyclerView.getChildAt(0);
                }
                if(scroolHeadView != null) {
                    headerHeight = scroolHeadView.getHeight();
                    fixedhHeaderHeight = scroolHeadView.findViewById(R.id.ll_buy_brand).getHeight();
                    // A negative top means the header has scrolled up; e.g. with a 600px header
                    // holding a 100px brand bar, the pinned bar shows once the header's top passes
                    // -500, that is after more than 500px of scroll.
                    if (Math.abs(scroolHeadView.getTop()) > headerHeight - fixedhHeaderHeight) {
                        // 品牌栏滚出屏幕时显示吸顶的品牌栏
                        mLlHeaderFixed.setVisibility(View.VISIBLE);
                    } else {
                        mLlHeaderFixed.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    /**
     * Swaps the list to the goods of brand tabNumber; it runs twice per tab switch because both
     * tab strips' listeners call it.
     */
    private void refreshList(int tabNumber) {
        if (dataList == null || dataList.get(tabNumber) == null) {
            return;
        }
        // Fallback that attaches the bare adapter, without headView, if the list was never set up.
        if (null == listAdapter) {
            listAdapter = new HelpMeBuyNewAdapter(mActivity, dataList.get(tabNumber).getGoods());
            rv_listview.setAdapter(listAdapter);
        } else {
            // Notifies the wrapper rather than the inner adapter, because the wrapper is what the
            // RecyclerView observes and it maps positions past the header.
            listAdapter.setGoods(dataList.get(tabNumber).getGoods());
            adapterWithHead.notifyDataSetChanged();
        }

    }


    /**
     * Builds the in-header brand tabs from dataList; the listener is added after the tabs, so the
     * auto-selection of the first tab does not fire onTabSelected or recolor its text.
     */
    private void initTabLayout() {
        tv_help_me_head.setText("品牌购");
        if (null == dataList || dataList.isEmpty()) {
            return;
        }

        for (int i = 0; i < dataList.size(); i++) {
            tablayout.addTab(createTab(mActivity, tablayout, dataList.get(i)));
        }


        // Selecting the matching fixed tab fires the fixed strip's listener, which selects this
        // tab again; since it is already selected, TabLayout reports a reselect, whose handler is
        // empty, so the mutual calls stop after one round.
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // 文字变色
                TextView textView = tab.getCustomView().findViewById(R.id.tv);
                textView.setTextColor(getResources().getColor(R.color.qf_green));
                // 对应的粘性tab 也选中
                mTabLayoutFixed.getTabAt(tab.getPosition()).select();

                refreshList(tab.getPosition());
                // 总价清零
                if (listAdapter != null) {
                    // Resets the adapter's running total for the newly shown brand.
                    listAdapter.setTotlePrice(0);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(R.id.tv);
                textView.setTextColor(getResources().getColor(R.color.qf_8a));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Same as initTabLayout for the pinned strip, except that its unselect handler also zeroes the
     * quantities of the brand being left.
     */
    private void initTabLayoutFixed() {
        mTextFixedHead.setText("品牌购");
        if (null == dataList || dataList.isEmpty()) {
            return;
        }

        for (int i = 0; i < dataList.size(); i++) {
            mTabLayoutFixed.addTab(createTab(mActivity, mTabLayoutFixed, dataList.get(i)));
        }


        // Mirror of the header strip's listener; it selects the header tab so onButtonClick, which
        // reads tablayout, sees the brand the user picked on either strip.
        mTabLayoutFixed.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // 文字变色
                TextView textView = tab.getCustomView().findViewById(R.id.tv);
                textView.setTextColor(getResources().getColor(R.color.qf_green));
                // 对应的上预览tab 也选中
                tablayout.getTabAt(tab.getPosition()).select();

                refreshList(tab.getPosition());
                // 总价清零
                if (listAdapter != null) {
                    listAdapter.setTotlePrice(0);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(R.id.tv);
                textView.setTextColor(getResources().getColor(R.color.qf_8a));
                // Runs on every brand switch from either strip, because both strips change
                // together; it zeroes the previous brand's counts so returning to it starts empty.
                clearListNumer(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    /**
     * 清空数字
     */
    private void clearListNumer(int position) {

        // Counts are kept in dataList's goods beans, so zeroing them here clears them for later
        // refreshList calls; null or empty goods are skipped.
        List<HelpMeBrandBean.DataBeanX.DataBean.GoodsBean> goods = dataList.get(position).getGoods();
        if (goods != null && goods.size() > 0) {
            for (HelpMeBrandBean.DataBeanX.DataBean.GoodsBean goodsBean : goods) {
                goodsBean.setNum(0);
            }

        }


    }

    /**
     * Builds a tab whose custom view holds the brand's shop name and icon; the tab listeners later
     * look up its R.id.tv to change the text color.
     */
    public TabLayout.Tab createTab(Context context, TabLayout tabLayout, HelpMeBrandBean.DataBeanX.DataBean hospitalListBean) {

        TabLayout.Tab tab = tabLayout.newTab();
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item, null);

        TextView textView = view.findViewById(R.id.tv);
        textView.setText(hospitalListBean.getShop());

        ImageView imageView = view.findViewById(R.id.iv);
        Glider.load(imageView, hospitalListBean.getIcon());

        tab.setCustomView(view);

        return tab;
    }


    /**
     * Back arrow closes the screen.
     */
    @OnClick({R.id.iv_back})
    public void onClick() {
        finish();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Summarizes the chosen goods of the brand selected in tablayout and opens the order page with
     * that text as "content".
     */
    @OnClick(R.id.btn_confirm)
    public void onButtonClick() {
        int position = tablayout.getSelectedTabPosition();
        String title = dataList.get(position).getShop();

        List<HelpMeBrandBean.DataBeanX.DataBean.GoodsBean> goodsBeans = dataList.get(position).getGoods();

        // Example: shop S with goods A priced 3.5 with count 2 and B priced 10.0 with count 1
        // gives "S：Ax2,Bx1,    共¥17.0", keeping the comma after the last item; goods with count 0
        // are skipped.
        StringBuffer stringBuffer = new StringBuffer(title + "：");
        if (goodsBeans != null && goodsBeans.size() > 0) {
            BigDecimal allPrice = BigDecimal.ZERO;
            for (int i = 0; i < goodsBeans.size(); i++) {
                if (goodsBeans.get(i).getNum() > 0) {
                    stringBuffer.append(goodsBeans.get(i).getTitle() + "x" + goodsBeans.get(i).getNum() + ",");
                    // BigDecimal sums price times count, so a run of additions does not pick up
                    // the rounding drift that repeated double addition can.
                    allPrice = allPrice.add(BigDecimal.valueOf(goodsBeans.get(i).getPrice()).multiply(BigDecimal.valueOf(goodsBeans.get(i).getNum())));
                }
            }
            // allPrice keeps the decimal scale of the prices, so whole sums print with ".0".
            stringBuffer.append("    共¥" + allPrice);
        }
        // Same destination and extras as the category tiles, except that the brand selection is
        // sent as a "content" string instead of a "detail" list.
        Intent intent = new Intent(mActivity, NewPageActivity.class);
        intent.putExtra("intent_back", title);
        intent.putExtra("intent_show_right", true);
        intent.putExtra("intent_right", "计价规则");
        intent.putExtra("key_child_skill", citySkill);
        intent.putExtra("fragmentName", PushHelpMeBuyOrderV20Fragment.class.getName());
        intent.putExtra("content", stringBuffer.toString());
        startActivity(intent);
    }

    /**
     * 数字的改变 显示价格的变化
     */
    @Override
    public void onPriceChange(double price) {
        // Called from the adapter when counts change; a total of zero or less hides the confirm
        // button, otherwise it shows e.g. "共¥17.0  选好了", using the double's default string form.
        if (price <= 0) {
            btn_confirm.setVisibility(View.GONE);
        } else {
            btn_confirm.setVisibility(View.VISIBLE);
            btn_confirm.setText("共¥" + price + "  选好了");
        }
    }

    /**
     * Fills the header grid with eight fixed categories; each one's fourth constructor argument is
     * the id sent with the detail request when that tile is tapped.
     */
    private void initTopGridLayout() {
        // 添加数据
        helpBuyBeanArrayList = new ArrayList<HelpBuyBean>();
        helpBuyBeanArrayList.add(new HelpBuyBean("随意购", "什么都能买",R.drawable.buy_anything, 7));
        helpBuyBeanArrayList.add(new HelpBuyBean("咖啡饮品", "享受好时光",R.drawable.buy_coffee, 8));
        helpBuyBeanArrayList.add(new HelpBuyBean("常用药品", "生病不能扛",R.drawable.buy_medice, 1));
        helpBuyBeanArrayList.add(new HelpBuyBean("买烟买酒", "减压又提神",R.drawable.buy_cigratte, 2));
        helpBuyBeanArrayList.add(new HelpBuyBean("日常用品", "宅家不出门",R.drawable.buy_common_foods, 3));
        helpBuyBeanArrayList.add(new HelpBuyBean("超市代购", "搬货上楼",R.drawable.buy_market, 4));
        helpBuyBeanArrayList.add(new HelpBuyBean("早餐夜宵", "早晚要吃饱",R.drawable.buy_food, 5));
        helpBuyBeanArrayList.add(new HelpBuyBean("水果生鲜", "想吃就吃",R.drawable.buy_fruits, 6));


        // 使用支持RecyclerView
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        // Two columns, so the eight tiles form four rows.
        rv_gridview.setLayoutManager(manager);
        rv_gridview.setAdapter(new CommonAdapter<HelpBuyBean>(mActivity, R.layout.item_help_buy, helpBuyBeanArrayList) {
            @Override
            protected void convert(ViewHolder holder, final HelpBuyBean helpBuyBean, final int position) {
                holder.setText(R.id.tv_title, helpBuyBean.getTitle());
                holder.setText(R.id.tv_desc, helpBuyBean.getDesc());
                holder.setImageResource(R.id.icon, helpBuyBean.getDrawble());

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tile fetches that category's detail first and opens the order
                        // page only on success, passing the tile's title as the back text.
                        NetApi.getHelpBuyDetail(new BaseFDHandler<HelpBuyDetail>(mActivity) {
                            @Override
                            protected void onSuccess(HelpBuyDetail response, String responseJson) {
                                Intent intent = new Intent(mActivity, NewPageActivity.class);
                                intent.putExtra("intent_back", helpBuyBean.getTitle());
                                intent.putExtra("intent_show_right", true);
                                intent.putExtra("key_child_skill", citySkill);
                                intent.putExtra("intent_right", "计价规则");
                                intent.putExtra("fragmentName", PushHelpMeBuyOrderV20Fragment.class.getName());
                                // The detail list is put into the intent as Serializable, so the
                                // list type the response returns must support serialization.
                                intent.putExtra("detail", (Serializable) response.getData().getData().getK_l());
                                startActivity(intent);
                            }
                        }, helpBuyBeanArrayList.get(position).getBuyId());
                    }
                });

            }
        });

    }

    /**
     * Same categories and click behavior as initTopGridLayout, built into the grid inside
     * mRlNodata because headView is never attached when no brands exist.
     */
    private void initTopGridLayoutNoData() {
        // 添加数据
        helpBuyBeanArrayList = new ArrayList<HelpBuyBean>();
        helpBuyBeanArrayList.add(new HelpBuyBean("随意购", "什么都能买",R.drawable.buy_anything, 7));
        helpBuyBeanArrayList.add(new HelpBuyBean("咖啡饮品", "享受好时光",R.drawable.buy_coffee, 8));
        helpBuyBeanArrayList.add(new HelpBuyBean("常用药品", "生病不能扛",R.drawable.buy_medice, 1));
        helpBuyBeanArrayList.add(new HelpBuyBean("买烟买酒", "减压又提神",R.drawable.buy_cigratte, 2));
        helpBuyBeanArrayList.add(new HelpBuyBean("日常用品", "宅家不出门",R.drawable.buy_common_foods, 3));
        helpBuyBeanArrayList.add(new HelpBuyBean("超市代购", "搬货上楼",R.drawable.buy_market, 4));
        helpBuyBeanArrayList.add(new HelpBuyBean("早餐夜宵", "早晚要吃饱",R.drawable.buy_food, 5));
        helpBuyBeanArrayList.add(new HelpBuyBean("水果生鲜", "想吃就吃",R.drawable.buy_fruits, 6));


        // 使用支持RecyclerView
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        mRvGridNodata.setLayoutManager(manager);
        // Each tile's click reads the buy id by bound position from the shared field, which holds
        // the same eight entries as in the header grid.
        mRvGridNodata.setAdapter(new CommonAdapter<HelpBuyBean>(mActivity, R.layout.item_help_buy, helpBuyBeanArrayList) {
            @Override
            protected void convert(ViewHolder holder, final HelpBuyBean helpBuyBean, final int position) {
                holder.setText(R.id.tv_title, helpBuyBean.getTitle());
                holder.setText(R.id.tv_desc, helpBuyBean.getDesc());
                holder.setImageResource(R.id.icon, helpBuyBean.getDrawble());

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NetApi.getHelpBuyDetail(new BaseFDHandler<HelpBuyDetail>(mActivity) {
                            @Override
                            protected void onSuccess(HelpBuyDetail response, String responseJson) {
                                Intent intent = new Intent(mActivity, NewPageActivity.class);
                                intent.putExtra("intent_back", helpBuyBean.getTitle());
                                intent.putExtra("intent_show_right", true);
                                intent.putExtra("key_child_skill", citySkill);
                                intent.putExtra("intent_right", "计价规则");
                                intent.putExtra("fragmentName", PushHelpMeBuyOrderV20Fragment.class.getName());
                                intent.putExtra("detail", (Serializable) response.getData().getData().getK_l());
                                startActivity(intent);
                            }
                        }, helpBuyBeanArrayList.get(position).getBuyId());
                    }
                });

            }
        });

    }
}
