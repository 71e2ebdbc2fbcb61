/*
 * A stock quote row for one recommendation: name, code, latest price, change and change rate, plus
 * an optional video icon. The constructor inflates the layout and requests an access token; bind
 * fills the labels, starts a subscription that calls fetchQuote every five seconds and wires
 * clicks to the chart and to playback. fetchQuote sends the current token with the stock code,
 * parses the reply into quote and recolours the views through updateQuoteViews. stopPolling
 * unsubscribes every subscription that bind has added.
 */
package cn.quavivio.model.product.recommend;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.ServerUrls;
import cn.quavivio.bean.product.StockBean;
import cn.quavivio.bean.product.StockRecommendBean;
import cn.quavivio.bean.stock.HengshengToken;
import cn.quavivio.model.stock.StockChartActivity;
import cn.quavivio.model.stock.StockDataParser;
import cn.quavivio.model.video.activity.LivePlaybackActivity;
import cn.quavivio.third.http.JsonUtils;
import cn.quavivio.util.CodeFormatter;

import com.baidu.mobstat.StatService;
import com.lzy.okgo.c.d;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

import rx.Observable;
import rx.Subscription;

public class StockRateView {

    private Context context;
    /**
     * Every bind call returns this same view, and an Android view can have only one parent at a
     * time.
     */
    private final View rootView;
    private final LinearLayout rateLayout;
    private final TextView nameView;
    private final TextView codeView;
    private final TextView lastPriceView;
    private final TextView changeView;
    private final TextView changeRateView;
    /**
     * Null until the token response requested in the constructor arrives; fetchQuote sends
     * whatever this holds at that moment.
     */
    private String accessToken;
    /**
     * Replaced by each quote response, with null when parsing fails; updateQuoteViews runs only
     * for non-null values.
     */
    private StockBean quote;
    private final ImageView videoIcon;

