/*
 * Shows one product card inside a FrameLayout and swaps its contents between two layouts. onData
 * keeps the ProductControlBean it receives. Null input, or a slot whose activeFlag is not 1, shows
 * the not-bought card with price, period and cover image; an active slot starts a recommendations
 * request keyed by activationsId and using the slot's token. The request callback shows the first
 * recommendation or an empty state, and a request error falls back to the not-bought card. Clicks
 * on the two cards open the product or the activated product through NiukeNavigator, using ids
 * from the stored productControl.
 */
package cn.quavivio.model.main.viewholder.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quavivio.R;
import cn.talrolor.base.BaseContentView;
import cn.talrolor.base.JsonCallback;
import cn.talrolor.base.MyApplication;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.bean.niuke.ProductControlBean;
import cn.quavivio.bean.product.GoToActBean;
import cn.quavivio.bean.product.StockRecommendBean;
import cn.quavivio.model.product.activity.StockDetailActivity;
import cn.quavivio.model.product.api.ProductStatReporter;
import cn.quavivio.util.DateUtils;
import cn.quavivio.util.NiukeNavigator;
import cn.quavivio.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.lzy.okgo.i.c;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 首页股海擒牛产品展示
 */

public class StockRecommendHolder extends BaseContentView implements View.OnClickListener {

    /**
     * Fixed outer view returned by createView; both card layouts are inflated fresh and swapped in
     * after removeAllViews.
     */
    private FrameLayout container;
    private LinearLayout notLoginLayout;
    private LinearLayout adviceLayout;
    private TextView priceText;
    private TextView periodText;
    private TextView monthText;
    private ImageView productImage;
    private RelativeLayout tagLayout;
    private LinearLayout loginLayout;
    private RelativeLayout notRecommendLayout;
    private RelativeLayout recommendLayout;
    private TextView buyPriceText;
    private TextView targetPriceText;
    private TextView stopPriceText;
    private TextView spaceText;
    private TextView recommendReasonText;
    private TextView stockNameText;
    private TextView stockContentText;
    private TextView newsContentText;
    private LinearLayout suggestLayout;
    private TextView detailText;
    private TextView newsTimeText;
    private RelativeLayout includeTimeLayout;
    /**
     * The first recommendation from the last successful load.
     */
    private StockRecommendBean.DataBean.RecommendsBean recommend;
    /**
     * Reused across loads and read by the click listener at click time, so a click uses the ids of
     * the most recent recommendation.
     */
    private GoToActBean goToAct;
    /**
     * Slot bean from the last non-null onData call. Null input leaves the earlier bean in place,
     * so showNotLogin may still fill in the previous product's price.
     */
    private ProductControlBean productControl;

    public StockRecommendHolder(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        container = (FrameLayout) LayoutInflater.from(context).inflate(
                R.layout.empty_container, null);
        return container;
    }

    @Override
    public <T> void onData(T data) {
        super.onData(data);
        if (data == null) {
            showNotLogin();
        } else {
            // Unchecked cast: callers pass a ProductControlBean.
            productControl = (ProductControlBean) data;
            if (productControl.activeFlag == 1) {
                // Any flag other than 1, including the -1 and 0 set by the home holder, shows the
                // not-bought card instead of loading.
                loadRecommend("" + productControl.activationsId);
            } else {
                showNotLogin();
            }
        }
    }

