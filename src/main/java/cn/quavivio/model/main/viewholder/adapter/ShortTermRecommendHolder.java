/*
 * Renders one of two views for a short-term stock recommendation product. One is a purchase prompt
 * with price, period and cover image; the other is the latest recommendation with its prices,
 * text, video button and a live quote. onData picks the prompt for a null message or an inactive
 * product; otherwise it issues a quote-token request and the recommendation request, and the
 * recommendation response builds the card and starts polling. Polling reads hsToken and
 * currentRecommend at each tick, so both may change underneath it, and showing the prompt stops
 * it. Each render inflates a fresh root and replaces whatever the container held.
 */
package cn.quavivio.model.main.viewholder.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.api.ServerUrls;
import cn.talrolor.base.BaseContentView;
import cn.talrolor.base.JsonCallback;
import cn.talrolor.base.MyApplication;
import cn.quavivio.bean.niuke.ProductControlBean;
import cn.quavivio.bean.product.GoToActBean;
import cn.quavivio.bean.product.StockBean;
import cn.quavivio.bean.product.StockRecommendBean;
import cn.quavivio.bean.stock.HengshengToken;
import cn.quavivio.model.product.activity.StockDetailActivity;
import cn.quavivio.model.product.api.ProductStatReporter;
import cn.quavivio.model.stock.StockChartActivity;
import cn.quavivio.model.stock.StockDataParser;
import cn.quavivio.model.video.activity.LivePlaybackActivity;
import cn.quavivio.third.http.JsonUtils;
import cn.quavivio.util.CodeFormatter;
import cn.quavivio.util.DateUtils;
import cn.quavivio.util.NiukeNavigator;
import cn.quavivio.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.lzy.okgo.c.d;
import com.lzy.okgo.i.c;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

import rx.functions.Action1;
import rx.Observable;

public class ShortTermRecommendHolder extends BaseContentView implements View.OnClickListener {


    private LinearLayout notLoginLayout;
    private FrameLayout container;
    private LinearLayout feeLayout;
    private TextView priceText;
    private TextView monthText;
    private TextView periodText;
    /**
     * Set by onData from a non-null message; the prompt, the clicks and loadRecommend read it.
     */
    private ProductControlBean productControl;
    private TextView spaceText;

    private TextView gotoDetailText;
    private ImageView videoCoverImage;
    //买入价
    private TextView buyPriceText;
    //目标价
    private TextView targetPriceText;
    //止损价
    private TextView stopPriceText;


    //股票名称
    private TextView stockNameAmText;

    //股票代码
    private TextView stockContentText;
    //推荐理由描述
    private TextView recomReasonText;
    //推荐时间
    private TextView newsTimeText;
    //推荐内容信息
    private TextView newsContentText;

    private RelativeLayout stockDetailLayout;
    private RelativeLayout stockRateLayout;

    private RelativeLayout recommendLayout;

    private TextView stockNameText;
    private TextView stockCodeText;

    private LinearLayout loginLayout;
    private RelativeLayout tagLayout;

    /**
     * First recommendation of the last response. The click lambdas and each poll tick read this
     * field when they run, so they follow the newest one.
     */
    private StockRecommendBean.DataBean.RecommendsBean currentRecommend;
    /**
     * Created once and reused; updateRecommendViews overwrites its stock fields and ids on each
     * render.
     */
    private GoToActBean gotoBean;

    private ImageView videoButton;

    /**
     * The single quote poll. It is kept after unsubscribing so startPolling can tell a stopped
     * poll from none and subscribe again.
     */
    private rx.Subscription pollSubscription;
    private TextView lastPriceText;
    private TextView changeText;
    private TextView changeRateText;

    /**
     * A null message shows the prompt without touching productControl. activeFlag 1 fires both
     * requests; their responses may arrive in either order, and early polls carry whatever hsToken
     * holds then. Any other flag shows the prompt with the message's price and period.
     */
    @Override
    public <T> void onData(T msg) {
        super.onData(msg);
        if (msg == null) {
            showLoginPrompt();
        } else {
            productControl = (ProductControlBean) msg;
            if (productControl.activeFlag == 1) {
                fetchToken();
                loadRecommend("" + productControl.activationsId);
            } else {

                showLoginPrompt();
            }
        }
    }

    private RelativeLayout recommendTimeLayout;
    private RelativeLayout notRecommendLayout;
    private LinearLayout suggestLayout;

