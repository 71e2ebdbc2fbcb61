/*
 * Renders a mixed feed of information items in a RecyclerView, where getItemViewType picks one of
 * eight layouts from each item's type, category and cover URL, and onBindViewHolder fills the
 * matching holder. Most article rows share BaseInfoHolder, which also shows up to six related
 * stocks through bindStockLines. Click handlers set the item's isReaded flag in the shared list,
 * call notifyDataSetChanged so titles turn gray, log the page through PageStats and open a detail
 * screen. WeChat and big-banner rows fill themselves later, from callbacks of WechatAccountCache
 * and BannerCache.
 */
package cn.quavivio.model.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavivio.R;
import cn.talrolor.base.MyApplication;
import cn.quavivio.bean.entity.Qrdata;
import cn.quavivio.bean.info.HomeInfoColumnsBean;
import cn.quavivio.bean.niuke.HomeNiukeBean;
import cn.quavivio.bean.splash.SplashAdBean;
import cn.quavivio.util.ViewUtils;
import cn.quavivio.util.DateUtils;
import cn.quavivio.model.info.activity.ConsultDetailActivity;
import cn.quavivio.model.main.activity.MainActivity;
import cn.quavivio.model.main.floating.BannerCache;
import cn.quavivio.model.main.floating.BannerNavigator;
import cn.quavivio.model.main.floating.PageStats;
import cn.quavivio.model.main.floating.WechatAccountCache;
import cn.quavivio.model.main.floating.WechatDialog;
import cn.quavivio.model.stock.StockChartActivity;
import cn.quavivio.model.video.activity.CoursePracticePlayActivity;
import cn.quavivio.third.widget.ExpandableTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class InfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the click handlers, which change isReaded on its elements and then index it by
     * the position captured when the row was bound.
     */
    private List<HomeNiukeBean.DataBean.InformationBean> items;
    private Context context;
    /**
     * currentView and currentHolder only carry the value out of the switch in onCreateViewHolder;
     * nothing else reads them.
     */
    private View currentView;
    private RecyclerView.ViewHolder currentHolder;
    /**
     * Overwritten by every getItemViewType call; onBindViewHolder uses its own local copy instead.
     */
    private int itemType;

    /**
     * Keeps the given list as is; getItemCount treats a null list as empty, so no rows are
     * requested for it.
     */
    public InfoListAdapter(Context context, List<HomeNiukeBean.DataBean.InformationBean> items) {
        this.context = context;
        this.items = items;
        expandStates = new SparseBooleanArray();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        switch (viewType) {
            case 0:// tjcj
                currentView = View.inflate(context, R.layout.item_info_top_img, null);
                currentHolder = new TopImageHolder(currentView);
                break;
            case 1:
                currentView = View.inflate(context, R.layout.item_info_right_img, null);
                currentHolder = new RightImageHolder(currentView);
                break;
            case 2:
                currentView = View.inflate(context, R.layout.item_info_no_img, null);
                currentHolder = new NoImageHolder(currentView);
                break;
            case 3:// cjkx
                currentView = View.inflate(context, R.layout.item_info_flash, null);
                currentHolder = new ExpandableTextHolder(currentView);
                break;
            case 4:// nksp & video
                currentView = View.inflate(context, R.layout.item_info_nksp, null);
                currentHolder = new VideoHolder(currentView);
                break;
            case 5:// wechat
                currentView = View.inflate(context, R.layout.wechat_insert_item3, null);
                currentHolder = new WechatHolder(currentView);
                break;
            case 9:
                currentView = View.inflate(context, R.layout.item_info_big_img, null);
                currentHolder = new BigImageHolder(currentView);
                break;
            case 999: // footer
                currentView = View.inflate(context, R.layout.layout_item_fotter, null);
                currentHolder = new FooterHolder(currentView);
                break;
        }
        return currentHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // A colour resource id, not a colour; it is resolved through ContextCompat.getColor
        // together with R.color.black wherever a title shows read or unread state.
        final int grayColor = R.color.gary_c5;
        final HomeNiukeBean.DataBean.InformationBean infoItem = this.items.get(position);
        // Recomputed here from the item itself, so the holder cast in each case matches the class
        // onCreateViewHolder built for the same type.
        int itemType = getItemViewType(position);
        switch (itemType) {
            case 0: // tjcj icon
                TopImageHolder holder0 = (TopImageHolder) holder;
                holder0.titleView.setText(infoItem.getTitle());
                holder0.typeView.setText("图解财经");
                holder0.timeView.setText(DateUtils.formatRelativeTime(infoItem.getPublicTime()));
                holder0.titleView.setTextColor(ContextCompat.getColor(context, infoItem.isReaded ? grayColor : R.color.black));

                setCompoundIcon(holder0.typeView, R.mipmap._tujiecaijing);

                Glide.with(context).load(ViewUtils.fixUrlScheme(infoItem.getCoverMobileImageUrl()))
                        .placeholder(R.mipmap.placeholder_info_top_667_145)
                        .error(R.mipmap.placeholder_info_top_667_145)
                        .into(holder0.topImage);
                // Passes width and height ratios for the top image, so its box has a fixed shape
                // whatever the size of the loaded bitmap.
                ViewUtils.setViewSize(holder0.topImage, 0.926f,0.217f);
                // Uses the typed listener, so the detail screen also receives "tjcj" as
                // info_detail_type_name; the other article types use bindClickListener without it.
                bindClickListenerWithType(holder0.itemContainer, items.get(position).getInfoId(), items.get(position).getTitle(), "tjcj", position);
                bindStockLines(holder0, infoItem.stockList);
                break;
            case 1:// others with icon
                RightImageHolder holder1 = (RightImageHolder) holder;
                holder1.titleView.setText(infoItem.getTitle());
                holder1.titleView.setTextColor(ContextCompat.getColor(context, infoItem.isReaded ? grayColor : R.color.black));
                holder1.typeView.setText(infoItem.getCategoryName());
                holder1.timeView.setText(DateUtils.formatRelativeTime(infoItem.getPublicTime()));
                Glide.with(context).load(ViewUtils.fixUrlScheme(infoItem.getCoverMobileImageUrl()))
                        .placeholder(R.mipmap.placeholder_info_right_193_135)
                        .error(R.mipmap.placeholder_info_right_193_135)
                        .into(holder1.rightImage);
                ViewUtils.setViewSize(holder1.rightImage, 0.268f,0.699f);

                bindClickListener(holder1.itemContainer, items.get(position).getInfoId(), items.get(position).getTitle(), position);
                bindStockLines(holder1, infoItem.stockList);
                break;
            case 2:// no image
                NoImageHolder holder2 = (NoImageHolder) holder;
                holder2.titleView.setText(infoItem.getTitle());
                holder2.titleView.setTextColor(ContextCompat.getColor(context, infoItem.isReaded ? grayColor : R.color.black));
                holder2.typeView.setText(infoItem.getCategoryName());
                holder2.timeView.setText(DateUtils.formatRelativeTime(infoItem.getPublicTime()));
                bindClickListener(holder2.itemContainer, items.get(position).getInfoId(), items.get(position).getTitle(), position);
                bindStockLines(holder2, infoItem.stockList);
                break;
            case 3: // cjkx
                final ExpandableTextHolder holder3 = (ExpandableTextHolder) holder;
                String fotmatTime = DateUtils.formatRelativeTime(infoItem.getPublicTime());
                // The shared expandStates array goes in with the position, so the expandable view
                // gets the same per-row state object each time the row is rebound.
                holder3.expandText.setText(fotmatTime + "    " + infoItem.getPresentation(), expandStates, position);
                // The text is read back and rebuilt as a spannable, and only the leading time is
                // coloured blue; for a time string of 5 characters, indices 0 to 4 get the span,
                // because its end is exclusive.
                SpannableStringBuilder spannableString = new SpannableStringBuilder(holder3.expandText.getText().toString());
                ForegroundColorSpan blueForeColorSpan = new ForegroundColorSpan(Color.parseColor("#4b8ccb"));
                ForegroundColorSpan blackForeColorSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
                spannableString.setSpan(blueForeColorSpan, 0, fotmatTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder3.expandText.setText(spannableString);
                holder3.titleView.setTextColor(ContextCompat.getColor(context, infoItem.isReaded ? R.color.gary_c5 : R.color.black));
                holder3.typeView.setText("7X24小时快讯");

                holder3.expandText.setOnClickedListener(new ExpandableTextView.OnTextClickedListener() {
                    @Override
                    public void onTextClicked() {
                        // A tap on the flash text flips read state rather than only setting it, so
                        // a second tap turns the title black again; infoItem is the same object,
                        // so the colour follows the new flag.
                        items.get(position).isReaded = !items.get(position).isReaded;
                        holder3.titleView.setTextColor(ContextCompat.getColor(context, infoItem.isReaded ? R.color.gary_c5 : R.color.black));
                    }
                });
                break;

            case 4:// nksp
                VideoHolder holder4 = (VideoHolder) holder;
                holder4.titleView.setText(infoItem.getTitle());
                holder4.titleView.setTextColor(ContextCompat.getColor(context, infoItem.isReaded ? grayColor : R.color.black));
                holder4.typeView.setText("示例视频");
                holder4.timeView.setText(DateUtils.formatRelativeTime(infoItem.getPublicTime()));
                setCompoundIcon(holder4.typeView, R.mipmap._android_shiping);
                Glide.with(context).load(ViewUtils.fixUrlScheme(infoItem.getCoverMobileImageUrl()))
                        .placeholder(R.mipmap.placeholder_video_327_182)
                        .error(R.mipmap.placeholder_video_327_182)
                        .into(holder4.coverImage);
                // VideoHolder is not a BaseInfoHolder and has no itemContainer, so the whole row
                // view takes the click, and no stock lines are bound.
                bindVideoClickListener(holder.itemView, infoItem.getTitle(), items.get(position).getInfoId(), position);
                break;
            case 5:// wx
                ((WechatHolder) holder).bindWechat(position);
                break;
            case 9:
                // The banner arrives asynchronously; pickBanner chooses one from the loaded list
                // using this row's position, and bindBanner shows a placeholder if it returns
                // null.
                BannerCache.repository.loadBanners(new BannerCache.BannerRepository.BannersLoadedListener() {
                    @Override
                    public void onBannersLoaded(ArrayList<SplashAdBean.DataBean.BannersBean> banners) {
                        SplashAdBean.DataBean.BannersBean bannersBean = BannerCache.repository.pickBanner(position, banners);
                        ((BigImageHolder) holder).bindBanner(bannersBean);
                    }
                });
                break;
            case 999: //footer
                ((FooterHolder) holder).bindFooter(position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A type of "video" wins over any category, so it always maps to 4; "nksp" maps to the
        // same video layout through the category switch.
        if (TextUtils.equals("video", items.get(position).getType())) { // Video
            itemType = 4;
        } else { // 非视频类型
            switch (items.get(position).getCategoryNameEn()) {
                case "wx":
                    itemType = 5;
                    break;
                case "tjcj": // 图解财经
                    itemType = 0;
                    break;
                case "cjkx":
                    itemType = 3;
                    break;
                case "footer":
                    itemType = 999;
                    break;
                case "bigImg":
                    itemType = 9;
                    break;
                case "nksp":
                    itemType = 4; //跟着of视频做
                    break;
                // These named categories fall through into default on purpose, sharing its image
                // check with any unknown category.
                case "hsgs":
                case "cjtt":

                case "gsyhy":
                case "gmxy":

                case "cpbd":

                default:
                    // The layout depends on the cover URL: an empty or null URL gives 2 (no image)
                    // and anything else gives 1 (right image), for example a "cjtt" item with a
                    // cover URL becomes type 1.
                    if (TextUtils.isEmpty(items.get(position).getCoverMobileImageUrl())) { // no img
                        itemType = 2;
                    } else { // 右侧有图片
                        itemType = 1; // right image
                    }
                    break;
            }
        }
        return itemType;
    }

    @Override
    public int getItemCount() {
        // A null or empty list both give 0, so no position is ever looked up in them.
        return (items == null || items.size() == 0) ? 0 : items.size();
    }

    /**
     * Holder for the WeChat promotion row; its logo, account text and click action are all set
     * only once the account is loaded.
     */
    public class WechatHolder extends BaseInfoHolder {

        private final ImageView logoImage;
        private final TextView wechatIdView;

        public WechatHolder(View root) {
            super(root);
            wechatIdView = root.findViewById(R.id.wechat_id);
            logoImage = root.findViewById(R.id.wx_img_logo);
        }

        /**
         * The position is used only to build the tracking label on click, through
         * PageStats.levelOf.
         */
        public void bindWechat(final int position) {
            WechatAccountCache.repository.loadWechatAccount(new WechatAccountCache.WechatAccountRepository.WechatAccountListener() {
                @Override
                public void onWechatAccountLoaded(final Qrdata qrdata) {
                    Glide.with(MyApplication.getInstance()).load(ViewUtils.fixUrlScheme(qrdata.getUserImage()))
                            .error(R.mipmap.wechat_insert_item_logo)
                            .crossFade(1000)
                            .into(logoImage);

                    wechatIdView.setText("微信号：" + qrdata.getWechatAccount());
                    // The old listener is cleared before the new one is set, so a recycled view
                    // keeps just the account from its latest load.
                    itemView.setOnClickListener(null);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WechatDialog.instance.show(context, qrdata.getWechatAccount());
                            // The page is logged after the dialog is shown, with "HomeTg" plus the
                            // level of this row's position.
                            PageStats.trackPage(context, "HomeTg" + PageStats.levelOf(position));
                        }
                    });
                }
            });
        }
    }

    /**
     * Holder for the full-width banner row; timeView shows the banner title, not a time.
     */
    public class BigImageHolder extends BaseInfoHolder {
        private final ImageView imageView;
        private final TextView timeView;
        private final View root;

        public BigImageHolder(View root) {
            super(root);
            this.root = root;
            imageView = root.findViewById(R.id.big_img);
            timeView = root.findViewById(R.id.item_info_time);
        }

        public void bindBanner(final SplashAdBean.DataBean.BannersBean item) {
            // The size is set before the null check, so the placeholder also gets the banner's 1
            // by 0.344 shape.
            ViewUtils.setViewSize(imageView, 1f, 0.344f);
            // With no banner, the placeholder image is shown and the text cleared; no click is
            // bound, so a recycled view keeps any earlier listener.
            if (item == null) {
                imageView.setImageResource(R.mipmap._lng_zwt);
                timeView.setText("");
                return;
            }

            // An empty title hides the text view entirely instead of leaving an empty line.
            if (TextUtils.isEmpty(item.getTitle())) {
                timeView.setVisibility(View.GONE);
            } else {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(item.getTitle());
            }

            BannerNavigator.bindClick(itemView, item);


            // Loaded with the application context and cached on disk in full, so the image request
            // is not tied to any one screen.
            Glide.with(MyApplication.getInstance()).load(ViewUtils.fixUrlScheme(item.getBannerImgUrl()))
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap._lng_zwt)
                    .error(R.mipmap._lng_zwt)
                    .crossFade(1000)
                    .into(imageView);
        }
    }

    public class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }

        public void bindFooter(final int position) {
            // The cast needs the row to be inflated from a MainActivity context; jumpToPage is
            // called with page 3 and sub-page 0.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) v.getContext()).jumpToPage(3, 0);
                }
            });
        }

    }

    /**
     * Not a BaseInfoHolder, so flash rows have no stock lines or itemContainer; its title view is
     * looked up by the expandable_text id.
     */
    public class ExpandableTextHolder extends RecyclerView.ViewHolder {
        private final ExpandableTextView expandText;
        private final TextView titleView;
        private final TextView typeView;

        public ExpandableTextHolder(View root) {
            super(root);
            expandText = root.findViewById(R.id.expand_text_view);
            titleView = root.findViewById(R.id.expandable_text);
            typeView = root.findViewById(R.id.item_info_type);
        }
    }

    /**
     * Holder for video rows; also outside BaseInfoHolder, with the cover in the
     * senior_course_image view.
     */
    public class VideoHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView typeView;
        private final TextView timeView;
        private final ImageView coverImage;

        public VideoHolder(View root) {
            super(root);
            titleView = root.findViewById(R.id.item_info_title);
            typeView = root.findViewById(R.id.item_info_type);
            timeView = root.findViewById(R.id.item_info_time);
            coverImage = root.findViewById(R.id.senior_course_image);
        }
    }

    public class NoImageHolder extends BaseInfoHolder {
        private final TextView titleView;
        private final TextView typeView;
        private final TextView timeView;

        public NoImageHolder(View root) {
            super(root);
            titleView = root.findViewById(R.id.item_info_title);
            typeView = root.findViewById(R.id.item_info_type);
            timeView = root.findViewById(R.id.item_info_time);
        }
    }

    public class RightImageHolder extends BaseInfoHolder {
        private final TextView titleView;
        private final TextView typeView;
        private final TextView timeView;
        private final ImageView rightImage;

        public RightImageHolder(View root) {
            super(root);
            titleView = root.findViewById(R.id.item_info_title);
            typeView = root.findViewById(R.id.item_info_type);
            timeView = root.findViewById(R.id.item_info_time);
            rightImage = root.findViewById(R.id.item_info_right_img);
        }
    }

    public class TopImageHolder extends BaseInfoHolder {
        private final TextView titleView;
        private final TextView typeView;
        private final TextView timeView;
        private final ImageView topImage;

        public TopImageHolder(View root) {
            super(root);
            titleView = root.findViewById(R.id.item_info_title);
            typeView = root.findViewById(R.id.item_info_type);
            timeView = root.findViewById(R.id.item_info_time);
            topImage = root.findViewById(R.id.item_info_top_img);
        }
    }

    /**
     * Base for article and banner holders, whose layouts must all contain item_container, line1,
     * line2, up_gary_line and text11 through text23, since each is looked up here.
     */
    public class BaseInfoHolder extends RecyclerView.ViewHolder {
        public final LinearLayout line1;
        public final LinearLayout line2;
        private final View upGrayLine;
        public final View itemContainer;
        public final ArrayList<TextView> stockViews;

        public BaseInfoHolder(View root) {
            super(root);
            itemContainer = root.findViewById(R.id.item_container);
            line1 = root.findViewById(R.id.line1);
            line2 = root.findViewById(R.id.line2);
            upGrayLine = root.findViewById(R.id.up_gary_line);
            TextView text1_1 = root.findViewById(R.id.text11);
            TextView text1_2 = root.findViewById(R.id.text12);
            TextView text1_3 = root.findViewById(R.id.text13);
            TextView text2_1 = root.findViewById(R.id.text21);
            TextView text2_2 = root.findViewById(R.id.text22);
            TextView text2_3 = root.findViewById(R.id.text23);
            // The order is fixed: indices 0 to 2 are the cells in line1 and 3 to 5 are in line2,
            // which is how bindStockLines maps stocks to rows.
            stockViews = new ArrayList<>();
            stockViews.add(text1_1);
            stockViews.add(text1_2);
            stockViews.add(text1_3);
            stockViews.add(text2_1);
            stockViews.add(text2_2);
            stockViews.add(text2_3);
        }

    }

    private void setCompoundIcon(TextView textView, int left) {
        Drawable drawable = context.getResources().getDrawable(left);
        // setCompoundDrawables draws nothing unless bounds are set, so they are set to the
        // drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * The click marks the item read, then does a full refresh so every visible title is
     * recoloured, and opens ConsultDetailActivity with the id and title.
     */
    private void bindClickListener(View itemContainer, final int infoId, final String title, final int position) {
        itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes only when the flag actually changes, so clicking an item that was
                // already read does not rebind the whole list.
                if (!items.get(position).isReaded) {
                    items.get(position).isReaded = true;
                    notifyDataSetChanged();
                }

                // The label is "HomeInformation", then PageStats.toPosition of the position, a
                // full-width colon and the title.
                PageStats.trackPage(context, "HomeInformation" + PageStats.toPosition(position) + "：" + title);
                Intent intent = new Intent(context, ConsultDetailActivity.class);
                intent.putExtra("info_detail_id", infoId);
                intent.putExtra("info_detail_title", title);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Same as bindClickListener, but the detail Intent also carries the type string as
     * info_detail_type_name.
     */
    private void bindClickListenerWithType(View itemContainer, final int infoId, final String title, final String type, final int position) {
        itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!items.get(position).isReaded) {
                    items.get(position).isReaded = true;
                    notifyDataSetChanged();
                }

                PageStats.trackPage(context, "HomeInformation" + PageStats.toPosition(position) + "：" + title);
                Intent intent = new Intent(context, ConsultDetailActivity.class);
                intent.putExtra("info_detail_id", infoId);
                intent.putExtra("info_detail_title", title);
                intent.putExtra("info_detail_type_name", type);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Same read and tracking steps, but it opens CoursePracticePlayActivity with only the video
     * id; the title is used just for the tracking label.
     */
    private void bindVideoClickListener(View itemContainer, final String title, final int videoId, final int position) {
        itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!items.get(position).isReaded) {
                    items.get(position).isReaded = true;
                    notifyDataSetChanged();
                }

                PageStats.trackPage(context, "HomeInformation" + PageStats.toPosition(position) + "：" + title);
                Intent intent = new Intent(context, CoursePracticePlayActivity.class);
                intent.putExtra("video_detail_id", videoId);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Shows up to six stocks in two rows of three: a null or empty list hides both rows and the
     * divider line, 1 to 3 stocks show only line1, and 4 or more show both.
     */
    private void bindStockLines(BaseInfoHolder holderxx, ArrayList<HomeInfoColumnsBean.DataBean.ArticlesBean.LittleBean> stockList) {
        if (stockList == null || stockList.size() == 0) {
            holderxx.line1.setVisibility(View.GONE);
            holderxx.line2.setVisibility(View.GONE);
            holderxx.upGrayLine.setVisibility(View.GONE);
        } else {
            holderxx.line1.setVisibility(View.VISIBLE);
            holderxx.upGrayLine.setVisibility(View.VISIBLE);

            // Example: 4 stocks show line1 and line2, fill cells 0 to 3 and blank cells 4 and 5;
            // any stock past the sixth is not shown.
            if (stockList.size() <= 3) {
                holderxx.line2.setVisibility(View.GONE);
            } else {
                holderxx.line2.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < 6; i++) {
                TextView textView = holderxx.stockViews.get(i);
                // Filled cells are made visible again because a recycled view may hold cells from
                // an earlier bind.
                if (i < stockList.size()) {
                    textView.setVisibility(View.VISIBLE);
                    final HomeInfoColumnsBean.DataBean.ArticlesBean.LittleBean stock = stockList.get(i);
                    textView.setText(stock.prod_name + "  " + stock.getChangeRate());
                    // -1 gives green and 1 gives red, with black for 0; any other value leaves the
                    // colour from the cell's previous bind.
                    switch (stock.getChange()) {
                        case -1: // down
                            textView.setTextColor(ContextCompat.getColor(context, R.color.green));
                            break;
                        case 0:
                            textView.setTextColor(ContextCompat.getColor(context, R.color.black));
                            break;
                        case 1: // up
                            textView.setTextColor(ContextCompat.getColor(context, R.color.red_ff));
                            break;
                    }
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StockChartActivity.start(context, stock.prod_name, stock.prod_code);
                        }
                    });
                } else {
                    // Unused cells are blanked and lose their click listener, so a recycled cell
                    // does not open an earlier stock's chart.
                    textView.setText("");
                    textView.setOnClickListener(null);
                }

            }
        }
    }

    /**
     * Created in the constructor and handed to every flash row's expandable view together with the
     * row's position.
     */
    private SparseBooleanArray expandStates;

}
