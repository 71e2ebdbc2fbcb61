/*
 * Builds one program card view for the live schedule strip. The constructor inflates the card
 * layout and looks up its child views once. bind fills one schedule item into them: time and guest
 * text, avatar, level badge, status colours and icons, title, click behaviour and a size
 * adjustment that runs after layout. It returns the same root view each time. HomeCurrentLiveC
 * creates a new holder for every item and keeps only the returned view.
 */
package cn.quavivio.model.main.viewholder.live;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talrolor.base.MyApplication;
import cn.quavivio.R;
import cn.quavivio.bean.live.HomeLiveListBean;
import cn.quavivio.model.main.event.IntPair;
import cn.quavivio.third.http.DensityUtils;
import cn.quavivio.util.LogWrapper;
import cn.quavivio.util.DateUtils;
import cn.quavivio.util.ViewUtils;
import cn.quavivio.widget.CircleImageView;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

public class LiveScheduleHolder {
    private final View rootView;
    private final ImageView statusImage;
    private final ImageView levelImage;
    private final ImageView onAirImage;
    private final CircleImageView coverImage;
    private final TextView guestNameView;
    private final TextView programNameView;
    private final TextView programNameView2;
    private final TextView statusNameView;

    private final FrameLayout imageContainer;
    private final LinearLayout bottomLayout;
    private final LinearLayout contentLayout;
    /**
     * Kept for adjustLayout's posted runnable, which reads display metrics after bind has
     * returned.
     */
    private Context context;

    private LiveScheduleHolder(Context context) {
        this.context = context;

        rootView = LayoutInflater.from(context).inflate(R.layout.layout_home_live, null, false);
        guestNameView = rootView.findViewById(R.id.layout_live_guest_name);              // 设置点评人
        programNameView = rootView.findViewById(R.id.layout_live_program_name);          // 设置节目名
        programNameView2 = rootView.findViewById(R.id.layout_live_program_name_2);          // 设置节目名
        statusNameView = rootView.findViewById(R.id.layout_live_status_name);            // 设置节目状态
        levelImage = rootView.findViewById(R.id.layout_live_level_image);               // 设置VIP类型图片
        coverImage = rootView.findViewById(R.id.layout_live_image);               // 设置点评人头像
        imageContainer = rootView.findViewById(R.id.layout_live_image_container);      // 图片容器
        statusImage = rootView.findViewById(R.id.layout_live_status);                   //  设置节目状态图标
        onAirImage = rootView.findViewById(R.id.layout_live_status_onair);
        contentLayout = rootView.findViewById(R.id.layout_live_content);
        bottomLayout = rootView.findViewById(R.id.layout_live_bottom);
    }

    public static LiveScheduleHolder create(Context context) {
        return new LiveScheduleHolder(context);
    }

    public View bind(final HomeLiveListBean.DataBean.LiveSchedulesBean item) {
        // 设置点评人和开始时间
        if (item.day != 0) {
            // A non-zero day formats the start time through its string form with formatTimeString;
            // day 0 passes the raw value to formatTime.
            guestNameView.setText(DateUtils.formatTimeString(item.getStartTime() + "") + " " + item.getGuestName());
        } else {
            guestNameView.setText((DateUtils.formatTime(item.getStartTime())) + " " + item.getGuestName());
        }

        //图片
        Glide.with(MyApplication.getInstance()).load(ViewUtils.fixUrlScheme(item.getProfileImg())).error(R.mipmap._touxianghuihuizheng).crossFade(1000).into(coverImage);

        // 设置主播等级图标
        switch (item.getLevel()) {
            case 1:
                levelImage.setImageResource(R.mipmap._tesekecheng);
                levelImage.setVisibility(View.VISIBLE);
                break;
            case 2:
                levelImage.setImageResource(R.mipmap._huangjingxunzhang);
                levelImage.setVisibility(View.VISIBLE);
                break;
            case 3:
                levelImage.setImageResource(R.mipmap._zuanshi);
                levelImage.setVisibility(View.VISIBLE);
                break;
            default:
                levelImage.setVisibility(View.GONE);
                break;
        }

        // 设置节目状态
        switch (item.status) {
            case 1:
                guestNameView.setTextColor(Color.parseColor("#c5c5c5"));
                programNameView.setTextColor(Color.parseColor("#c5c5c5"));
                programNameView2.setTextColor(Color.parseColor("#c5c5c5"));
                statusNameView.setTextColor(Color.parseColor("#c5c5c5"));
                statusNameView.setText("已结束");
                onAirImage.setVisibility(View.GONE);
                statusImage.setImageResource(R.mipmap._play_bullet1);
                imageContainer.setBackgroundResource(0);
                break;
            case 2:
                guestNameView.setTextColor(Color.parseColor("#858585"));
                programNameView.setTextColor(Color.parseColor("#ff870b"));
                programNameView2.setTextColor(Color.parseColor("#ff870b"));
                statusNameView.setTextColor(Color.parseColor("#ff870b"));
                statusNameView.setText("正在直播");

                onAirImage.setVisibility(View.VISIBLE);
                Glide.with(MyApplication.getInstance()).load(R.mipmap._play_bofang).asGif().into(onAirImage);
                imageContainer.setBackgroundResource(R.drawable.shape_guest_head_bg2);
                break;
            case 3:
                onAirImage.setVisibility(View.GONE);
                guestNameView.setTextColor(Color.parseColor("#4b8ccb"));
                programNameView.setTextColor(Color.parseColor("#4b8ccb"));
                programNameView2.setTextColor(Color.parseColor("#4b8ccb"));
                statusNameView.setTextColor(Color.parseColor("#4b8ccb"));
                statusNameView.setText("未开始");
                statusImage.setImageResource(R.mipmap._play_bullet);
                imageContainer.setBackgroundResource(0);
                break;
            default:
                break;
        }

        bindTitle(item.getTitle());

        adjustLayout(item);

        bindClick(item);

        return rootView;
    }