    public ShortTermRecommendHolder(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        container = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.empty_container, null);
        return container;
    }

    /**
     * Inflates a fresh recommendation layout, caches its views, and fills them before swapping the
     * layout into the container. Every lookup here must happen first, because updateRecommendViews
     * writes to these fields.
     */
    private void showRecommend(StockRecommendBean.DataBean data) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_dxjj_bought, null);
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setBackgroundColor(Color.WHITE);
        tagLayout = root.findViewById(R.id.rl_duan_jin_tag);
        tagLayout.setOnClickListener(this);

        stockDetailLayout = root.findViewById(R.id.rl_stock_detail);
        stockRateLayout = root.findViewById(R.id.rl_stock_rate);

        tagLayout = root.findViewById(R.id.rl_duan_jin_tag);
        loginLayout = root.findViewById(R.id.ll_duan_jin_login);
        notRecommendLayout = root.findViewById(R.id.not_recomm_jin);
        recommendLayout = root.findViewById(R.id.duan_jin_recommend);
        buyPriceText = root.findViewById(R.id.tv_buy_price_duan);
        targetPriceText = root.findViewById(R.id.tv_target_price_duan);
        stopPriceText = root.findViewById(R.id.tv_stop_price_duan);
        spaceText = root.findViewById(R.id.tv_space_duan);

        stockNameAmText = root.findViewById(R.id.tv_stock_name_am);
        stockContentText = root.findViewById(R.id.tv_stock_content_am);
        recomReasonText = root.findViewById(R.id.tv_recom_reason_am);
        newsContentText = root.findViewById(R.id.tv_news_content_am);

        suggestLayout = root.findViewById(R.id.ll_suggest_duan);
        recommendTimeLayout = root.findViewById(R.id.include_recommend_time_jin);
        gotoDetailText = root.findViewById(R.id.tv_goto_detail_am);
        newsTimeText = root.findViewById(R.id.tv_news_time);
        stockNameText = root.findViewById(R.id.tv_stock_detail_name);
        stockCodeText = root.findViewById(R.id.tv_stock_detail_code);
        lastPriceText = root.findViewById(R.id.tv_stock_last);
        changeText = root.findViewById(R.id.tv_stock_change);
        changeRateText = root.findViewById(R.id.tv_stock_change_rate);
        videoButton = root.findViewById(R.id.iv_dxjj_video);
        updateRecommendViews(data);
        container.removeAllViews();
        container.addView(root);
    }

    private void updateRecommendViews(StockRecommendBean.DataBean data) {

        // The total count is tested first, so the placeholder bean from loadRecommend, which sets
        // only totalNumber to 0, is handled without reading its recommends list.
        if (data.getTotalNumber() == 0 || data.getRecommends().size() == 0) {
            notRecommendLayout.setVisibility(View.VISIBLE);
            recommendTimeLayout.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
        } else {
            recommendLayout.setVisibility(View.VISIBLE);
            recommendTimeLayout.setVisibility(View.VISIBLE);

            currentRecommend = data.getRecommends().get(0);
            // Called on every non-empty render; startPolling does nothing while a poll is active,
            // so repeated renders keep a single ticker.
            startPolling();
            // A null or empty buy price selects the reason view with title and content; otherwise
            // the price block with buy, target, stop and space values is shown.
            if (TextUtils.isEmpty(currentRecommend.getBuyPrice())) {
                suggestLayout.setVisibility(View.GONE);
                recomReasonText.setVisibility(View.VISIBLE);
                stockNameAmText.setText(currentRecommend.getStockName());
                stockContentText.setText("" + currentRecommend.getStockCode());
                String recommText=currentRecommend.getTitle();
                // A missing title falls back to a fixed string.
                if (recommText==null){
                    recommText="服务器理由";
                }
                recomReasonText.setText(recommText);
                newsContentText.setText(Html.fromHtml(currentRecommend.getContent()));
            } else {
                suggestLayout.setVisibility(View.VISIBLE);
                recomReasonText.setVisibility(View.GONE);


                buyPriceText.setText(currentRecommend.getBuyPrice());
                targetPriceText.setText(currentRecommend.getTargetPrice());
                stopPriceText.setText(currentRecommend.getStopPrice());
                spaceText.setText(currentRecommend.getSpace());

                stockNameAmText.setText(currentRecommend.getStockName());
                newsContentText.setText(Html.fromHtml(currentRecommend.getContent()));
                stockContentText.setText("" + currentRecommend.getStockCode());

            }
            newsTimeText.setText(DateUtils.formatTimeString("" + currentRecommend.getReleasedAt()) + "推荐");



            if (gotoBean == null) {
                gotoBean = new GoToActBean();
            }
            gotoBean.setStockName(currentRecommend.getStockName());
            gotoBean.setStockCode(currentRecommend.getStockCode());
            gotoBean.setRecommendId(currentRecommend.getRecommendId());
            gotoBean.setProductId(currentRecommend.getProductId());

            stockNameText.setText(currentRecommend.getStockName());
            stockCodeText.setText(currentRecommend.getStockCode());

            // The button shows when at least one of the three URLs is non-empty.
            if (TextUtils.isEmpty(currentRecommend.getMp4SdUrl()) && TextUtils.isEmpty(currentRecommend.getHlsMobileUrl()) && TextUtils.isEmpty(currentRecommend.getHlsHdUrl())) {
                videoButton.setVisibility(View.GONE);
            } else {
                videoButton.setVisibility(View.VISIBLE);
            }



            // Reports the click, then opens the stock detail screen with gotoBean.
            stockDetailLayout.setOnClickListener(v -> {
                //股票数据
                ProductStatReporter.reportStockEntryClick();
                openDetail(gotoBean);
            });

            stockRateLayout.setOnClickListener(v -> {
                //股票K线图
                ProductStatReporter.reportStockMarketClick();
                StockChartActivity.start(context, currentRecommend.getStockName(), CodeFormatter.formatCode(currentRecommend.getStockCode()));
            });


            videoButton.setOnClickListener(v -> {
                Intent intent = new Intent();

                boolean mp4UrlEmpty = TextUtils.isEmpty(currentRecommend.getMp4SdUrl());
                boolean hlsMobileUrlEmpty = TextUtils.isEmpty(currentRecommend.getHlsMobileUrl());
                boolean hlsHdUrlEmpty = TextUtils.isEmpty(currentRecommend.getHlsHdUrl());

                if (mp4UrlEmpty && hlsMobileUrlEmpty && hlsHdUrlEmpty) {

                } else {
                    intent.setClass(context, LivePlaybackActivity.class);
                    intent.putExtra("播放类型", 3);
                    //优先高清 HLS，其次 MP4，最后移动端 HLS
                    if (!hlsHdUrlEmpty) {
                        intent.putExtra("url_url", currentRecommend.getHlsHdUrl());
                    }

                    // Each later branch requires every preferred URL to be empty, so only one
                    // url_url extra is written. Example: HD empty, MP4 "a" and mobile "b" puts
                    // "a"; the mobile branch is skipped because MP4 is not empty.
                    if (hlsHdUrlEmpty && !mp4UrlEmpty) {
                        intent.putExtra("url_url", currentRecommend.getMp4SdUrl());
                    }

                    if (hlsHdUrlEmpty && mp4UrlEmpty && !hlsMobileUrlEmpty) {
                        intent.putExtra("url_url", currentRecommend.getHlsMobileUrl());
                    }

                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Set by parseToken when the token response arrives; null until then, and it keeps its last
     * value if a later fetch yields nothing.
     */
    private String hsToken;
    /**
     * Latest parsed snapshot, replaced on each successful poll.
     */
    private StockBean stockQuote;
    /**
     * Created once; every subscription made by startPolling uses this same interval definition.
     */
    private Observable<Long> pollTicker;
    private List<rx.Subscription> subscriptions=new ArrayList<>();

    /**
     * Requests last price, change and change rate for the formatted code, using the current
     * hsToken. If StockDataParser returns no snapshot, the quote views stay as they were; failures
     * only go to the base callback.
     */
    private void pollQuote(String stockCode) {
        String fields = "last_px" + "," +
                "px_change" + "," +
                "px_change_rate";

        c request = com.lzy.okgo.a_2.a(ServerUrls.getQuoteBaseUrl() + "real")
                .a("access_token", hsToken, new boolean[0])
                .a("en_prod_code", stockCode, new boolean[0])
                .a("fields", fields, new boolean[0]);




        request.a(new d() {
            @Override
            public void a(String pullResponse, Call call, Response response) {
                stockQuote = StockDataParser.parseSnapshot(pullResponse, stockCode);
                if (stockQuote != null) {
                    updateQuoteColors();
                }
            }

            @Override
            public void a(Call call, Response response, Exception e) {
                super.a(call, response, e);
            }
        });
    }

    /**
     * The text of pxChange picks the style. Any "-" means falling, shown in green with the values
     * as formatted; exactly "0.0" is shown in black with fixed zeros; anything else is shown in
     * red with a "+" prefix. Example: change "0.35", rate "1.2" and last "10" give "+0.35",
     * "+1.20%" and "10.00" in red.
     */
    private void updateQuoteColors() {
        if (stockQuote.getPxChange().contains("-")) {
            lastPriceText.setTextColor(ContextCompat.getColor(context, R.color.green));
            changeText.setTextColor(ContextCompat.getColor(context, R.color.green));
            changeRateText.setTextColor(ContextCompat.getColor(context, R.color.green));
            changeText.setText(formatPrice(stockQuote.getPxChange()));
            changeRateText.setText(formatPrice(stockQuote.getPxChangeRate()) + "%");
            lastPriceText.setText(formatPrice(stockQuote.getLastPx()));
        } else if (stockQuote.getPxChange().equals("0.0")) {
            lastPriceText.setTextColor(ContextCompat.getColor(context, R.color.black));
            changeText.setTextColor(ContextCompat.getColor(context, R.color.black));
            changeRateText.setTextColor(ContextCompat.getColor(context, R.color.black));
            changeText.setText("0.00");
            changeRateText.setText("0.00%");
            lastPriceText.setText(formatPrice(stockQuote.getLastPx()));
        } else {
            lastPriceText.setTextColor(ContextCompat.getColor(context, R.color.red_c8));
            changeText.setTextColor(ContextCompat.getColor(context, R.color.red_c8));
            changeRateText.setTextColor(ContextCompat.getColor(context, R.color.red_c8));
            changeText.setText("+" + formatPrice(stockQuote.getPxChange()));
            changeRateText.setText("+" + formatPrice(stockQuote.getPxChangeRate()) + "%");
            lastPriceText.setText(formatPrice(stockQuote.getLastPx()));
        }
    }

    /**
     * gotoBean goes in the mRecommendBean extra. putExtra accepts a custom object only as
     * Serializable or Parcelable, so GoToActBean is one of these.
     */
    private void openDetail(GoToActBean gotoActBean) {
        Intent intent = new Intent();
        intent.putExtra("mRecommendBean", gotoActBean);
        intent.setClass(context, StockDetailActivity.class);
        context.startActivity(intent);
    }


    /**
     * Shows the purchase prompt: the fee block is made visible, the month label is hidden, and
     * price and period are filled when productControl is set. It can run with productControl null,
     * as onData does for a null first message; the price, period and cover then stay as inflated.
     */
    private void showLoginPrompt() {
        View root = LayoutInflater.from(context).inflate(R.layout.duan_jin_unlogin, null);
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        notLoginLayout = root.findViewById(R.id.duan_jin_not_login);
        videoCoverImage = root.findViewById(R.id.iv_duan_xian_img);
        notLoginLayout.setOnClickListener(this);
        feeLayout = root.findViewById(R.id.duan_jin_fu_fei);
        feeLayout.setVisibility(View.VISIBLE);
        priceText = root.findViewById(R.id.duan_jin_price);
        periodText = root.findViewById(R.id.duan_jin_period);
        monthText = root.findViewById(R.id.duan_jin_mouth);
        monthText.setVisibility(View.GONE);
        if (productControl != null) {
            priceText.setText(productControl.productPrice);
            periodText.setText(productControl.productPeriod);
        }

        // The cover URL passes through ViewUtils.fixUrlScheme first, and the placeholder image
        // shows until it loads.
        if (productControl != null) {
            // The drawable goes through error(), which Glide shows when the load fails; crossFade
            // fades the loaded image in over 1000 ms.
            Glide.with(MyApplication.getInstance())
                    .load(ViewUtils.fixUrlScheme(productControl.productImg))
                    .error(R.mipmap.placeholder_video_327_182)
                    .crossFade(1000)
                    .into(videoCoverImage);
        }
        // The prompt has no quote views, so polling is stopped before the recommendation layout is
        // removed.
        stopPolling();

        container.removeAllViews();
        container.addView(root);
    }

    /**
     * A null body or an empty list becomes a bean with totalNumber 0, so the card shows its
     * no-recommendation state instead of leaving the container untouched. A failed request
     * replaces everything with the purchase prompt.
     */
    private void loadRecommend(String id) {
        c request = com.lzy.okgo.a_2.a(ApiUrls.recommendsList + id)
                .a("accessToken", productControl.token);
        request.a(new JsonCallback<StockRecommendBean.DataBean>(StockRecommendBean.DataBean.class) {
            @Override
            public void a(StockRecommendBean.DataBean data, Call call, Response response) {
                if (data == null || data.getRecommends() == null||data.getRecommends().size()==0) {
                    StockRecommendBean.DataBean dataBean = new StockRecommendBean.DataBean();
                    dataBean.setTotalNumber(0);
                    showRecommend(dataBean);
                } else {
                    List<StockRecommendBean.DataBean.RecommendsBean> recommends = data.getRecommends();
                    if (recommends != null && recommends.size() > 0) {
                        showRecommend(data);
                    }
                }
            }

            @Override
            public void a(Call call, Response response, Exception e) {
                super.a(call, response, e);
                showLoginPrompt();
            }

            @Override
            public void a(StockRecommendBean.DataBean data, Exception e) {
                super.a(data, e);
            }
        });
    }


    /**
     * Only success is handled; a failed token request leaves hsToken unchanged, and polls keep
     * sending its current value.
     */
    private void fetchToken() {
        com.lzy.okgo.a_2.a(ServerUrls.getQuoteTokenUrl())
                .a(new d() {
                    @Override
                    public void a(String pullResponse, Call call, Response response) {
                        parseToken(pullResponse);
                    }
                });
    }

    /**
     * Leaves hsToken unchanged when the JSON gives no object or no data.
     */
    private void parseToken(String json) {
        HengshengToken hengshengToken = JsonUtils.fromJson(json, HengshengToken.class);
        if (hengshengToken != null) {
            HengshengToken.DataBean data = hengshengToken.getData();
            if (data != null) {
                hsToken = data.getHscloudToken();
            }
        }
    }

    /**
     * Each case reports its click first. The prompt's layout opens the product page by productId;
     * the tag on the recommendation card opens the activated product by activationsId. Other ids
     * do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.duan_jin_not_login:
                ProductStatReporter.reportDxjjClick();
                NiukeNavigator.openProduct(context, productControl.productId, productControl.groupName);
                break;
            case R.id.rl_duan_jin_tag:
                ProductStatReporter.reportBoughtDxjjClick();
                NiukeNavigator.openActivatedProduct(context, productControl.activationsId, productControl.groupName);
                break;
        }
    }
    /**
     * Keeps the reference after unsubscribing, so a later startPolling subscribes the same ticker
     * again.
     */
    public void stopPolling() {
        if (pollSubscription != null) {
            if (!pollSubscription.isUnsubscribed()) {
                pollSubscription.unsubscribe();
                System.out.println("dxjj 轮询停止了");
            }
        }
    }
    //200 毫秒后开始，每 5 秒刷新一次行情
    public void startPolling() {

        // There are three cases: with no poll yet, it subscribes; with a stopped poll, it
        // subscribes again; an active poll is left alone. Observable.interval emits on RxJava's
        // computation scheduler by default, so each tick's pollQuote call starts off the main
        // thread.
        if (pollTicker == null) {
            pollTicker = Observable.interval(200L, 5000L, TimeUnit.MILLISECONDS);
        }
        if (pollSubscription == null) {
            pollSubscription = pollTicker.subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    // currentRecommend is read at tick time, so a newer recommendation changes the
                    // polled code without resubscribing; the tick count starts at 0.
                    pollQuote(CodeFormatter.formatCode(currentRecommend.getStockCode()));//股票代码
                    System.out.println("dxjj 第"+aLong +"次轮询");
                }
            });
        } else {
            if (pollSubscription.isUnsubscribed()) {
                pollSubscription = pollTicker.subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        pollQuote(CodeFormatter.formatCode(currentRecommend.getStockCode()));
                        System.out.println("dxjj 第"+aLong +"次轮询");
                    }
                });
            }
        }
    }
    /**
     * Parses the text as a double and prints it with two decimals in the default locale. For
     * example, "3.1" becomes "3.10" and "-0.456" becomes "-0.46". A null or non-numeric input
     * throws.
     */
    public String formatPrice(String unformatData) {
        double dd = Double.valueOf(unformatData).doubleValue();
        DecimalFormat format = new DecimalFormat("0.00");
        return format.format(dd).toString();
    }

}
