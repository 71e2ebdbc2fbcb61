/*
 * Builds a home tab screen from a stack of section holders and fills them from several independent
 * remote requests. It also tracks product ids and activation flags for two product groups, which
 * decide the page opened when a matching EventBus event arrives. Lazy hooks drive the flow:
 * createContentView reads the stored login flag and binds views; onLazyLoad registers for events,
 * adds the holders and wires listeners; onLazyShow reloads missing data, restarts timers and
 * refreshes ids and activation; onLazyHide stops the timers. A pull-down refresh reruns the remote
 * loads, and onDestroy ends the event registration.
 */
package cn.quavivio.model.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.JsonCallback;
import cn.talrolor.base.LazyFragment;
import cn.quavivio.bean.info.ProdcctCategoryBean;
import cn.quavivio.bean.product.NiukeActivationBean;
import cn.quavivio.bean.niuke.HomeNiukeBean;
import cn.quavivio.bean.live2.Data;
import cn.quavivio.bean.splash.SplashAdBean;
import cn.quavivio.model.main.event.EmptyHolder;
import cn.quavivio.model.main.event.EmptyMarker;
import cn.quavivio.model.main.floating.PageStats;
import cn.quavivio.model.main.floating.PushMessagesManager;
import cn.quavivio.model.main.viewholder.DiagnoseQuestionViewHolder;
import cn.quavivio.model.main.viewholder.GoldStockViewHolder;
import cn.quavivio.model.main.viewholder.HomeCangweiHolder;
import cn.quavivio.model.main.viewholder.HomeCarouselHolder;
import cn.quavivio.model.main.viewholder.HomeEntryGridHolder;
import cn.quavivio.model.main.viewholder.HomeFragTabIndexC;
import cn.quavivio.model.main.viewholder.InfoViewHolder;
import cn.quavivio.model.main.viewholder.TextAdViewHolder;
import cn.quavivio.model.main.viewholder.adapter.HomeProductHolder;
import cn.quavivio.model.main.viewholder.live.HomeCurrentLiveC;
import cn.quavivio.model.me.activity.my.MyMessageActivity;
import cn.quavivio.model.product.api.ProductStatReporter;
import cn.quavivio.model.ziXuanGu.activity.StockSearchActivity;
import cn.quavivio.service.LiveNetService;
import cn.quavivio.third.http.JsonUtils;
import cn.quavivio.util.LogWrapper;
import cn.quavivio.util.LoginUtils;
import cn.quavivio.util.NiukeNavigator;
import cn.quavivio.widget.MyScrollview;
import cn.quavivio.widget.recycler.BGARefreshLayout;
import cn.quavivio.widget.recycler.RefreshViewHolder;

import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Fragment that acts as its own pull-to-refresh delegate: the refresh layout calls back into a and
 * b below.
 */
public class MainFragNiuke extends LazyFragment implements BGARefreshLayout.a_2 {
    @BindView(R.id.my_recommend_scroll)
        MyScrollview mScrollview;
    @BindView(R.id.recommend_bga_rl)
    BGARefreshLayout mBGARL;
    @BindView(R.id.home)
        LinearLayout mLl;
    @BindView(R.id.maintitle_text)
        TextView mTitle;
    @BindView(R.id.title_search)
        ImageView mTitleSeatch;
    @BindView(R.id.home_title_message)
        ImageView message;

    /**
     * Last home payload; stays null until the first load succeeds, which onLazyShow uses to decide
     * whether to reload.
     */
    HomeNiukeBean.DataBean homeData;

    private boolean isLogin;
    private HomeCarouselHolder bannerHolder;
    private HomeFragTabIndexC tabIndexHolder;
    private HomeEntryGridHolder newsHolder;
    private TextAdViewHolder adHolder;
    private GoldStockViewHolder stockHolder;
    private DiagnoseQuestionViewHolder qaHolder;
    InfoViewHolder infoHolder;
    private HomeProductHolder productAdapter;
    private SPUtils loginPrefs;
    /**
     * Both flags start true and are only forced false when the user is logged out or the
     * activation response says so; a response with no data leaves them as they were.
     */
    private boolean stockBullActive = true;
    private boolean shortLineActive = true;
    Unbinder unbinder;
    /**
     * Product ids stay 0 until loadProductIds finds the matching group, and the event handlers
     * ignore a 0 id.
     */
    private int niurenProductId;
    private int stockBullProductId;
    private int shortLineProductId;
    private HomeCangweiHolder searchTabView;
    /**
     * 0 hides the search tab, 1 is the text-driven state and 2 shows the tab; see applySearchMode.
     */
    private int searchMode = 0;
    private String searchText;
    private HomeCurrentLiveC liveHolder;
    private String shortLineGroupName;
    private String stockBullGroupName;

