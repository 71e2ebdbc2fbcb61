/*
 * Binds the items of a mixed feed list, choosing each row's layout from the item's type. The
 * convert method sends every bind through convertArticle, which switches on the view type. Article
 * rows (types 0, 1 and 2) get a title with an optional pin icon, a relative or recommend-based
 * time, a read/unread title colour and up to six stock quotes. Type 3 rows use ExpandableTextView
 * and share the readStates array across rows. Type 5 and type 9 rows fill themselves only when the
 * WeChat-account and banner caches hand back data through listeners.
 */
package cn.quavivio.model.info.article;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavivio.R;
import cn.talrolor.base.MyApplication;
import cn.quavivio.bean.entity.Qrdata;
import cn.quavivio.bean.info.HomeInfoColumnsBean;
import cn.quavivio.bean.splash.SplashAdBean;
import cn.quavivio.util.LogWrapper;
import cn.quavivio.util.ViewUtils;
import cn.quavivio.util.DateUtils;
import cn.quavivio.model.main.floating.BannerCache;
import cn.quavivio.model.main.floating.BannerNavigator;
import cn.quavivio.model.main.floating.WechatAccountCache;
import cn.quavivio.model.main.floating.WechatDialog;
import cn.quavivio.model.stock.StockChartActivity;
import cn.quavivio.third.widget.ExpandableTextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseMultiItemQuickAdapter takes each row's view type from the item itself, so the type values
 * carried by ArticlesBean must be ones registered in the constructor.
 */
public class InfoArticleAdapter extends BaseMultiItemQuickAdapter<HomeInfoColumnsBean.DataBean.ArticlesBean, BaseViewHolder> {

    /**
     * Passed to ExpandableTextView together with the row's adapter position, so entries are keyed
     * by position, not by article. They point at the wrong rows once the list is reordered or
     * replaced, unless clearReadStates is called.
     */
    private final SparseBooleanArray readStates = new SparseBooleanArray();

    public void clearReadStates() {
        if (readStates != null) {
            readStates.clear();
        }
    }

    /**
     * Maps each item type to its layout. Types 1 and 2 share one binding path but use different
     * layouts, and only type 1 loads a side image.
     */
    public InfoArticleAdapter(List<HomeInfoColumnsBean.DataBean.ArticlesBean> data) {
        super(data);
        addItemType(1, R.layout.item_info_right_img);
        addItemType(2, R.layout.item_info_no_img);
        addItemType(5, R.layout.wechat_insert_item3);
        addItemType(9, R.layout.item_info_big_img);
        addItemType(3, R.layout.item_info_flash_new);
        addItemType(0, R.layout.item_info_top_img_2);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeInfoColumnsBean.DataBean.ArticlesBean item) {
        convertArticle(helper, item);
    }

    protected void convertArticle(BaseViewHolder helper, HomeInfoColumnsBean.DataBean.ArticlesBean item) {
        // Runs on every bind, logging the holder's id and its layout, adapter and old positions
        // under the tag InfoStock.
        LogWrapper.logErrorTagged("InfoStock", "ItemId:" + helper.getItemId() + ", LayoutPosition" + helper.getLayoutPosition() +
                ", AdapterPosition" + helper.getAdapterPosition() + ", OldPosition" + helper.getOldPosition());
        // A registered type with no case here, or an unknown type, is left with whatever its
        // inflated or recycled view already shows.
        switch (helper.getItemViewType()) {
            case 0:// 首页资讯置顶带图文article 布局
                bindTopImageItem(helper, item);
                bindStockArea(helper, item);
                break;
            case 1: // 资讯板块和热点带图文article
            case 2:// 资讯板块和热点不带图文article
                bindRightImageItem(helper, item);
                bindStockArea(helper, item);
                break;
            case 3:
                bindExpandableText(helper, item);
                break;
            case 5:
                bindWechatItem(helper);
                break;
            case 9:
                bindBannerItem(helper);
                break;
        }
    }