    private void bindTitle(String title) {
        // Example: for the title "ABC 会员专享" the marker is at index 4, so substring(0, 3) gives
        // "ABC" and drops the character just before the marker. If the marker is at index 0,
        // Math.max keeps the end at 0 and the name is empty.
        if (title.contains("会员专享")) {
            programNameView2.setVisibility(View.VISIBLE);
            programNameView.setText(title.substring(0, Math.max(0, title.indexOf("会员专享")-1)));
        }else{
            // INVISIBLE keeps the second label's space, so cards with and without the marker keep
            // the same layout.
            programNameView2.setVisibility(View.INVISIBLE);
            programNameView.setText(title);
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindClick(HomeLiveListBean.DataBean.LiveSchedulesBean item) {

        // Only a live program (status 2) responds to a tap on the card; other statuses get a null
        // listener.
        if (item.status == 2) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new IntPair(1));
                }
            });
        } else {
            rootView.setOnClickListener(null);
        }

        // The empty listener makes the avatar clickable, so taps on it are consumed and do not
        // reach the card's listener.
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void adjustLayout(final HomeLiveListBean.DataBean.LiveSchedulesBean item) {

        // Posted so it runs after the card is measured. A measured height of 0, meaning not yet
        // laid out, falls back to 165 dp.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();

                LogWrapper.logTagged("view.post", "首页直播节目单 mContent宽高 width:" + contentLayout.getWidth() + " height:" + contentLayout.getMeasuredHeight() + ", item.title=" + item.getTitle());

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dm.widthPixels / 3, contentLayout.getMeasuredHeight() == 0 ? DensityUtils.dp2px(context, 165) : contentLayout.getMeasuredHeight());

                // On air: a 96 dp container around a centred 90 dp avatar leaves a 3 dp ring on
                // each side for the ring background, along with a larger badge and text.
                if (item.isOnAir()) {
                    imageContainer.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 96), DensityUtils.dp2px(context, 96)));
                    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(DensityUtils.dp2px(context, 90), DensityUtils.dp2px(context, 90));
                    flp.gravity = Gravity.CENTER;
                    coverImage.setLayoutParams(flp);

                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 26), DensityUtils.dp2px(context, 33.5f));
                    llp.topMargin = DensityUtils.dp2px(context, 5);
                    levelImage.setLayoutParams(llp);

                    guestNameView.setTextSize(12.5f);
                    programNameView.setTextSize(17);
                    programNameView2.setTextSize(15);
                    contentLayout.setPadding(0, 0, 0, 0);
                } else {
                    // Not on air: the container and avatar are both 63 dp, so no ring shows, and
                    // the badge and text are smaller.
                    imageContainer.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 63), DensityUtils.dp2px(context, 63)));
                    coverImage.setLayoutParams(new FrameLayout.LayoutParams(DensityUtils.dp2px(context, 63), DensityUtils.dp2px(context, 63)));

                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 19.5f), DensityUtils.dp2px(context, 25));
                    llp.topMargin = DensityUtils.dp2px(context, 3);
                    levelImage.setLayoutParams(llp);

                    guestNameView.setTextSize(11.5f);
                    programNameView.setTextSize(11.5f);
                    programNameView2.setTextSize(11.5f);
                    // The 20 here is passed in raw pixels, not converted from dp like the other
                    // sizes.
                    contentLayout.setPadding(0, 20, 0, 0);
                }
                lp.topMargin = DensityUtils.dp2px(context, 10);
                // Width is a third of the screen, the same value HomeCurrentLiveC.getItemWidth
                // uses to compute scroll offsets.
                contentLayout.setLayoutParams(lp);
            }
        });
    }
}