    @Override
    protected View createContentView() {
        // Inflated with no parent, so layout params from the container are not applied here.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_tab_recommend, null);
        activity = getActivity();
        // The "login" preferences store is kept so later visits can re-read isLogin and the access
        // token.
        loginPrefs = SPUtils.getInstance("login");
        isLogin = loginPrefs.getBoolean("isLogin");
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void loadData() {
        loadRemoteData();
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Paired with the unregister in onDestroy; without it the two @Subscribe handlers never
        // fire.
        EventBus.getDefault().register(this);
        findViews();
        initListeners();
    }

    @Override
    protected void onLazyShow() {
        super.onLazyShow();
        LogWrapper.log("fragment_test_niuke_visible");
        ProductStatReporter.getInstance().setPageType(1);
        // Only fetches when nothing has loaded yet, so later visits reuse the cached payload until
        // a pull-down refresh.
        if (homeData == null) loadRemoteData();
        pauseHolders();
        loadProductIds();
        // Login state is re-read on every show, because the event handlers depend on it and it may
        // change while the tab is hidden.
        isLogin = loginPrefs.getBoolean("isLogin");
        if (isLogin) {
            loadActivations();
        } else {
            stockBullActive = false;
            shortLineActive = false; // 未登录-未激活
        }
        if (productAdapter != null) {
            if (homeData != null) {
                productAdapter.onData(homeData.getProducts());
            }
        }
    }

    // 获取短线掘金、股海擒牛、牛人掌股的 productId
    private void loadProductIds() {
        // Scans the product list and records id and group name for each group matched by exact
        // name; if a group appears twice, the last entry wins.
        OkGo.a(ApiUrls.products)
                .a(new com.lzy.okgo.c.d() {
                    @Override
                    public void a(String s, Call call, Response response) {
                        ProdcctCategoryBean bean = JsonUtils.fromJson(s, ProdcctCategoryBean.class);
                        if (bean != null && bean.getData() != null) {
                            List<ProdcctCategoryBean.DataBean.ProductsBean> products = bean.getData().getProducts();
                            if (products != null && products.size() > 0) {
                                for (int i = 0; i < products.size(); i++) {
                                    if ("短线掘金".equals(products.get(i).getGroupName())) {
                                        shortLineProductId = products.get(i).getProductId();
                                        shortLineGroupName = products.get(i).getGroupName();
                                    }
                                    if ("股海擒牛".equals(products.get(i).getGroupName())) {
                                        stockBullProductId = products.get(i).getProductId();
                                        stockBullGroupName = products.get(i).getGroupName();
                                    }
                                    if ("牛人掌股".equals(products.get(i).getGroupName())) {
                                        niurenProductId = products.get(i).getProductId();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    // 是否激活
    private void loadActivations() {
        // The stored VIP access token is sent with the activation request, and the response is
        // also checked for token expiry.
        String token = loginPrefs.getString("accessTokenVip");
        OkGo.a(ApiUrls.userActivation)
                        .a("accessToken", token)
                        .a(new com.lzy.okgo.c.d() {
                            @Override
                            public void a(String s, Call call, Response response) {
                                System.out.println("ssss" + s);
                                LoginUtils.handleTokenExpired(activity, s);
                                NiukeActivationBean bean = JsonUtils.fromJson(s, NiukeActivationBean.class);
                                if (bean != null && bean.getData() != null) {
                                    List<NiukeActivationBean.DataBean.ActivationsBean> activations = bean.getData().getActivations();
                                    if (activations != null) {
                                        // An empty list means neither group is activated.
                                        if (activations.size() == 0) {
                                            shortLineActive = false;
                                            stockBullActive = false;
                                        } else {
                                            // With a single entry, the group it does not name is
                                            // marked inactive; the loop below then sets the named
                                            // group from its own flag.
                                            if (activations.size() == 1) {
                                                if ("短线掘金".equals(activations.get(0).getGroupName())) {
                                                    stockBullActive = false;
                                                } else if ("股海擒牛".equals(activations.get(0).getGroupName())) {
                                                    shortLineActive = false;
                                                }
                                            }
                                            // Any nonzero activeFlag counts as active and 0 as
                                            // inactive. Example: one entry for the stock-bull
                                            // group with flag 1 gives shortLineActive false (from
                                            // the single-entry branch) and stockBullActive true.
                                            for (int i = 0; i < activations.size(); i++) {
                                                if ("短线掘金".equals(activations.get(i).getGroupName()) && activations.get(i).getActiveFlag() != 0) {
                                                    shortLineActive = true;
                                                } else if ("短线掘金".equals(activations.get(i).getGroupName()) && activations.get(i).getActiveFlag() == 0) {
                                                    shortLineActive = false;
                                                }
                                                if ("股海擒牛".equals(activations.get(i).getGroupName()) && activations.get(i).getActiveFlag() != 0) {
                                                    stockBullActive = true;
                                                } else if ("股海擒牛".equals(activations.get(i).getGroupName()) && activations.get(i).getActiveFlag() == 0) {
                                                    stockBullActive = false;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
    }

    // 短线掘金
    @Subscribe
    public void onEventMainThread(EmptyHolder event) {
        // Opens the short-line product: the activated page only when the user is logged in and the
        // group is active, otherwise the inactive page.
        if (shortLineProductId != 0) {
            if (isLogin && shortLineActive) { // 已经登录和已激活
                NiukeNavigator.openActivatedProduct(activity, shortLineProductId, shortLineGroupName);
            } else { // 未登录或未激活
                NiukeNavigator.openInactiveProduct(activity, shortLineProductId, shortLineGroupName);
            }
        }
    }

    // 股海擒牛
    @Subscribe
    public void onEventMainThread(EmptyMarker event) {
        // Same choice as above for the stock-bull group, using its own id, flag and name.
        if (stockBullProductId != 0) {
            if (isLogin && stockBullActive) { // 已经登录和已激活
                NiukeNavigator.openActivatedProduct(activity, stockBullProductId, stockBullGroupName);
            } else { // 未登录或未激活
                NiukeNavigator.openInactiveProduct(activity, stockBullProductId, stockBullGroupName);
            }
        }
    }

    @Override
    protected void onLazyHide() {
        super.onLazyHide();
        LogWrapper.log("fragment_test_niuke_invisible");
        // Stops banner scrolling, refresh timers and the push timer while the tab is not visible;
        // pauseHolders restarts them on the next show.
        hideHolders();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Holders are added in this order, so their views stack in this order inside the vertical
     * container.
     */
    protected void findViews() {
        bannerHolder = new HomeCarouselHolder(getActivity());
        mLl.addView(bannerHolder.view);


        newsHolder = new HomeEntryGridHolder(getContext());
        mLl.addView(newsHolder.view);

        adHolder = new TextAdViewHolder(getContext());
        mLl.addView(adHolder.view);

        stockHolder = new GoldStockViewHolder(getContext());
        mLl.addView(stockHolder.view);

        qaHolder = new DiagnoseQuestionViewHolder(getContext());
        mLl.addView(qaHolder.view);

        infoHolder = new InfoViewHolder(getContext());
        mLl.addView(infoHolder.view);

    }

    public void initListeners() {
        // Registers this fragment as the refresh delegate, so a pull-down reaches
        // a(BGARefreshLayout).
        mBGARL.setRefreshViewHolder(new RefreshViewHolder(activity, false));
        mBGARL.setDelegate(this);

        mScrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 只有滚动到顶部时才允许下拉刷新
                if (scrollY <= 1) {
                    mBGARL.setPullDownRefreshEnable(true);
                } else {
                    mBGARL.setPullDownRefreshEnable(false);
                }
            }
        });
        if (searchTabView != null) {
            searchTabView.setListener(new HomeCangweiHolder.StatusListener() {
                @Override
                public void onResult(String str) {
                    onPageVisible(str);
                }
            });
        }

        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is reset to the no-new state as soon as the user opens the message
                // list.
                message.setImageResource(R.mipmap._message_none);
                PageStats.trackPage(activity, "Message");
                startActivity(new Intent(activity, MyMessageActivity.class));
            }
        });
        PushMessagesManager.getInstance().setOnPushNewListener(new PushMessagesManager.OnPushNewListener() {
            @Override
            public void onNewPush(boolean hasNew) {
                // The push manager reports whether new messages exist, and the icon follows that
                // flag.
                message.setImageResource(hasNew ? R.mipmap._message_new : R.mipmap._message_none);
            }
        });

    }

    // 加载数据
    public void loadRemoteData() {
        // The main payload fills the info and stock sections and scrolls back to the top.
        OkGo.a(ApiUrls.app22Top).a(new LazyCallback<HomeNiukeBean.DataBean>(HomeNiukeBean.DataBean.class) {

            @Override
            protected void onSuccess(HomeNiukeBean.DataBean data) {
                homeData = data;
                infoHolder.onData(homeData.getInformations());
                stockHolder.onData(homeData.getStocks());
                mScrollview.scrollTo(0, 0);

            }

            @Override
            protected void onLoadFinish() {
                super.onLoadFinish();
                // Runs in onLoadFinish, so the refresh layout's b() is called when the request
                // ends.
                mBGARL.b();
            }
        });

        OkGo.a(ApiUrls.tgBannersSaleBanner).a(new JsonCallback<SplashAdBean.DataBean>(SplashAdBean.DataBean.class) {
            @Override
            public void a(SplashAdBean.DataBean dataBean, Call call, Response response) {
                // An empty or missing banner list leaves the previously shown banners untouched.
                if (dataBean != null && dataBean.getBanners() != null && dataBean.getBanners().size() > 0) {
                    bannerHolder.onData(dataBean.getBanners());
                }
            }

            @Override
            public void a(Call call, Response response, Exception e) {

            }
        });

        OkGo.a(ApiUrls.tgBannersSaleWords).a(new JsonCallback<SplashAdBean.DataBean>(SplashAdBean.DataBean.class) {

            @Override
            public void a(SplashAdBean.DataBean dataBean, Call call, Response response) {
                // The text ad section is shown only when there is at least one entry, and it is
                // hidden on an empty result or on a request error.
                if (dataBean != null && dataBean.getBanners() != null && dataBean.getBanners().size() > 0) {
                    adHolder.view.setVisibility(View.VISIBLE);
                    adHolder.onData(dataBean.getBanners());
                } else {
                    adHolder.view.setVisibility(View.GONE);
                }
            }

            @Override
            public void a(Call call, Response response, Exception e) {
                super.a(call, response, e);
                adHolder.view.setVisibility(View.GONE);

            }
        });


        ((com.lzy.okgo.i.c) OkGo.a(ApiUrls.questionsHot).a(this).a("page", 1).a("limit", 1))
                .a(new JsonCallback<Data>(Data.class) {

                    @Override
                    public void a(Data dataBean, Call call, Response response) {
                        if (dataBean != null && dataBean.getQnas() != null && dataBean.getQnas().size() > 0) {
                            qaHolder.onData(dataBean.getQnas().get(0));
                        }
                    }
        });

        // Reassigned on every load; each assignment replaces the previous listener.
        mTitleSeatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StockSearchActivity.start(activity);
            }
        });
    }

    /**
     * Each holder is stopped before it is started, so a repeated show does not leave two timers or
     * registrations running.
     */
    private void pauseHolders() {
        if (bannerHolder != null) {
            bannerHolder.stopAutoScroll();
            bannerHolder.startAutoScroll();
        }
        if (tabIndexHolder != null) {
            tabIndexHolder.stopRefresh();
            tabIndexHolder.startRefresh();
        }
        if (liveHolder != null) {
            liveHolder.unregister();
            liveHolder.register();
        }
        if (infoHolder != null) {
            infoHolder.stopAutoRefresh();
            infoHolder.startAutoRefresh();
        }
        PushMessagesManager.getInstance().stopTimer();
        PushMessagesManager.getInstance().startTimer();
    }

    private void hideHolders() {
        if (bannerHolder != null) {
            bannerHolder.stopAutoScroll();
        }
        if (tabIndexHolder != null) {
            tabIndexHolder.stopRefresh();
        }
        if (liveHolder != null) {
            liveHolder.unregister();
        }
        // On hide, the product section also refreshes its short-term content.
        if (productAdapter != null){
            productAdapter.refreshShortTerm();
        }
        if (infoHolder != null) {
            infoHolder.stopAutoRefresh();
        }
        PushMessagesManager.getInstance().stopTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made in onLazyLoad.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void a(BGARefreshLayout refreshLayout) {
            // Pull-down handler: reruns all remote loads and posts a schedule event with 0 to the
            // live service.
            loadRemoteData();
            LogWrapper.log("LiveNetService for 示例首页下拉刷新操作，发出立即查询节目的通知");
            LiveNetService.postScheduleEvent(0);

    }
    @Override
    public boolean b(BGARefreshLayout refreshLayout) {
        // Always returns false.
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogWrapper.logErrorTagged("debug", "MainFragNiuke.onHiddenChanged() : " + hidden);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The Unbinder is kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, v);

        return v;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, all six bound view fields are null, so they must not be used until the view
        // is bound again.
        unbinder.unbind();
    }

    public void onPageVisible(String data) {
        // An existing non-zero mode is kept and only the text changes; from mode 0, non-empty text
        // moves to mode 1 and empty text stays at 0.
        if(searchMode != 0){
            applySearchMode(searchMode, data);
        }else {
            if (TextUtils.isEmpty(data)) {
                applySearchMode(0, null);
            } else {
                applySearchMode(1, data);
            }
        }
    }

    public void applySearchMode(int mode, String text) {
        // Empty or null text forces mode 0 whatever mode was asked for. Example:
        // applySearchMode(2, "") stores mode 0 and hides the tab.
        if (TextUtils.isEmpty(text)) {
            mode = 0;
        }
        this.searchMode = mode;
        this.searchText = text;
        switch (mode) {
            case 0:
                searchTabView.setVisible(false);
                break;
            case 1:
                SpannableStringBuilder ssb = new SpannableStringBuilder("仓位：" + text);
                ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.bule_4b)), 3, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                searchTabView.setVisible(false);
                break;
            case 2:
                searchTabView.setVisible(true);
                break;
            default:
                break;
        }
    }
}