    /**
     * Type 0 row: a title with an optional pin icon, a time, a read colour and a large top image.
     * The time is first set from publicTime and then overwritten when the item is recommended.
     */
    private void bindTopImageItem(BaseViewHolder helper, final HomeInfoColumnsBean.DataBean.ArticlesBean item) {
        final String title = item.getTitle();
        SpannableString spannableString;
        if (item.getTopFlag() == 1) {
            // Two leading spaces are added: the ImageSpan draws the icon over the first, and the
            // second leaves a gap before the title.
            spannableString = new SpannableString("  " + title);
            Drawable d = ContextCompat.getDrawable(mContext, R.mipmap._logo_zhiding_red);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ImageSpan imgSpan = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            // The span covers only index 0, the first space, so the title text itself stays plain.
            spannableString.setSpan(imgSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            spannableString = new SpannableString(title);
        }
        helper.setText(R.id.item_info_title, spannableString);
        helper.setText(R.id.item_info_time, DateUtils.formatRelativeTime(item.getPublicTime()));
        helper.addOnClickListener(R.id.item_container);

        if (item.getRecommendFlag() == 1) {
            helper.setVisible(R.id.item_info_recommend, true);
            // Elapsed milliseconds since the recommend time. For example, 300000 shows "5分钟前",
            // exactly 1800000 still shows "30分钟前", and 1800001 falls back to the publish-time
            // text. A negative value, from a recommend time in the future, is under 60000 and
            // shows "刚刚".
            long differTime = System.currentTimeMillis() - item.getRecommendTime();
            if (differTime < 1000 * 60) {// 小于1分钟
                helper.setText(R.id.item_info_time, "刚刚");
            } else if (differTime >= 1000 * 60 && differTime <= 1000 * 60 * 30) {//【1分钟,30分钟】
                helper.setText(R.id.item_info_time, differTime / (1000 * 60) + "分钟前");
            } else if (differTime > 1000 * 60 * 30) {//(30分钟,无限大)
                helper.setText(R.id.item_info_time, DateUtils.formatRelativeTime(item.getPublicTime()));
            }
        } else {
            helper.setVisible(R.id.item_info_recommend, false);
        }

        // Both branches set a colour because holders are recycled; without the black branch, a
        // grey title from an earlier read row would carry over.
        if (item.isReaded) {
            helper.setTextColor(R.id.item_info_title, ContextCompat.getColor(mContext, R.color.gary_c5));
        } else {
            helper.setTextColor(R.id.item_info_title, ContextCompat.getColor(mContext, R.color.black));
        }

        ImageView imageView = helper.getView(R.id.item_info_top_img);
        imageView.setVisibility(View.VISIBLE);
        // These are the same ratios TopBannerAdapter passes for this layout's image, so both lists
        // size it the same way.
        ViewUtils.setImageSize(imageView, 0.925f, 0.276f);
        // Glide is tied to the application context here, so the load is not bound to the hosting
        // activity's lifecycle.
        Glide
                .with(MyApplication.getInstance())
                .load(ViewUtils.fixUrlScheme(item.getArticleMobileImageUrl()))
                .error(R.mipmap.placeholder_info_top_667_145)
                .placeholder(R.mipmap.placeholder_info_top_667_145)
                .crossFade(1000)
                .into(imageView);

    }

    /**
     * Whether the stock area shows depends on the getStocks string, but the quotes themselves come
     * from stockList. If the string is non-empty but the list is null or empty, the container and
     * line show while bindStockLines hides both rows.
     */
    private void bindStockArea(BaseViewHolder helper, HomeInfoColumnsBean.DataBean.ArticlesBean item) {
        //股票区域
        FrameLayout stockContainer = helper.getView(R.id.stock_container);
        View gray_line = helper.getView(R.id.up_gary_line);

        if (TextUtils.isEmpty(item.getStocks())) {//股票code为空时
            stockContainer.setVisibility(View.GONE);
            gray_line.setVisibility(View.GONE);
        } else {
            stockContainer.setVisibility(View.VISIBLE);
            gray_line.setVisibility(View.VISIBLE);
            bindStockLines(helper, item.stockList);
        }
    }

    /**
     * Type 3 row: the time and the presentation text in one ExpandableTextView, with the time part
     * coloured.
     */
    private void bindExpandableText(final BaseViewHolder helper, final HomeInfoColumnsBean.DataBean.ArticlesBean item) {
        helper.setText(R.id.item_info_type, item.getCategoryName());

        final ExpandableTextView tv = helper.getView(R.id.expand_text_view);
        helper.addOnClickListener(R.id.expand_text_view);

        String publicTimeString = DateUtils.formatRelativeTime(item.getPublicTime());
        // Set as plain text first so that tv.getText() can be copied into the builder below. Four
        // spaces separate the time from the body.
        tv.setText(publicTimeString + "    " + item.getPresentation());
        if (!TextUtils.isEmpty(tv.getText())) {
            if (item.isReaded) {
                helper.setTextColor(R.id.expandable_text, ContextCompat.getColor(mContext, R.color.gary_c5));
            } else {
                helper.setTextColor(R.id.expandable_text, ContextCompat.getColor(mContext, R.color.black));
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText().toString());
            // Colours only the time prefix. For example, a 4-character time string colours
            // characters 0 to 3 and leaves the rest in the read or unread colour.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4b8ccb")), 0, publicTimeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Passes the shared readStates and this row's adapter position into the view's own
            // setText overload.
            tv.setText(builder, readStates, helper.getAdapterPosition());
            // A tap marks the item read and greys it at once; on later binds, isReaded keeps it
            // grey.
            tv.setOnClickedListener(new ExpandableTextView.OnTextClickedListener() {
                @Override
                public void onTextClicked() {
                    item.isReaded = true;
                    helper.setTextColor(R.id.expandable_text, ContextCompat.getColor(mContext, R.color.gary_c5));
                }
            });
        }
    }

    /**
     * Every field of this row is set inside the listener, so nothing here changes until the
     * repository invokes onWechatAccountLoaded.
     */
    private void bindWechatItem(final BaseViewHolder holder) {
        WechatAccountCache
                .repository
                .loadWechatAccount(new WechatAccountCache.WechatAccountRepository.WechatAccountListener() {
                    @Override
                    public void onWechatAccountLoaded(final Qrdata qrdata) {
                        Glide
                                .with(MyApplication.getInstance())
                                .load(ViewUtils.fixUrlScheme(qrdata.getUserImage()))
                                .error(R.mipmap.wechat_insert_item_logo)
                                .crossFade(1000)
                                .into((ImageView) holder.getView(R.id.wx_img_logo));
                        // The click is bound on the row root and opens the shared WechatDialog
                        // with the account string from this qrdata.
                        holder.setText(R.id.wechat_id, "微信号：" + qrdata.getWechatAccount());
                        holder.getView(R.id.wechat_insert_root).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WechatDialog.INSTANCE
                                        .showWechatDialog(mContext, qrdata.getWechatAccount());
                            }
                        });
                    }
                });
    }

    /**
     * The banner shown depends on the holder's adapter position at the moment the banners arrive,
     * as chosen by BannerCache's pickBanner.
     */
    private void bindBannerItem(final BaseViewHolder holder) {
        BannerCache
                .repository
                .loadBanners(new BannerCache.BannerRepository.BannersLoadedListener() {
                    @Override
                    public void onBannersLoaded(ArrayList<SplashAdBean.DataBean.BannersBean> banners) {
                        final SplashAdBean.DataBean.BannersBean banner = BannerCache
                                .repository
                                .pickBanner(holder.getAdapterPosition(), banners);

                        ImageView imageView = holder.getView(R.id.big_img);
                        ViewUtils.setImageSize(imageView, 1.0f, 0.344f);

                        // With no banner, the row shows the placeholder and an empty time text.
                        // Its click listener is cleared so a recycled row cannot open a banner
                        // bound earlier.
                        if(banner == null){
                            holder.setText(R.id.item_info_time, "");
                            imageView.setImageResource(R.mipmap._lng_zwt);
                            holder.itemView.setOnClickListener(null);
                        }else {
                            BannerNavigator.bindClick(holder.itemView, banner);
                            // An empty title hides the view, while the null-banner case above
                            // keeps it and sets it to "".
                            if (TextUtils.isEmpty(banner.getTitle())) {
                                holder.setVisible(R.id.item_info_time, false);
                            } else {
                                holder.setVisible(R.id.item_info_time, true);
                                holder.setText(R.id.item_info_time, banner.getTitle());
                            }
                            // DiskCacheStrategy.ALL makes Glide keep both the source image and the
                            // resized result on disk.
                            Glide
                                    .with(MyApplication.getInstance())
                                    .load(ViewUtils.fixUrlScheme(banner.getBannerImgUrl()))
                                    .skipMemoryCache(false)
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                                    .placeholder(R.mipmap._lng_zwt)
                                    .error(R.mipmap._lng_zwt)
                                    .crossFade(1000)
                                    .into(imageView);
                        }
                    }
                });
    }

    /**
     * Type 1 and type 2 rows. The title, pin icon, read colour and recommend-time rules are the
     * same as in bindTopImageItem.
     */
    private void bindRightImageItem(BaseViewHolder helper, HomeInfoColumnsBean.DataBean.ArticlesBean item) {
        final String title = item.getTitle();
        SpannableString spannableString;
        if (item.getTopFlag() == 1) {
            spannableString = new SpannableString("  " + title);
            Drawable d = ContextCompat.getDrawable(mContext, R.mipmap._logo_zhiding_red);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ImageSpan imgSpan = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            spannableString.setSpan(imgSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            spannableString = new SpannableString(title);
        }
        //右侧的小图
        String rightImageUrl = item.getArticleMobileImageUrl();

        // The category label in these layouts is always hidden here.
        helper.setVisible(R.id.item_info_type, false);
        helper.setText(R.id.item_info_title, spannableString);
        helper.setText(R.id.item_info_time, DateUtils.formatRelativeTime(item.getPublicTime()));
        helper.addOnClickListener(R.id.item_container);

        if (item.isReaded) {
            helper.setTextColor(R.id.item_info_title, ContextCompat.getColor(mContext, R.color.gary_c5));
        } else {
            helper.setTextColor(R.id.item_info_title, ContextCompat.getColor(mContext, R.color.black));
        }

        if (item.getRecommendFlag() == 1) {
            helper.setVisible(R.id.item_info_recommend, true);
            long differTime = System.currentTimeMillis() - item.getRecommendTime();
            if (differTime < 1000 * 60) {// 小于1分钟
                helper.setText(R.id.item_info_time, "刚刚");
            } else if (differTime >= 1000 * 60 && differTime <= 1000 * 60 * 30) {//【1分钟,30分钟】
                helper.setText(R.id.item_info_time, differTime / (1000 * 60) + "分钟前");
            } else if (differTime > 1000 * 60 * 30) {//(30分钟,无限大)
                helper.setText(R.id.item_info_time, DateUtils.formatRelativeTime(item.getPublicTime()));
            }
        } else {
            helper.setVisible(R.id.item_info_recommend, false);
        }
        // Only type 1 loads the right-hand image; type 2 binds no image.
        switch (helper.getItemViewType()) {
            case 1:
                Glide
                        .with(mContext)
                        .load(ViewUtils.fixUrlScheme(rightImageUrl))
                        .error(R.mipmap.placeholder_info_right_193_135)
                        .placeholder(R.mipmap.placeholder_info_right_193_135)
                        .crossFade(1000)
                        .into((ImageView) helper.getView(R.id.item_info_right_img));
                break;
            default:
                break;
        }
    }

    /**
     * Lays out at most six quotes in two rows of three; any quotes after the sixth are ignored.
     * For example, with 4 stocks both rows show, text21 holds the fourth quote, and text22 and
     * text23 are cleared.
     */
    private void bindStockLines(BaseViewHolder helper, ArrayList<HomeInfoColumnsBean.DataBean.ArticlesBean.LittleBean> stockList) {
        LinearLayout line1 = helper.getView(R.id.line1);
        LinearLayout line2 = helper.getView(R.id.line2);
        // A null or empty list hides both rows and binds no text views.
        if (stockList == null || stockList.size() == 0) {// 不显示股票信息
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            return;
        } else {
            line1.setVisibility(View.VISIBLE);
        }

        final TextView text11 = helper.getView(R.id.text11);
        TextView text12 = helper.getView(R.id.text12);
        TextView text13 = helper.getView(R.id.text13);

        final TextView text21 = helper.getView(R.id.text21);
        TextView text22 = helper.getView(R.id.text22);
        TextView text23 = helper.getView(R.id.text23);
        ArrayList<TextView> textViews = new ArrayList<>();
        textViews.add(text11);
        textViews.add(text12);
        textViews.add(text13);
        textViews.add(text21);
        textViews.add(text22);
        textViews.add(text23);
        // Three or fewer quotes fit in the first row, so the second row is hidden.
        if (stockList.size() <= 3) {// 第二行不显示
            line2.setVisibility(View.GONE);
        } else {
            line2.setVisibility(View.VISIBLE);
        }

        // All six slots are visited each bind so that slots beyond the list are reset from any
        // earlier use of this recycled view.
        for (int i = 0; i < 6; i++) {
            final TextView text = textViews.get(i);
            if (i < stockList.size()) {// 显示对应的view
                text.setVisibility(View.VISIBLE);
                final HomeInfoColumnsBean.DataBean.ArticlesBean.LittleBean stock = stockList.get(i);
                text.setText(stock.prod_name + "  " + stock.getChangeRate());
                // Colour by direction: -1 is green, 1 is red_ff and 0 is black.
                switch (stock.getChange()) {
                    case -1:// 跌
                        text.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                        break;
                    case 1:// 涨
                        text.setTextColor(ContextCompat.getColor(mContext, R.color.red_ff));
                        break;
                    case 0:// 平
                        text.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                        break;
                }
                // The listener captures this slot's stock, so a tap opens the chart for the
                // stock's name and code.
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//弹出K线图
                        StockChartActivity.start(mContext, stock.prod_name, stock.prod_code);
                    }
                });
            } else {
                // An unused slot is cleared of its text and click handling rather than hidden.
                text.setText("");
                text.setOnClickListener(null);
            }

        }
    }

}
