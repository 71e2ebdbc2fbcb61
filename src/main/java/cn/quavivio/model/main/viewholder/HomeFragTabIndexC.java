/*
 * Loads quotes for three index codes and writes name, price, change and change ratio into three
 * rows of text views. createView binds the views and groups them into IndexRowViews, in the same
 * order as the codes in the request. Each onShow sends one GET request. The response is checked
 * for a zero code, and its data field is parsed with Gson. On success, each row is colored by the
 * sign of its change amount. startRefresh repeats onShow every 3 seconds on the UI thread until
 * stopRefresh cancels the timer. A tap on any of the three cells opens a chart screen for that
 * index.
 */
package cn.quavivio.model.main.viewholder;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talrolor.base.BaseContentView;
import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.bean.niuke.QuotationsHomeBean;
import cn.quavivio.model.stock.StockChartActivity;
import cn.quavivio.third.http.TextWrapper;
import cn.quavivio.util.LogWrapper;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示 首页 上证 深证 创业板 的 表格区域
 */
public class HomeFragTabIndexC extends BaseContentView {
    @BindView(R.id.index_1)
    TextView mIndex1;
    @BindView(R.id.index_11)
    TextView mIndex11;
    @BindView(R.id.index_11_left)
    TextView mIndex11Left;
    @BindView(R.id.index_2)
    TextView mIndex2;
    @BindView(R.id.index_21)
    TextView mIndex21;
    @BindView(R.id.index_21_left)
    TextView mIndex21Left;
    @BindView(R.id.index_3)
    TextView mIndex3;
    @BindView(R.id.index_31)
    TextView mIndex31;
    @BindView(R.id.index_31_left)
    TextView mIndex31Left;
    @BindView(R.id.index_11_right)
    TextView mIndex11Right;
    @BindView(R.id.index_21_right)
    TextView mIndex21Right;
    @BindView(R.id.index_31_right)
    TextView mIndex31Right;
    private View rootView;
    private Timer refreshTimer;
    private TimerTask refreshTask;
    /**
     * Row i shows the i-th quotation in the response, so this order must match the order of the
     * codes in the request.
     */
    private ArrayList<IndexRowViews> indexRows;

    public HomeFragTabIndexC(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        rootView = View.inflate(context, R.layout.fragment_home_rec_index, null);
        ButterKnife.bind(this, rootView);
        indexRows = new ArrayList<>();
        // Each row groups name, price, change (the left view) and ratio (the right view).
        indexRows.add(new IndexRowViews(mIndex1, mIndex11, mIndex11Left, mIndex11Right));
        indexRows.add(new IndexRowViews(mIndex2, mIndex21, mIndex21Left, mIndex21Right));
        indexRows.add(new IndexRowViews(mIndex3, mIndex31, mIndex31Left, mIndex31Right));
        return rootView;
    }

    @Override
    public void onShow() {
        super.onShow();
        // Every call sends a new request, including each timer tick from startRefresh.
        OkGo.get(ApiUrls.quotations)
                .params("stockList", "s_sh000001,s_sz399001,s_sz399006")
                .execute(new AbsCallback<QuotationsHomeBean.DataBean>() {
                    @Override
                    public QuotationsHomeBean.DataBean convertSuccess(Response raw) throws IOException, JSONException {
                        // An empty body gives null, which onSuccess ignores, so the rows keep
                        // their last values.
                        String body = raw.body().string();
                        if (TextUtils.isEmpty(body)) {
                            return null;
                        }
                        JSONObject object = new JSONObject(body);
                        // A missing code counts as 0, that is, success.
                        int code = object.optInt("code", 0);
                        String message = object.optString("message", "");
                        String data = object.optString("data", "");
                        // A nonzero code throws here, so onSuccess is not reached for that
                        // response.
                        if (code != 0) {
                            throw new IllegalStateException("错误代码：" + code + "，错误信息：" + message);
                        }
                        // optString returns the data value as JSON text, which Gson then parses
                        // into the bean.
                        return new Gson().fromJson(data, QuotationsHomeBean.DataBean.class);
                    }

                    @Override
                    public void onSuccess(QuotationsHomeBean.DataBean response, Call call, Response raw) {
                        if (response == null) {
                            return;
                        }
                        List<QuotationsHomeBean.DataBean.QuotationsBean> indexBeans = response.getQuotations();
                        // Exactly three quotations are read, so the response must contain at least
                        // three or get(i) throws.
                        for (int i = 0; i < 3; i++) {
                            IndexRowViews row = indexRows.get(i);
                            QuotationsHomeBean.DataBean.QuotationsBean bean = indexBeans.get(i);
                            String priceStr = TextWrapper.formatPrice(bean.getCurrentPrice());
                            // The change amount must be numeric text; anything else makes
                            // parseDouble throw.
                            double change = Double.parseDouble(bean.getChangeAmount());
                            row.nameView.setText(bean.getStockName());
                            row.priceView.setText(priceStr + "");
                            // Zero counts as a rise: a change of 0.00 is shown as "+0…" in red.
                            // The ratio takes its "+" from the change amount's sign, not from the
                            // ratio itself.
                            if (change >= 0) {
                                row.changeView.setText("+" + TextWrapper.formatAmount(change));
                                row.rateView.setText("+" + bean.getPriceChangeRatio() + "%");
                                setRowColor(row, ContextCompat.getColor(context, R.color.red_ff));
                            } else {
                                row.changeView.setText(TextWrapper.formatAmount(change));
                                row.rateView.setText(bean.getPriceChangeRatio() + "%");
                                setRowColor(row, ContextCompat.getColor(context, R.color.green));
                            }
                        }
                    }
                });

    }

    /**
     * Only price, change and ratio are colored; the name keeps its layout color.
     */
    private void setRowColor(IndexRowViews row, int color) {
        row.priceView.setTextColor(color);
        row.changeView.setTextColor(color);
        row.rateView.setTextColor(color);
    }

    @OnClick({R.id.stock_bulk_1, R.id.stock_bulk_2, R.id.stock_bulk_3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.stock_bulk_1:
                StockChartActivity.start(context, "上证指数", "000001.SS", false, true);
                break;
            case R.id.stock_bulk_2:
                StockChartActivity.start(context, "深证指数", "399001.SZ", false, true);
                break;
            case R.id.stock_bulk_3:
                StockChartActivity.start(context, "创业板指", "399006.SZ", false, true);
                break;
        }
    }

    /**
     * Each call creates a new Timer and overwrites the stored one, and stopRefresh cancels only
     * the one stored last. The context must be an Activity, because the task casts it to post to
     * the UI thread.
     */
    public void startRefresh() {
        LogWrapper.log("Quotation开始3s后刷新");
        refreshTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onShow();
                    }
                });
            }
        };
        // The first refresh comes 3 s after the call, then every 3 s.
        refreshTimer.schedule(refreshTask, 3000, 3000);
    }

    /**
     * Safe with nothing running. Clearing both fields lets a later startRefresh start fresh.
     */
    public void stopRefresh() {
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTask = null;
        refreshTimer = null;
    }

    /**
     * Holds the four views of one index row so onSuccess can fill the rows in a loop.
     */
    class IndexRowViews {
        TextView nameView;
        TextView priceView;
        TextView changeView;
        TextView rateView;

        public IndexRowViews(TextView nameView, TextView priceView, TextView changeView, TextView rateView) {
            this.nameView = nameView;
            this.priceView = priceView;
            this.changeView = changeView;
            this.rateView = rateView;
        }
    }
}