    private StockRateView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.stock_rate_view, null);
        rateLayout = rootView.findViewById(R.id.ll_stock_rate);
        nameView = rootView.findViewById(R.id.tv_stock_detail_name);
        codeView = rootView.findViewById(R.id.tv_stock_detail_code);
        lastPriceView = rootView.findViewById(R.id.tv_stock_last);
        changeView = rootView.findViewById(R.id.tv_stock_change);
        changeRateView = rootView.findViewById(R.id.tv_stock_change_rate);
        videoIcon = rootView.findViewById(R.id.stock_rate_view_video);
        // The request is asynchronous and bind does not wait for it, so early polls may run before
        // accessToken is set.
        fetchToken();
    }


    public static StockRateView create(Context context) {
        return new StockRateView(context);
    }


    /**
     * Each bind call adds one subscription; stopPolling unsubscribes them all.
     */
    private List<Subscription> subscriptions = new ArrayList<>();

    public View bind(final StockRecommendBean.DataBean.RecommendsBean bean, final int pos) {
        nameView.setText(bean.getStockName());
        codeView.setText(bean.getStockCode());


        // Poll the quote every 5 seconds after a 200 ms delay
        Subscription subscription = Observable.interval(200L, 5000L, TimeUnit.MILLISECONDS)
                .subscribe(new rx.functions.Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        fetchQuote(CodeFormatter.formatCode(bean.getStockCode()));
                        System.out.println("duanniu所有 第" + aLong + "次轮询");
                    }
                });
        subscriptions.add(subscription);
        // The icon is hidden only when all three video URLs are empty.
        if (TextUtils.isEmpty(bean.getMp4SdUrl()) && TextUtils.isEmpty(bean.getHlsMobileUrl()) && TextUtils.isEmpty(bean.getHlsHdUrl())) {
            videoIcon.setVisibility(View.GONE);
        } else {
            videoIcon.setVisibility(View.VISIBLE);
        }
        rateLayout.setOnClickListener(v -> {
            // The event id carries the one-based row, e.g. "DxjjBought_Stock1_231" for pos 0.
            StatService.onEvent(context, "DxjjBought_Stock" + (pos + 1) + "_231", "pass", 1);
            StockChartActivity.start(context, bean.getStockName(), CodeFormatter.formatCode(bean.getStockCode()));
        });

        videoIcon.setOnClickListener(v -> {

            Intent intent = new Intent();
            // Each flag is true when that URL is empty.
            boolean  rp4SdUrl = TextUtils.isEmpty(bean.getMp4SdUrl());
            boolean hlsMobileUrl = TextUtils.isEmpty(bean.getHlsMobileUrl());
            boolean hlsHdUrl = TextUtils.isEmpty(bean.getHlsHdUrl());
            if(rp4SdUrl && hlsMobileUrl && hlsHdUrl){
                return;
            }
            intent.setClass(context, LivePlaybackActivity.class);
            intent.putExtra("播放类型",3);
            // Exactly one URL is sent, by priority: HLS HD, then MP4 SD, then HLS mobile; an empty
            // HD URL with an MP4 URL present sends the MP4 one.
            if (!hlsHdUrl) {
                intent.putExtra("url_url",bean.getHlsHdUrl());
            }
            if(hlsHdUrl&&!rp4SdUrl){
                intent.putExtra("url_url",bean.getMp4SdUrl());
            }
            if(hlsHdUrl&&rp4SdUrl&&!hlsMobileUrl){
                intent.putExtra("url_url",bean.getHlsMobileUrl());
            }
            context.startActivity(intent);
        });
        return rootView;
    }

    private void fetchQuote(final String code) {
        // Gives "last_px,px_change,px_change_rate", the three values updateQuoteViews reads.
        String fields = "last_px" + "," + "px_change" + "," + "px_change_rate";
        ((com.lzy.okgo.i.c) com.lzy.okgo.a_2.a(ServerUrls.getQuoteBaseUrl() + "real")
                .a("access_token", accessToken, new boolean[0])
                .a("en_prod_code", code, new boolean[0])
                .a("fields", fields, new boolean[0])).a(new d() {
            @Override
            public void a(String s, Call call, Response response) {
                // The string passed here is parsed for the requested code; a null result leaves
                // the shown values as they were.
                quote = StockDataParser.parseSnapshot(s, code);
                if (quote != null) {
                    updateQuoteViews();
                }
            }

            @Override
            public void a(Call call, Response response, Exception e) {
                super.a(call, response, e);
            }
        });

    }

    private void updateQuoteViews() {
        // Any minus sign in the change marks a fall and shows green.
        if (quote.getPxChange().contains("-")) {
            lastPriceView.setTextColor(ContextCompat.getColor(context, R.color.green));
            changeView.setTextColor(ContextCompat.getColor(context, R.color.green));
            changeRateView.setTextColor(ContextCompat.getColor(context, R.color.green));
            changeView.setText(formatNumber(quote.getPxChange()));
            changeRateView.setText(formatNumber(quote.getPxChangeRate()) + "%");
            lastPriceView.setText(formatNumber(quote.getLastPx()));
        } else if (quote.getPxChange().equals("0.0")) {
            lastPriceView.setTextColor(ContextCompat.getColor(context, R.color.black));
            changeView.setTextColor(ContextCompat.getColor(context, R.color.black));
            changeRateView.setTextColor(ContextCompat.getColor(context, R.color.black));
            changeView.setText("0.00");
            changeRateView.setText("0.00%");
            lastPriceView.setText(formatNumber(quote.getLastPx()));

        } else {
            lastPriceView.setTextColor(ContextCompat.getColor(context, R.color.red_c8));
            changeView.setTextColor(ContextCompat.getColor(context, R.color.red_c8));
            changeRateView.setTextColor(ContextCompat.getColor(context, R.color.red_c8));
            // The plus sign is added here because formatNumber prints none for positive values.
            changeView.setText("+" + formatNumber(quote.getPxChange()));
            changeRateView.setText("+" + formatNumber(quote.getPxChangeRate()) + "%");
            lastPriceView.setText(formatNumber(quote.getLastPx()));
        }
    }

    private void fetchToken() {
        com.lzy.okgo.a_2.a(ServerUrls.getQuoteTokenUrl()).a(new d() {
            @Override
            public void a(String s, Call call, Response response) {
                saveToken(s);
            }
        });
    }

    /**
     * A reply that does not parse, or has no data, leaves the previous token in place.
     */
    private void saveToken(String json) {
        HengshengToken token = JsonUtils.fromJson(json, HengshengToken.class);
        if (token != null) {
            HengshengToken.DataBean data = token.getData();
            if (data != null) {
                accessToken = data.getHscloudToken();
            }
        }
    }

    public void stopPolling() {

        if (subscriptions != null && subscriptions.size() > 0) {
            for (Subscription item : subscriptions) {
                item.unsubscribe();
                System.out.println("duanniu所有 取消轮询");
            }
        }
    }

    /**
     * Always two decimals, e.g. "3.1" gives "3.10" and "-0.456" gives "-0.46"; a null or
     * non-numeric string throws from Double.valueOf.
     */
    public String formatNumber(String s) {
        double data = Double.valueOf(s);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(data);
    }
}
