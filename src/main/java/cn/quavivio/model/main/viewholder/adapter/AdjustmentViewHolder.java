/*
 * Shows a product card that switches between a purchase prompt and, for an active subscription, a
 * list of the latest position changes fetched from the server. onData receives a
 * ProductControlBean or null: activeFlag 1 leads to showBought, while null or any other flag leads
 * to showUnbought. Each branch places its layout into the single FrameLayout returned by
 * createView and replaces what was there. showBought inflates its layout only on the first call,
 * which hasBought tracks, and later calls just refresh the name and request positions again.
 * loadPositions sends a GET with the token header, and its success callback passes the data to
 * showPositions, which fills positionLayout with up to three rows, while clicks on either layout
 * go through onClick by view id.
 */
package cn.quavivio.model.main.viewholder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseContentView;
import cn.talrolor.base.JsonCallback;
import cn.talrolor.base.MyApplication;
import cn.quavivio.bean.niuke.ProductControlBean;
import cn.quavivio.bean.product.TiaoCangBean;
import cn.quavivio.model.product.api.ProductStatReporter;
import cn.quavivio.model.stock.StockChartActivity;
import cn.quavivio.util.CodeFormatter;
import cn.quavivio.util.DateUtils;
import cn.quavivio.util.NiukeNavigator;
import cn.quavivio.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.orhanobut.logger.Logger;

