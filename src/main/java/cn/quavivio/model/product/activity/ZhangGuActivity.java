/*
 * Shows one purchased portfolio product: its header figures, a rating radar, a profit line chart,
 * and lists of recent trades, holdings, sectors and opinions. onCreate binds the views, starts
 * five requests keyed by the product id from the launching intent, then wires the click handlers.
 * Each request runs only when the "login" preference cache says the user is logged in, and every
 * response goes through one generic callback into handleResult, which picks a branch by the
 * result's runtime class. The holdings response is also regrouped by sector into chiCangGroup,
 * which feeds the pie chart, the top-five sector list and one detail-screen intent.
 */
package cn.quavivio.model.product.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.JsonCallback;
import cn.quavivio.bean.product.ChiCangBean;
import cn.quavivio.bean.product.ChiCangGroupBean;
import cn.quavivio.bean.product.LineChartBean;
import cn.quavivio.bean.product.StockConfigureBean;
import cn.quavivio.bean.product.TeacherOpinionBean;
import cn.quavivio.bean.product.TiaoCangBean;
import cn.quavivio.bean.product.ZhangGuBean;
import cn.quavivio.model.product.adapter.ChiCangAdapter;
import cn.quavivio.model.product.adapter.StockConfigureAdapter;
import cn.quavivio.model.product.adapter.TeacherOpinionAdapter;
import cn.quavivio.model.product.adapter.TiaoCangAdapter;
import cn.quavivio.model.stock.StockChartActivity;
import cn.quavivio.third.http.JsonUtils;
import cn.quavivio.util.CodeFormatter;
import cn.quavivio.util.ContactUtils;
import cn.quavivio.util.DateUtils;
import cn.quavivio.util.PercentUtils;
import cn.quavivio.widget.LineChartManager;
import cn.quavivio.widget.PieChartManager;
import cn.quavivio.widget.RadarView;

