/*
 * Shows a recommendation card that switches between a purchase prompt and, for an active
 * subscription, the first stock recommendation fetched from the server. onData with null or an
 * activeFlag other than 1 calls showNotBought, while activeFlag 1 starts loadRecommend, a GET sent
 * with the token header. Its success callback calls showRecommend and passes a fresh bean when the
 * result is missing or empty, and its error callback falls back to the purchase prompt. Each
 * display method builds its layout again and swaps it into the single container from createView.
 * goToActBean carries the shown stock's details to the detail screen when the content is clicked.
 */
package cn.quavivio.model.main.viewholder.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import cn.quavivio.bean.product.GoToActBean;
import cn.quavivio.bean.product.StockRecommendBean;
import cn.quavivio.model.product.activity.StockDetailActivity;
import cn.quavivio.util.DateUtils;
import cn.quavivio.util.NiukeNavigator;
import cn.quavivio.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class StockRecommendViewHolder extends BaseContentView implements View.OnClickListener {
    private ImageView classroomImage;
    /**
     * Created on the first non-empty result and reused afterwards, so fields a later result does
     * not set, such as the video title and URLs when it has no video, keep their earlier values.
     */
    private GoToActBean goToActBean;
    private boolean isShown = false;
    private ProductControlBean productControl;
    private FrameLayout container;

    public StockRecommendViewHolder(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        // Both showRecommend and showNotBought swap their layout into this container, so it holds
        // one child at a time.
        container = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.empty_container, null);
        return container;
    }

    @Override
    public <T> void onData(T data) {
        super.onData(data);
        // Null data keeps any earlier productControl, which showNotBought then uses for price,
        // period and image.
        if (null == data) {
            showNotBought();
        } else {
            productControl = (ProductControlBean) data;
            if (productControl.activeFlag == 1) {
                // activationsId becomes a string by concatenation before it is appended to the
                // endpoint.
                loadRecommend("" + productControl.activationsId);
            } else {
                showNotBought();//没有购买的情况下显示购买
            }
        }
    }

    /**
     * Builds a white vertical column with the header button on top and either the empty text or
     * the first recommendation below, then swaps it into the container.
     */
    private void showRecommend(StockRecommendBean.DataBean dataBean) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        linearLayout.setBackgroundColor(context.getResources().getColor(R.color.white));

        View buttonView = LayoutInflater.from(context).inflate(R.layout.niuren_classroom_buy, null);
        // The header click goes to onClick, which acts only on the ids it lists.
        buttonView.setOnClickListener(this);

        View contentView;
        if (null == dataBean || null == dataBean.getRecommends() || dataBean.getRecommends().size() == 0) {
            contentView = LayoutInflater.from(context).inflate(R.layout.recomm_text_am, null);
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.classroom_buy_item, null);
            TextView tvStockNameAm = contentView.findViewById(R.id.tv_stock_name_am);
            TextView tvStockContentAm = contentView.findViewById(R.id.tv_stock_content_am);
            TextView tvBuyPriceDuan = contentView.findViewById(R.id.tv_buy_price_duan);
            TextView tvStopPriceDuan = contentView.findViewById(R.id.tv_stop_price_duan);
            TextView tvTargetPriceDuan = contentView.findViewById(R.id.tv_target_price_duan);
            TextView tvSpaceDuan = contentView.findViewById(R.id.tv_space_duan);
            TextView tvNewsContentAm = contentView.findViewById(R.id.tv_news_content_am);
            TextView tvNewsTime = contentView.findViewById(R.id.tv_news_time);
            TextView tvRecomReasonAm = contentView.findViewById(R.id.tv_recom_reason_am);
            View llSuggestDuan = contentView.findViewById(R.id.ll_suggest_duan);
            View llGotoVedio = contentView.findViewById(R.id.ll_goto_vedio);


            // Only the first recommendation is shown, even when the list holds more.
            StockRecommendBean.DataBean.RecommendsBean recommendsBean = dataBean.getRecommends().get(0);
            // When buy and target prices are both present the price block is shown; if either is
            // empty, the title replaces the block.
            if (!TextUtils.isEmpty(recommendsBean.getBuyPrice()) && !TextUtils.isEmpty(recommendsBean.getTargetPrice())) {
                tvRecomReasonAm.setVisibility(View.GONE);
                llSuggestDuan.setVisibility(View.VISIBLE);
                tvBuyPriceDuan.setText(recommendsBean.getBuyPrice());
                tvStopPriceDuan.setText(recommendsBean.getStopPrice());
                tvTargetPriceDuan.setText(recommendsBean.getTargetPrice());
                tvSpaceDuan.setText(recommendsBean.getSpace());
            } else {
                llSuggestDuan.setVisibility(View.GONE);
                tvRecomReasonAm.setVisibility(View.VISIBLE);
                tvRecomReasonAm.setText(recommendsBean.getTitle());
            }
            tvStockNameAm.setText(recommendsBean.getStockName());
            tvStockContentAm.setText(recommendsBean.getStockCode());
            // The content is parsed as HTML, so its tags become styled text.
            tvNewsContentAm.setText(Html.fromHtml(recommendsBean.getContent()));
            // releasedAt is turned into a string by concatenation before formatting, and the
            // suffix 推荐 is appended.
            tvNewsTime.setText(DateUtils.formatTimeString("" + recommendsBean.getReleasedAt()) + "推荐");
            if (goToActBean == null) {
                goToActBean = new GoToActBean();
            }
            // A video counts only when all three URLs are non-empty; they are stored in the order
            // mobile HLS, HD HLS, MP4 SD, with URL type 2.
            if (TextUtils.isEmpty(recommendsBean.getHlsMobileUrl()) || TextUtils.isEmpty(recommendsBean.getHlsHdUrl()) || TextUtils.isEmpty(recommendsBean.getMp4SdUrl())) {
                goToActBean.setHasVideo(false);
                llGotoVedio.setVisibility(View.GONE);
            } else {
                goToActBean.setHasVideo(true);
                llGotoVedio.setVisibility(View.VISIBLE);
                goToActBean.setVideoTitle(recommendsBean.getTitle());
                goToActBean.setVideoUrlType(2);
                goToActBean.setStockVideoUrls(new String[]{recommendsBean.getHlsMobileUrl(), recommendsBean.getHlsHdUrl(), recommendsBean.getMp4SdUrl()});
            }
            goToActBean.setStockName(recommendsBean.getStockName());
            goToActBean.setStockCode(recommendsBean.getStockCode());
            goToActBean.setRecommendId(recommendsBean.getRecommendId());
            goToActBean.setProductId(recommendsBean.getProductId());

            // The listener reads the shared goToActBean at click time, so it carries the values
            // set by the latest showRecommend.
            contentView.setOnClickListener(view -> StockDetailActivity.start(context, goToActBean));
        }

        linearLayout.addView(buttonView);
        linearLayout.addView(contentView);

        container.removeAllViews();
        container.addView(linearLayout);
    }

    private void showNotBought() {

        //没有购买的情况下
        View notbuy = LayoutInflater.from(context).inflate(R.layout.niu_classroom_not_buy, null);
        classroomImage = notbuy.findViewById(R.id.iv_class_room_img);
        TextView productName = notbuy.findViewById(R.id.tv_product_name);
        TextView productInfo = notbuy.findViewById(R.id.tv_product_info);
        TextView classRoomPrice = notbuy.findViewById(R.id.tv_class_room_price);
        TextView classRoomPeriod = notbuy.findViewById(R.id.tv_class_room_period);
        TextView classRoomMonth = notbuy.findViewById(R.id.tv_class_room_mouth);
        classRoomMonth.setVisibility(View.GONE);
        notbuy.setOnClickListener(this);

        // Price, period and image come only from productControl; when it is null the layout's
        // defaults stay and no image load starts.
        if (productControl != null) {
            classRoomPrice.setText(productControl.productPrice);
            classRoomPeriod.setText(productControl.productPeriod);
        }

        if (productControl != null) {
            Glide.with(MyApplication.getInstance()).load(ViewUtils.fixUrlScheme(productControl.productImg)).placeholder(R.mipmap.placeholder_video_327_182).crossFade(1000).into(classroomImage);
        }


        container.removeAllViews();
        container.addView(notbuy);
    }

    private void loadRecommend(String shorTrial) {
        // The given string is appended to the recommendsList endpoint, and the token from
        // productControl goes in the accessToken header.
        OkGo.get(ApiUrls.recommendsList + shorTrial)//
                .headers("accessToken", productControl.token)
                .execute(new JsonCallback<StockRecommendBean.DataBean>(StockRecommendBean.DataBean.class) {
                    @Override
                    public void onSuccess(StockRecommendBean.DataBean dataBean, Call call, Response response) {
                        // A missing or empty list is replaced with a new bean whose total number
                        // is 0, so showRecommend still runs and the card is built again.
                        if (null == dataBean || null == dataBean.getRecommends() || dataBean.getRecommends().size() == 0) {
                            dataBean = new StockRecommendBean.DataBean();
                            dataBean.setTotalNumber(0);
                            showRecommend(dataBean);
                        } else {
                            List<StockRecommendBean.DataBean.RecommendsBean> reCommond = dataBean.getRecommends();
                            if (reCommond != null && reCommond.size() > 0) {
                                showRecommend(dataBean);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Any request error falls back to the purchase prompt, even when the
                        // subscription is active.
                        showNotBought();
                    }

                    @Override
                    public void onAfter(StockRecommendBean.DataBean dataBean, Exception e) {
                        super.onAfter(dataBean, e);
                    }
                });
    }

    /**
     * include_niu_ren_buy opens the bought classroom page with activationsId, duan_jin_not_login
     * opens the product intro, and clicks with any other id do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_niu_ren_buy:
                NiukeNavigator.openBoughtClassroom(context, productControl.activationsId, productControl.groupName);
                break;
            case R.id.duan_jin_not_login:
                NiukeNavigator.openProductIntro(context, productControl.productId, productControl.groupName);
                break;
        }
    }
}