import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AdjustmentViewHolder extends BaseContentView implements View.OnClickListener {

    private View feeView;
    private TextView periodView;
    private TextView priceView;
    private FrameLayout container;


    private View buyView;
    private View unbuyView;

    private TextView boughtTextView;
    private LinearLayout positionLayout;

    /**
     * positions holds the latest response list, and lastPositions is compared against its first
     * entry to skip redraws; both are cleared when the server returns no entries.
     */
    private List<TiaoCangBean.DataBean.TpBean> positions;
    private List<TiaoCangBean.DataBean.TpBean> lastPositions;

    private String lastKey = "";

    /**
     * Set true once the bought layout is inflated, so later showBought calls reuse boughtTextView
     * and positionLayout instead of building the view again.
     */
    private boolean hasBought = false;
    private ProductControlBean productControl;
    private ImageView imageView;

    public AdjustmentViewHolder(Context context) {
        super(context);
    }


    //加载视图
    @Override
    public View createView(Context context) {
        // Both showBought and showUnbought swap their content into this container, so it holds one
        // child at a time.
        container = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.empty_container, null);
        return container;
    }

    //数据获取完后
    @Override
    public <T> void onData(T data) {
        super.onData(data);
        // Null data is treated as not purchased; productControl keeps its previous value then, so
        // showUnbought may still fill price and image from an earlier bean.
        if (null == data) {
            showUnbought();
        } else {
            // Any non-null data is cast here, so a value of another type throws
            // ClassCastException.
            productControl = (ProductControlBean) data;
            if (productControl.activeFlag == 1) {
                showBought();
            } else {
                showUnbought();//没有购买的情况下显示购买
            }
        }
    }

    private void showBought() {
        // On later calls the views from the first inflation are reused, and only the name and
        // positions are refreshed.
        if (hasBought) {
            if (productControl.activeFlag == 1) {
                boughtTextView.setText(productControl.productName);
                loadPositions();//请求加载持仓
            }
        } else {
            hasBought = true;

            // With a null parent the root's XML layout params are dropped, so width and height are
            // set explicitly on the next line.
            View view = LayoutInflater.from(context).inflate(R.layout.niu_ren_buy, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setBackgroundColor(Color.WHITE);
            buyView = view.findViewById(R.id.include_niu_ren_buy);
            buyView.setOnClickListener(this);

            boughtTextView = view.findViewById(R.id.niu_ren_bought_text);
            positionLayout = view.findViewById(R.id.niu_ren_bought);
            // The request is asynchronous, so the rows are filled in only after it returns,
            // usually after the view has been added below.
            if (productControl.activeFlag == 1) {
                boughtTextView.setText(productControl.productName);
                loadPositions();//请求加载持仓
            }
            // Removing first keeps the container to a single child and replaces the unbought
            // prompt if it was showing.
            container.removeAllViews();
            container.addView(view);
        }
    }

    private void showUnbought() {
        //没有购买的情况下
        View view = LayoutInflater.from(context).inflate(R.layout.niu_ren_unbuy, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        unbuyView = view.findViewById(R.id.include_niu_ren);
        unbuyView.setOnClickListener(this);
        feeView = view.findViewById(R.id.niu_ren_fu_fei);
        priceView = view.findViewById(R.id.niu_ren_price);
        periodView = view.findViewById(R.id.niu_ren_period);
        imageView = view.findViewById(R.id.iv_nrzg_img);
        feeView.setVisibility(View.VISIBLE);

        // Price, period and image come only from productControl; when it is null the layout's
        // defaults stay and no image load starts.
        if (productControl != null) {
            priceView.setText(productControl.productPrice);
            periodView.setText(productControl.productPeriod);
        }

        if (productControl != null) {
            // Glide is bound to the application instance rather than this view's context, and the
            // placeholder shows until the image arrives with a 1000 ms cross fade.
            Glide.with(MyApplication.getInstance()).load(ViewUtils.fixUrlScheme(productControl.productImg)).placeholder(R.mipmap.placeholder_video_327_182).crossFade(1000).into(imageView);
        }
        container.removeAllViews();
        container.addView(view);

    }


    private void loadPositions() {
        // activationsId is appended to the portfoliosTp endpoint and the bean's token goes in the
        // accessToken header; only success is handled, so on failure the rows keep what they last
        // showed.
        OkGo.get(ApiUrls.portfoliosTp + productControl.activationsId)//
                .headers("accessToken", productControl.token)
                .execute(new JsonCallback<TiaoCangBean.DataBean>(TiaoCangBean.DataBean.class) {
                    @Override
                    public void onSuccess(TiaoCangBean.DataBean dataBean, Call call, Response response) {
                        showPositions(dataBean);
                    }
                });
    }

    private void showPositions(TiaoCangBean.DataBean dataBean) {

        // A null bean, a null list and an empty list all lead to the single empty-text row.
        if (null == dataBean || null == dataBean.getTp() || dataBean.getTp().size() == 0) {

            Logger.d("调仓、持仓：我的产品页面 牛人掌股 调仓为空");
            // With both lists cleared, the next non-empty response is always redrawn, because the
            // unchanged check needs lastPositions.
            positions = null;
            if (lastPositions != null) {

                lastPositions = null;
            }
            EmptyTextHolder view = new EmptyTextHolder();
            positionLayout.removeAllViews();
            positionLayout.addView(view.view);
        } else {

            positions = dataBean.getTp();

            // Nothing to redraw when the latest operation is unchanged
            if (lastPositions != null && lastPositions.get(0) != null
                    && positions.get(0).getOperatedAt() == lastPositions.get(0).getOperatedAt()) {

                return;
            }

            // The row count is the smaller of 3 and the list size: 5 positions give 3 rows, 2
            // positions give 2 rows.
            int max = 3;

            int count = positions.size();
            if (count <= max) {
                max = count;
            }

            // Old rows are cleared only after the unchanged check passes, so a skipped update
            // keeps the existing rows.
            positionLayout.removeAllViews();

            for (int i = 0; i < max; i++) {
                PositionItemHolder view = new PositionItemHolder();
                view.setDirection(positions.get(i).getBsFlag());
                String name = positions.get(i).getStockName();
                String code = positions.get(i).getStockCode();
                String show = name + " " + code;
                view.stockView.setText(show);
                // setFlags replaces every paint flag with the underline flag and so clears
                // antialiasing, which the next line turns back on.
                view.stockView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                view.stockView.getPaint().setAntiAlias(true);

                // A local copy is needed because the listener cannot capture the changing loop
                // variable; the report uses 1-based positions, so the first row reports 1.
                int index = i;
                view.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductStatReporter.reportStockMarketItem(index + 1);
                        String codes = code;
                        CodeFormatter.formatCode(codes);
                        // The stock code goes through CodeFormatter before the chart screen is
                        // opened with the stock name.
                        StockChartActivity.start(context, name, CodeFormatter.formatCode(codes));
                    }
                });
                // The same operatedAt value drives the unchanged check above.
                view.timeView.setText(DateUtils.formatDateTimeShort(positions.get(i).getOperatedAt()));
                String format = "0.00";
                // Pattern 0.00 always gives two decimals, so 12.5 shows as 12.50.
                String price = new DecimalFormat(format).format(positions.get(i).getOperationPrice());
                view.priceView.setText(price);

                view.shareAfterView.setText(positions.get(i).getVolumn() + "股");
                positionLayout.addView(view.rootView);
            }
        }
    }

    /**
     * Routes by view id: the unbought prompt opens the product intro, and the bought header
     * reports two statistics events and opens the bought-product page with activationsId.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.include_niu_ren:
                ProductStatReporter.reportNrzgBuyClick();
                NiukeNavigator.openProductIntro(context, productControl.productId, productControl.groupName);
                break;
            case R.id.include_niu_ren_buy:
                ProductStatReporter.reportNrzgBoughtClick();
                ProductStatReporter.reportDetailsEnterClick();
                NiukeNavigator.openBoughtNiuren(context, productControl.activationsId, productControl.groupName);
                break;
        }
    }

    /**
     * Holds the views of one inflated item_tiao_cang row; a new holder is created for every
     * position on each redraw.
     */
    private class PositionItemHolder {
        public View rootView;
        public TextView modeView;
        private LinearLayout colorBar;
        public TextView stockView;
        public TextView timeView;
        public TextView priceView;
        public TextView shareView;
        public TextView shareAfterView;

        public PositionItemHolder() {
            View view = LayoutInflater.from(context).inflate(R.layout.item_tiao_cang, null);
            rootView = view;
            colorBar = view.findViewById(R.id.ll_buy_color);
            modeView = view.findViewById(R.id.tv_buy_mode);
            stockView = view.findViewById(R.id.tv_tiao_cang_stock);
            timeView = view.findViewById(R.id.tv_tiao_cang_time);
            priceView = view.findViewById(R.id.tv_transaction_price);
            shareView = view.findViewById(R.id.share_position);
            shareAfterView = view.findViewById(R.id.tv_share_position_after);
        }

        /**
         * Any direction string containing B is styled as a buy in red, and every other value,
         * whatever its letters, as a sell in blue.
         */
        public void setDirection(String direction) {
            if (direction.contains("B")) {
                colorBar.setBackgroundColor(Color.parseColor("#c82933"));
                stockView.setTextColor(Color.parseColor("#c82933"));
                modeView.setText("买");
                shareView.setText("买入");
            } else {
                colorBar.setBackgroundColor(Color.parseColor("#4b8ccb"));
                stockView.setTextColor(Color.parseColor("#4b8ccb"));
                modeView.setText("卖");
                shareView.setText("卖出");
            }
        }
    }

    /**
     * Wraps the recomm_text_am layout shown when there are no positions.
     */
    private class EmptyTextHolder {
        public View view = null;

        public EmptyTextHolder() {
            view = LayoutInflater.from(context).inflate(R.layout.recomm_text_am, null);
        }
    }
}