import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.i.c;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ZhangGuActivity extends AppCompatActivity {

    private ImageView backButton;

    private TextView productName;//策略名称

    private TextView totalProfit;

    private TextView netAsset;//净资产

    private TextView lastMonthProfit;

    private TextView startFunds;

    private TextView todayProfit;

    private TextView operatedAt; //操盘时间

    private TextView productInfo;//产品简介

    private TextView concatServer;

    private PieChart starScore;

    private LineChart lineChart;

    private RadarView radarView;

    private TextView oneMonthTab;

    private TextView threeMonthTab;

    private TextView allTab;

    private LinearLayout yieldMonthLayout;

    private RecyclerView nowShareSpaceList;
    /**
     * Preference cache named "login", read by every loader for the isLogin flag and the
     * accessTokenVip token; it is set in onCreate before loadData runs, since the loaders
     * dereference it.
     */
    private SPUtils loginCache;

    private RecyclerView allShareSpaceList;

    /**
     * The initial value is replaced in loadData by the intent extra "productId" (-1 when absent);
     * the result is appended to every request URL and forwarded to each detail screen.
     */
    private int productId = 17;

    private RecyclerView teacherOpinionList;

    private RecyclerView shockConfigureList;

    /**
     * Stays null until a holdings response with at least one position arrives; the adjust link
     * forwards it as it stands, so a click before then sends null.
     */
    private ChiCangGroupBean chiCangGroup;

    private TextView allPositionsView;

    private TextView allAdjustView;

    private TextView distributionView;

    private TextView allOpinionView;

    private TextView starScoreDetails;

    private TextView starScoreDetailsView;

    private TextView toolbar;

    private TextView barTitle;

    /**
     * Rebuilt on each line-chart response; index i in dates, profitEntries and hs300Entries always
     * refers to the same profit record.
     */
    private ArrayList<String> dates;
    private ArrayList<Entry> profitEntries;
    private ArrayList<Entry> hs300Entries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhang_gu);

        toolbar = findViewById(R.id.tv_toolbar);
        barTitle = findViewById(R.id.tv_bar);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19 (KitKat), so older devices show the
        // plain barTitle, while newer ones show the toolbar view under a translucent status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            toolbar.setVisibility(View.GONE);
            barTitle.setVisibility(View.VISIBLE);
        } else{
            toolbar.setVisibility(View.VISIBLE);
            barTitle.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        loginCache = SPUtils.getInstance("login");

        // Views and layout managers must be bound before any request is issued, because
        // handleResult writes straight into these fields.
        initViews();

        loadData();

        // Listeners are attached last, once every view field they touch has been looked up.
        bindListeners();
    }

    private ImageView background;

    private void initViews() {
        background = findViewById(R.id.iv_background);
        background.setImageResource(R.mipmap._shouyibeijing);

        backButton = findViewById(R.id.iv_back);
        productName = findViewById(R.id.tv_product_name);
        totalProfit = findViewById(R.id.tv_total_profit);
        netAsset = findViewById(R.id.tv_net_asset);
        lastMonthProfit = findViewById(R.id.tv_last_mon_profit);
        startFunds = findViewById(R.id.tv_start_funds);
        todayProfit = findViewById(R.id.tv_today_profit);
        operatedAt = findViewById(R.id.tv_operated_at);
        productInfo = findViewById(R.id.tv_product_info);
        concatServer = findViewById(R.id.tv_concat_server);
        starScore = findViewById(R.id.pie_chart);
        lineChart = findViewById(R.id.Line_Char);
        radarView = findViewById(R.id.rv_radar_view);
        oneMonthTab = findViewById(R.id.tv_before_one_month);
        threeMonthTab = findViewById(R.id.tv_before_three_month);
        allTab = findViewById(R.id.tv_before_all);
        yieldMonthLayout = findViewById(R.id.ll_yield_month);
        nowShareSpaceList = findViewById(R.id.rv_now_share_space);
        allShareSpaceList = findViewById(R.id.rv_all_share_space);
        teacherOpinionList = findViewById(R.id.rv_teacher_opinion);
        shockConfigureList = findViewById(R.id.rv_shock_configure);
        allPositionsView = findViewById(R.id.tv_all_chi_cang);
        allAdjustView = findViewById(R.id.tv_all_tiao_cang);
        distributionView = findViewById(R.id.tv_details_share_space);
        allOpinionView = findViewById(R.id.tv_all_opinion);
        starScoreDetails = findViewById(R.id.tv_star_score);
        starScoreDetailsView = findViewById(R.id.tv_star_score_details);

        // A RecyclerView displays nothing until it has a layout manager, so the four lists each
        // get a vertical LinearLayoutManager before any adapter arrives.
        initLayoutManagers();
    }

    private void initLayoutManagers() {
        nowShareSpaceList.setLayoutManager(new LinearLayoutManager(this));
        allShareSpaceList.setLayoutManager(new LinearLayoutManager(this));
        teacherOpinionList.setLayoutManager(new LinearLayoutManager(this));
        shockConfigureList.setLayoutManager(new LinearLayoutManager(this));
    }

    private void loadData() {
        // A missing extra leaves productId at -1, and the requests below are still sent with that
        // id.
        productId = getIntent().getIntExtra("productId", -1);

        loadProductDetail();

        loadTiaoCang();

        loadChiCang();

        // The first chart load uses the same start time as the oneMonthTab handler, so the initial
        // chart matches that tab's range.
        loadLineChart(DateUtils.getWeekStartSeconds() + "");

        loadTeacherOpinion();
    }

    private void loadProductDetail() {
        // The login flag gates the request; when it is false nothing is sent, no callback fires,
        // and the views keep their layout defaults.
        boolean isLogin = loginCache.getBoolean("isLogin");
        String accessToken = loginCache.getString("accessTokenVip");
        if (isLogin) {
            // The URL is the portfolio endpoint followed directly by productId, for example id 42
            // gives ApiUrls.portfolios + "42".
            c request = OkGo.a(ApiUrls.portfolios + productId)
                    .a("accessToken", accessToken);
            // The Type passed here is the class handleResult later tests with instanceof, so each
            // loader's bean class selects the branch its response lands in.
            request.a(new ResponseCallback<ZhangGuBean.DataBean>(ZhangGuBean.DataBean.class, this));
        }
    }

    /**
     * Recent adjustments for the product; the response fills nowShareSpaceList with at most three
     * rows.
     */
    private void loadTiaoCang() {
        boolean isLogin = loginCache.getBoolean("isLogin");
        String accessToken = loginCache.getString("accessTokenVip");
        if (isLogin) {
            com.lzy.okgo.i.c request = OkGo.a(ApiUrls.portfoliosTp + productId)
                    .a("accessToken", accessToken);
            request.a(new ResponseCallback<TiaoCangBean.DataBean>(TiaoCangBean.DataBean.class, this));
            System.out.println(ApiUrls.portfoliosTp + productId);
        }
    }

    /**
     * Current holdings; the response fills allShareSpaceList and is also regrouped by sector into
     * chiCangGroup.
     */
    private void loadChiCang() {
        boolean isLogin = loginCache.getBoolean("isLogin");
        String accessToken = loginCache.getString("accessTokenVip");
        if (isLogin) {
            com.lzy.okgo.i.c request = OkGo.a(ApiUrls.portfoliosPosition + productId)
                    .a("accessToken", accessToken);
            request.a(new ResponseCallback<ChiCangBean.DataBean>(ChiCangBean.DataBean.class, this));
        }
    }

    /**
     * startTime is the string form of a DateUtils value and is appended directly after productId;
     * each tab click calls this again with its own start time.
     */
    private void loadLineChart(String startTime) {
        boolean isLogin = loginCache.getBoolean("isLogin");
        String accessToken = loginCache.getString("accessTokenVip");
        if (isLogin) {
            com.lzy.okgo.i.c request = OkGo.a(ApiUrls.portfoliosProfits + productId + "" + startTime)
                    .a("accessToken", accessToken);
            request.a(new ResponseCallback<LineChartBean.DataBean>(LineChartBean.DataBean.class, this));
        }
    }

    /**
     * Opinion entries for the product; at most three are shown in teacherOpinionList.
     */
    private void loadTeacherOpinion() {
        boolean isLogin = loginCache.getBoolean("isLogin");
        String accessToken = loginCache.getString("accessTokenVip");
        if (isLogin) {
            com.lzy.okgo.i.c request = OkGo.a(ApiUrls.portfoliosVp + productId)
                    .a("accessToken", accessToken);
            request.a(new ResponseCallback<TeacherOpinionBean.DataBean>(TeacherOpinionBean.DataBean.class, this));
        }
    }

    /**
     * Shared callback for all five loaders: the Type and this activity go to JsonCallback, and the
     * overrides forward into the activity, so one class serves every bean type.
     */
    protected class ResponseCallback<T> extends JsonCallback<T> {
        public ResponseCallback(Type type, Context context) {
            super(type, context);
        }

        @Override
        public void a(T t, Call call, Response response) {
            // The overload taking the value, the Call and the Response hands the value to
            // handleResult, whose instanceof chain decides what it updates.
            handleResult(t);
        }

        @Override
        public void a(T t, Exception e) {
            // The superclass runs first in this and the next two overrides, then the matching
            // activity hook; the hooks are empty in this class.
            super.a(t, e);
            onLoadFailed();
        }

        @Override
        public void a(com.lzy.okgo.i.b_2 request) {
            super.a(request);
            onStartLoading();
        }

        @Override
        public void a(Call call, Response response, Exception e) {
            super.a(call, response, e);
            onFinishLoading();
        }
    }

    /**
     * Exactly one branch runs per value, chosen by its runtime class; a value of any other type is
     * ignored. The three list branches show at most the first three items: five opinions show
     * items 0, 1 and 2, while a list of three or fewer is handed to the adapter as it is.
     */
    public <T> void handleResult(T records) {
        if (records instanceof TeacherOpinionBean.DataBean) {
            TeacherOpinionBean.DataBean data = (TeacherOpinionBean.DataBean) records;
            if (data.getLists().size() > 3) {
                List<TeacherOpinionBean.DataBean.ListsBean> teacherOpinion = new ArrayList<>();
                teacherOpinion.add(data.getLists().get(0));
                teacherOpinion.add(data.getLists().get(1));
                teacherOpinion.add(data.getLists().get(2));
                teacherOpinionList.setAdapter(new TeacherOpinionAdapter(R.layout.item_teacher_opinion, teacherOpinion));
            } else {
                teacherOpinionList.setAdapter(new TeacherOpinionAdapter(R.layout.item_teacher_opinion, data.getLists()));
            }
        } else if (records instanceof TiaoCangBean.DataBean) {
            TiaoCangBean.DataBean data = (TiaoCangBean.DataBean) records;
            // Same three-item trim as the opinion list, applied to the adjustment records.
            if (data.getTp().size() > 3) {
                List<TiaoCangBean.DataBean.TpBean> allSharePlaces = new ArrayList<>();
                allSharePlaces.add(data.getTp().get(0));
                allSharePlaces.add(data.getTp().get(1));
                allSharePlaces.add(data.getTp().get(2));
                nowShareSpaceList.setAdapter(new TiaoCangAdapter(R.layout.item_tiao_cang, allSharePlaces));
            } else {
                nowShareSpaceList.setAdapter(new TiaoCangAdapter(R.layout.item_tiao_cang, data.getTp()));
            }
        } else if (records instanceof ChiCangBean.DataBean) {
            ChiCangBean.DataBean data = (ChiCangBean.DataBean) records;
            if (data.getPositions().size() > 3) {
                List<ChiCangBean.DataBean.PositionsBean> positions = new ArrayList<>();
                positions.add(data.getPositions().get(0));
                positions.add(data.getPositions().get(1));
                positions.add(data.getPositions().get(2));
                allShareSpaceList.setAdapter(new ChiCangAdapter(R.layout.item_chi_cang, positions));
            } else {
                allShareSpaceList.setAdapter(new ChiCangAdapter(R.layout.item_chi_cang, data.getPositions()));
            }
            // Grouping uses the full positions list, not the three-row slice, so the pie and
            // sector list cover every holding.
            chiCangGroup = buildChiCangGroup((ChiCangBean.DataBean) records);
            // A null group, which comes from an empty or missing positions list, leaves the pie
            // chart and sector list as they were.
            if (chiCangGroup != null) {
                drawPieChart();

                drawShockConfigure();
            }
        } else if (records instanceof LineChartBean.DataBean) {
            // Fresh lists on every response, so switching tabs replaces the chart data instead of
            // appending to the previous range.
            dates = new ArrayList<>();
            profitEntries = new ArrayList<>();
            hs300Entries = new ArrayList<>();
            LineChartBean.DataBean data = (LineChartBean.DataBean) records;
            if (data.getProfits() != null && data.getProfits().size() != 0) {
                // X values are list indices, not timestamps; the dates list supplies the label for
                // each index. With three records, the points sit at x = 0, 1 and 2 and are
                // labelled with their three formatted dates.
                for (int i = 0; i < data.getProfits().size(); i++) {
                    String date = DateUtils.formatDateDashed(data.getProfits().get(i).getDateTime());
                    dates.add(date);
                }
                for (int i = 0; i < data.getProfits().size(); i++) {
                    // totalProfits and hs300TotalProfits are narrowed to float for the chart
                    // entries.
                    profitEntries.add(new Entry(i, (float) data.getProfits().get(i).getTotalProfits()));
                }
                for (int i = 0; i < data.getProfits().size(); i++) {
                    hs300Entries.add(new Entry(i, (float) data.getProfits().get(i).getHs300TotalProfits()));
                }

                LineChartManager.getInstance(lineChart, dates, profitEntries, hs300Entries).setup();
            } else {
                // With no profit records, the chart is still set up, but with three empty lists.
                LineChartManager.getInstance(lineChart, dates, profitEntries, hs300Entries).setup();
            }
        } else if (records instanceof ZhangGuBean.DataBean) {
            ZhangGuBean.DataBean data = (ZhangGuBean.DataBean) records;
            // Null or empty strings are written as empty text, so each of these five views is
            // overwritten on every response.
            productName.setText(TextUtils.isEmpty(data.getProductName()) ? "" : data.getProductName());
            totalProfit.setText(TextUtils.isEmpty(data.getTotalProfit()) ? "" : data.getTotalProfit());
            todayProfit.setText(TextUtils.isEmpty(data.getTodayProfit()) ? "" : data.getTodayProfit());
            lastMonthProfit.setText(TextUtils.isEmpty(data.getLastMonProfit()) ? "" : data.getLastMonProfit());
            productInfo.setText(TextUtils.isEmpty(data.getSummary()) ? "" : data.getSummary());
            // The "0.00" pattern fixes two decimals, for example "100000" becomes "100000.00" and
            // "12.3" becomes "12.30". Unlike the fields above, an empty value leaves the previous
            // text in place. Non-numeric text throws NumberFormatException from Float.parseFloat.
            DecimalFormat df = new DecimalFormat("0.00");
            if (!TextUtils.isEmpty(data.getStartFunds())) {
                String startProfitStr = df.format(Float.parseFloat(data.getStartFunds()));
                startFunds.setText(startProfitStr);
            }
            if (!TextUtils.isEmpty(data.getNetAsset())) {
                String netAssetStr = df.format(Float.parseFloat(data.getNetAsset()));
                netAsset.setText(netAssetStr);
            }
            operatedAt.setText(DateUtils.formatDateTime(data.getPublicTime()));

            // The five rating values are parsed as integers, with "1" used for any that are empty;
            // the five names are built in the same order, so title k labels value k. invalidate
            // forces the radar to redraw with the new data.
            if (data.getRating() != null) {
                float[] ratingValue = new float[]{Integer.parseInt(TextUtils.isEmpty(data.getRating().getRating_1v()) ? "1" : data.getRating().getRating_1v()),
                        Integer.parseInt(TextUtils.isEmpty(data.getRating().getRating_2v()) ? "1" : data.getRating().getRating_2v()),
                        Integer.parseInt(TextUtils.isEmpty(data.getRating().getRating_3v()) ? "1" : data.getRating().getRating_3v()),
                        Integer.parseInt(TextUtils.isEmpty(data.getRating().getRating_4v()) ? "1" : data.getRating().getRating_4v()),
                        Integer.parseInt(TextUtils.isEmpty(data.getRating().getRating_5v()) ? "1" : data.getRating().getRating_5v())

                };

                String[] ratingName = new String[]{data.getRating().getRating_1n(), data.getRating().getRating_2n(),
                        data.getRating().getRating_3n(), data.getRating().getRating_4n(), data.getRating().getRating_5n()};

                radarView.setData(ratingValue);
                radarView.setTitles(ratingName);
                radarView.invalidate();
            }
        }
    }

    /**
     * One slice per sector, in chiCangGroup's current order, valued by parsing the sector's summed
     * position string with PercentUtils.parsePercent and labelled with the sector name.
     */
    private void drawPieChart() {
        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        for (int i = 0; i < chiCangGroup.getBlockGroup().size(); i++) {
            float blockPosition = PercentUtils.parsePercent(chiCangGroup.getBlockGroup().get(i).getBlockPosition());
            String label = chiCangGroup.getBlockGroup().get(i).getBlock();
            pieEntries.add(new PieEntry(blockPosition, label));
        }

        // The group's total position is parsed and formatted with two decimals, then handed to
        // PieChartManager along with the slices.
        float totalPO = PercentUtils.parsePercent(chiCangGroup.getTotalPosition());
        String starScoreText = new DecimalFormat("0.00").format(totalPO);

        PieChartManager.getInstance(starScore, starScoreText, pieEntries).setup();
    }

    /**
     * Five colour entries, one per rank, cap the sector list at five rows. The loop stops at
     * whichever is smaller, the sector count or five: eight sectors give five rows, and two
     * sectors give two.
     */
    private void drawShockConfigure() {
        List<Integer> shockConfigureLevels = new ArrayList<>();//颜色，最多五个板块
        shockConfigureLevels.add(ColorTemplate.rgb(""));
        shockConfigureLevels.add(ColorTemplate.rgb(""));
        shockConfigureLevels.add(ColorTemplate.rgb(""));
        shockConfigureLevels.add(ColorTemplate.rgb(""));
        shockConfigureLevels.add(ColorTemplate.rgb(""));

        List<ChiCangGroupBean.BlockGroup> shockConfigures = chiCangGroup.getBlockGroup();
        // Sorts chiCangGroup's own list in place, largest position first. The pie has already been
        // drawn in first-seen order, but the bean later passed to the detail screen carries this
        // sorted order.
        Collections.sort(shockConfigures, new BlockGroupComparator());

        List<StockConfigureBean> datas = new ArrayList<>();
        // An empty sector list returns before any adapter is set, so the list keeps whatever it
        // showed before.
        if (shockConfigures.size() == 0) {
            return;
        } else {
            for (int i = 0; i < shockConfigures.size() && i < 5; i++) {
                datas.add(new StockConfigureBean(shockConfigureLevels.get(i), shockConfigures.get(i).getBlock()));
            }
            shockConfigureList.setAdapter(new StockConfigureAdapter(R.layout.item_shock_configure, datas));
        }
    }

    /**
     * Raw Comparator, so both arguments are cast to BlockGroup; any other element type would throw
     * ClassCastException.
     */
    public class BlockGroupComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByPosition((ChiCangGroupBean.BlockGroup) o1, (ChiCangGroupBean.BlockGroup) o2);
        }

        /**
         * Orders sectors by parsed position, descending: 30 against 12.5 returns -1, so the 30
         * sector comes first. Equal values return 0, and because Collections.sort is stable, ties
         * keep their first-seen order.
         */
        public int compareByPosition(ChiCangGroupBean.BlockGroup lhs, ChiCangGroupBean.BlockGroup rhs) {
            float lhs_position = PercentUtils.parsePercent(lhs.getBlockPosition());
            float rhs_position = PercentUtils.parsePercent(rhs.getBlockPosition());

            if (lhs_position > rhs_position) {
                return -1;
            } else if (lhs_position < rhs_position) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Groups positions by the exact sector string from getBlocks, in the order each sector first
     * appears. Positions in sectors Bank, Tech, Bank give two groups, Bank holding stocks 1 and 3
     * and Tech holding stock 2. Each position's string is folded with PercentUtils.addPercents
     * into both its group's blockPosition and the overall totalPosition. Null or empty input
     * returns null after logging.
     */
    private ChiCangGroupBean buildChiCangGroup(ChiCangBean.DataBean raw) {
        ChiCangGroupBean result;

        if (raw == null || raw.getPositions() == null || raw.getPositions().size() == 0) {
            Logger.d("调仓、持仓： 牛人掌股已购买页面持仓为空");
            return null;
        } else {
            int positionSize = raw.getPositions().size();

            result = new ChiCangGroupBean();

            //遍历持仓
            for (int i = 0; i < positionSize; i++) {
                String blockName = raw.getPositions().get(i).getBlocks();
                String stockName = raw.getPositions().get(i).getStockName();
                String stockCode = raw.getPositions().get(i).getStockCode();
                String position = raw.getPositions().get(i).getPosition();

                // The first position creates the group list together with its first group; the
                // group's starting blockPosition is whatever the new bean holds before addPercents
                // runs.
                if (result.getBlockGroup() == null) {
                    result.setBlockGroup(new ArrayList<>());
                    ChiCangGroupBean.BlockGroup blockGroup = new ChiCangGroupBean.BlockGroup();
                    blockGroup.setBlock(blockName);
                    blockGroup.setStockGroup(new ArrayList<>());
                    ChiCangGroupBean.BlockGroup.StockGroup stockGroupItem = new ChiCangGroupBean.BlockGroup.StockGroup();
                    stockGroupItem.setStockName(stockName);
                    stockGroupItem.setStockCode(stockCode);
                    stockGroupItem.setStockPosition(position);
                    blockGroup.getStockGroup().add(stockGroupItem);
                    blockGroup.setBlockPosition(PercentUtils.addPercents(position, blockGroup.getBlockPosition()));

                    result.getBlockGroup().add(blockGroup);
                    result.setTotalPosition(PercentUtils.addPercents(position, result.getTotalPosition()));
                } else {
                    boolean hasSimilarBlock = false;

                    List<ChiCangGroupBean.BlockGroup> blockGroups = result.getBlockGroup();
                    // Sector names are unique in the list by construction, so at most one group
                    // matches. The loop does not break early, but a match still adds the position
                    // only once.
                    for (int j = 0; j < result.getBlockGroup().size(); j++) {
                        ChiCangGroupBean.BlockGroup item = blockGroups.get(j);
                        if (item.getBlock().equals(blockName)) {
                            hasSimilarBlock = true;

                            item.getStockGroup().add(new ChiCangGroupBean.BlockGroup.StockGroup(stockName, stockCode, position, blockName));
                            item.setBlockPosition(PercentUtils.addPercents(position, item.getBlockPosition()));

                            result.setTotalPosition(PercentUtils.addPercents(position, result.getTotalPosition()));
                        }
                    }

                    // A sector not seen before gets a new group, built the same way as the very
                    // first one and appended at the end.
                    if (!hasSimilarBlock) {
                        ChiCangGroupBean.BlockGroup blockGroup = new ChiCangGroupBean.BlockGroup();
                        blockGroup.setBlock(blockName);
                        blockGroup.setStockGroup(new ArrayList<>());
                        ChiCangGroupBean.BlockGroup.StockGroup stockGroupItem = new ChiCangGroupBean.BlockGroup.StockGroup();
                        stockGroupItem.setStockName(stockName);
                        stockGroupItem.setStockCode(stockCode);
                        stockGroupItem.setStockPosition(position);
                        blockGroup.getStockGroup().add(stockGroupItem);
                        blockGroup.setBlockPosition(PercentUtils.addPercents(position, blockGroup.getBlockPosition()));

                        result.getBlockGroup().add(blockGroup);
                        result.setTotalPosition(PercentUtils.addPercents(position, result.getTotalPosition()));
                    }
                }
            }
            // Logs the finished grouping as text and as JSON; a serialisation failure is only
            // printed and does not stop the result being returned.
            Logger.d("" + result.toString());
            try {
                Logger.json(JsonUtils.toJson(result));
            } catch (Exception el) {
                el.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 页面的数据加载之前的钩子
     */
    public void onStartLoading() {
    }

    /**
     * 页面的数据加载完毕的钩子
     */
    public void onFinishLoading() {
    }

    /**
     * 页面的数据加载失败的钩子
     */
    public void onLoadFailed() {
    }

    /**
     * The three range tabs each reload the chart with their own DateUtils start time. Each one
     * colours its own background bule_4b and resets the other two to white, so exactly one tab is
     * highlighted after any click.
     */
    private void bindListeners() {
        oneMonthTab.setOnClickListener(v -> {
            StatService.onEvent(this, "", "pass", 1);
            loadLineChart(DateUtils.getWeekStartSeconds() + "");
            oneMonthTab.setBackgroundColor(ContextCompat.getColor(this, R.color.bule_4b));
            threeMonthTab.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            allTab.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        });

        threeMonthTab.setOnClickListener(v -> {
            StatService.onEvent(this, "", "pass", 1);

            loadLineChart(DateUtils.getTwoWeeksStartSeconds() + "");
            oneMonthTab.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            threeMonthTab.setBackgroundColor(ContextCompat.getColor(this, R.color.bule_4b));
            allTab.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        });

        allTab.setOnClickListener(v -> {
            StatService.onEvent(this, "", "pass", 1);

            loadLineChart(DateUtils.getMonthStartSeconds() + "");
            oneMonthTab.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            threeMonthTab.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            allTab.setBackgroundColor(ContextCompat.getColor(this, R.color.bule_4b));
        });

        // Each detail link opens ZhangGuDetailsActivity with productId and a needJumpFragment
        // string that selects the section to show; only the adjust link also sends chiCangGroup.
        allPositionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(ZhangGuActivity.this, "NrzgBought_Position_231", "pass", 1);
                Intent jump = new Intent(ZhangGuActivity.this, ZhangGuDetailsActivity.class);
                jump.putExtra("needJumpFragment", "");
                jump.putExtra("productId", productId);
                startActivity(jump);
            }
        });

        allAdjustView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(ZhangGuActivity.this, "NrzgBought_Adjust_231", "pass", 1);
                Intent jump = new Intent(ZhangGuActivity.this, ZhangGuDetailsActivity.class);
                jump.putExtra("needJumpFragment", "TiaoCang");
                jump.putExtra("productId", productId);
                // putExtra accepts the bean only because ChiCangGroupBean is Serializable or
                // Parcelable; it is null if no holdings have loaded.
                jump.putExtra("ChiCangGroupBean", chiCangGroup);
                startActivity(jump);
            }
        });

        distributionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(ZhangGuActivity.this, "NrzgBought_Distribution_231", "pass", 1);
                Intent jump = new Intent(ZhangGuActivity.this, ZhangGuDetailsActivity.class);
                jump.putExtra("needJumpFragment", "DetailsCang");
                jump.putExtra("productId", productId);
                startActivity(jump);
            }
        });

        allOpinionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent jump = new Intent(ZhangGuActivity.this, ZhangGuDetailsActivity.class);
                jump.putExtra("needJumpFragment", "AllOpinion");
                jump.putExtra("productId", productId);
                startActivity(jump);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Toggles the details view between VISIBLE and GONE and swaps the right-hand arrow to
        // match; a view that is INVISIBLE matches neither branch and is left alone. setBounds is
        // needed because setCompoundDrawables draws using the drawable's own bounds.
        starScoreDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int visible = starScoreDetailsView.getVisibility();
                if (visible == View.VISIBLE) {
                    starScoreDetails.setText("");
                    starScoreDetailsView.setVisibility(View.GONE);

                    Drawable right = ContextCompat.getDrawable(ZhangGuActivity.this, R.mipmap._jiantou_xia);
                    right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                    starScoreDetails.setCompoundDrawables(null, null, right, null);
                } else if (visible == View.GONE) {
                    starScoreDetails.setText("");
                    starScoreDetailsView.setVisibility(View.VISIBLE);

                    Drawable top = ContextCompat.getDrawable(ZhangGuActivity.this, R.mipmap._jiantou_shang);
                    top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                    starScoreDetails.setCompoundDrawables(null, null, top, null);
                }
            }
        });

        // Contact link, handed to ContactUtils with this activity.
        concatServer.setOnClickListener(v -> ContactUtils.callServiceLine(this));

        // Touch listener from the adapter library; the position indexes the adapter's own data,
        // which here is the trimmed list of at most three adjustment records, so the cast to
        // TpBean matches what TiaoCangAdapter was given.
        nowShareSpaceList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int positions) {
                TiaoCangBean.DataBean.TpBean bean = (TiaoCangBean.DataBean.TpBean) adapter.getData().get(positions);
                CodeFormatter.formatCode(bean.getStockCode());
                // Opens the stock chart with the record's name and its CodeFormatter-formatted
                // code.
                StockChartActivity.start(ZhangGuActivity.this, bean.getStockName(), CodeFormatter.formatCode(bean.getStockCode()));

            }
        });

        // Same flow for holdings: the clicked PositionsBean from the up-to-three-row list opens
        // its stock chart.
        allShareSpaceList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int positions) {
                ChiCangBean.DataBean.PositionsBean bean = (ChiCangBean.DataBean.PositionsBean) adapter.getData().get(positions);
                CodeFormatter.formatCode(bean.getStockCode());
                StockChartActivity.start(ZhangGuActivity.this, bean.getStockName(), CodeFormatter.formatCode(bean.getStockCode()));
            }
        });
    }
}