    /**
     * Inflates a new bought layout on each call, so every view reference is rebound. fillRecommend
     * runs before the view is added to the container.
     */
    private void showRecommend(StockRecommendBean.DataBean data) {
        container.removeAllViews();
        View view = LayoutInflater.from(context).inflate(R.layout.item_ghqn_bought, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        view.setBackgroundColor(Color.WHITE);
        tagLayout = view.findViewById(R.id.rl_hai_niu_tag);
        tagLayout.setOnClickListener(this);
        loginLayout = view.findViewById(R.id.ll_hai_niu_login);
        notRecommendLayout = view.findViewById(R.id.not_recomm_niu);
        recommendLayout = view.findViewById(R.id.hai_niu_recommend);
        buyPriceText = view.findViewById(R.id.tv_buy_price_niu);
        targetPriceText = view.findViewById(R.id.tv_target_price_niu);
        stopPriceText = view.findViewById(R.id.tv_stop_price_niu);
        spaceText = view.findViewById(R.id.tv_space_niu);
        recommendReasonText = view.findViewById(R.id.tv_recom_reason_pm);
        stockNameText = view.findViewById(R.id.tv_stock_name_pm);
        stockContentText = view.findViewById(R.id.tv_stock_content_pm);
        newsContentText = view.findViewById(R.id.tv_news_content_pm);
        suggestLayout = view.findViewById(R.id.ll_suggest_niu);
        detailText = view.findViewById(R.id.iv_goto_detail_pm);
        newsTimeText = view.findViewById(R.id.tv_news_time_pm);
        includeTimeLayout = view.findViewById(R.id.include_recommend_time_niu);
        fillRecommend(data);
        container.addView(view);
    }

    private void fillRecommend(StockRecommendBean.DataBean data) {
        // The total-count check short-circuits, so getRecommends() is never called on the
        // placeholder bean that loadRecommend builds with a total of 0. Either a zero total or an
        // empty list gives the empty state and hides the time row.
        if (data.getTotalNumber() == 0 || data.getRecommends().size() == 0) {
            notRecommendLayout.setVisibility(View.VISIBLE);
            includeTimeLayout.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
        } else {
            recommendLayout.setVisibility(View.VISIBLE);
            includeTimeLayout.setVisibility(View.VISIBLE);
            recommend = data.getRecommends().get(0);//只展示第一条推荐
            // An empty buy price selects the reason text instead of the price grid, and a null
            // title falls back to a fixed string. Both branches render the content through
            // Html.fromHtml.
            if(TextUtils.isEmpty(recommend.getBuyPrice())) {
                suggestLayout.setVisibility(View.GONE);
                recommendReasonText.setVisibility(View.VISIBLE);
                stockNameText.setText(recommend.getStockName());
                stockContentText.setText("" + recommend.getStockCode());
                recommendReasonText.setText(recommend.getTitle() == null ? "服务器理由" : recommend.getTitle());
                newsContentText.setText(Html.fromHtml(recommend.getContent()));
            } else {
                suggestLayout.setVisibility(View.VISIBLE);
                recommendReasonText.setVisibility(View.GONE);
                buyPriceText.setText(recommend.getBuyPrice());
                targetPriceText.setText(recommend.getTargetPrice());
                stopPriceText.setText(recommend.getStopPrice());
                spaceText.setText(recommend.getSpace());
                stockNameText.setText(recommend.getStockName());
                newsContentText.setText(Html.fromHtml(recommend.getContent()));
                stockContentText.setText("" + recommend.getStockCode());
            }
            if (goToAct == null) {
                goToAct = new GoToActBean();
            }
            goToAct.setStockName(recommend.getStockName());
            goToAct.setStockCode(recommend.getStockCode());
            goToAct.setRecommendId(recommend.getRecommendId());
            goToAct.setProductId(recommend.getProductId());
            // releasedAt is converted to a string before formatting, and a fixed suffix is
            // appended to the formatted time.
            newsTimeText.setText(DateUtils.formatTimeString("" + recommend.getReleasedAt()) + "推荐");
            //查看推荐点击事件
            recommendLayout.setOnClickListener((View v) -> openStockDetail(goToAct));
        }
    }

    /**
     * Passes the GoToActBean to StockDetailActivity under the mRecommendBean key.
     */
    private void openStockDetail(GoToActBean bean) {
        Intent intent = new Intent();
        intent.putExtra("mRecommendBean", bean);
        intent.setClass(context, StockDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * 展示未登录视图
     */
    private void showNotLogin() {
        // Inflated anew on each call and replaces whatever the container held; the advice row and
        // month label are always hidden on this card.
        View view = LayoutInflater.from(context).inflate(R.layout.hai_niu_unlogin, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        notLoginLayout = view.findViewById(R.id.hai_niu_not_login);
        productImage = view.findViewById(R.id.iv_hai_gu_img);
        notLoginLayout.setOnClickListener(this);
        adviceLayout = view.findViewById(R.id.ll_guhai_jianyi);
        adviceLayout.setVisibility(View.GONE);
        priceText = view.findViewById(R.id.hai_niu_price);
        periodText = view.findViewById(R.id.hai_niu_period);
        monthText = view.findViewById(R.id.hai_niu_mouth);
        monthText.setVisibility(View.GONE);
        // Without a stored productControl, the labels and image keep their layout defaults. Glide
        // loads through the application instance, shows the placeholder on failure and fades in
        // over 1000 ms.
        if (productControl != null) {
            priceText.setText(productControl.productPrice);
            periodText.setText(productControl.productPeriod);
            Glide.with(MyApplication.getInstance())
                    .load(ViewUtils.fixUrlScheme(productControl.productImg))
                    .error(R.mipmap.placeholder_video_327_182)
                    .crossFade(1000)
                    .into(productImage);
        }
        container.removeAllViews();
        container.addView(view);
    }

    /**
     * Appends activationsId to the recommendations URL and uses the token that HomeProductHolder
     * copied into the slot.
     */
    private void loadRecommend(String activationsId) {
        ((c) com.lzy.okgo.a_2.a(ApiUrls.recommendsList + activationsId)
                .a("accessToken", productControl.token))
                .a(new JsonCallback<StockRecommendBean.DataBean>(StockRecommendBean.DataBean.class) {

                    @Override
                    public void onSuccess(StockRecommendBean.DataBean data, Call call, Response response) {
                        // A missing or empty list is replaced by a new bean with a total of 0, so
                        // the bought layout still appears with its empty state.
                        if (data == null || data.getRecommends() == null || data.getRecommends().size() == 0) {
                            StockRecommendBean.DataBean bean = new StockRecommendBean.DataBean();
                            bean.setTotalNumber(0);
                            showRecommend(bean);
                        } else {
                            data.getRecommends();
                            showRecommend(data);
                        }
                    }

                    // A failed request shows the not-bought card, so an active product looks
                    // unbought until the next successful load.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showNotLogin();
                    }

                    @Override
                    public void onAfter(StockRecommendBean.DataBean data, Exception e) {
                        super.onAfter(data, e);
                    }
                });
    }

    /**
     * The not-bought card reports a click and opens the product by productId; the tag on the
     * bought card opens the activated product by activationsId. Both pass the slot's group name.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hai_niu_not_login:
                ProductStatReporter.reportGhqnClick();
                NiukeNavigator.openProduct(context, productControl.productId, productControl.groupName);
                break;
            case R.id.rl_hai_niu_tag:
                NiukeNavigator.openActivatedProduct(context, productControl.activationsId, productControl.groupName);
                break;
        }
    }
}
