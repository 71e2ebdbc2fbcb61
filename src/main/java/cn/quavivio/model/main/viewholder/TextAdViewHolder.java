/*
 * Shows up to two text banner titles, each one opening its banner when tapped. onData reads the
 * bound banner list. The first title and its click handler are always set when the list is
 * non-empty. The second is set only when a second banner exists, and is otherwise blanked with its
 * handler removed. A null or empty list hides the whole row and removes both handlers.
 */
package cn.quavivio.model.main.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.talrolor.base.BaseContentView;
import cn.quavivio.R;
import cn.quavivio.bean.splash.SplashAdBean;
import cn.quavivio.model.main.floating.BannerNavigator;
import cn.quavivio.model.main.floating.PageStats;

import java.util.ArrayList;

public class TextAdViewHolder extends BaseContentView{

    private View root;
    private TextView titleText1;
    private TextView titleText2;

    public TextAdViewHolder(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        root = LayoutInflater.from(context).inflate(R.layout.layout_text_ad, null);
        titleText1= root.findViewById(R.id.textad1);
        titleText2= root.findViewById(R.id.textad2);
        return root;
    }

    @Override
    public <T> void onData(T data) {
        super.onData(data);
        // The unchecked cast accepts null, so a null item reaches the empty-list branch below and
        // is hidden there.
        final ArrayList<SplashAdBean.DataBean.BannersBean> banners= (ArrayList<SplashAdBean.DataBean.BannersBean>) data;
        if (banners!=null&&banners.size()>=1){
            root.setVisibility(View.VISIBLE);
            titleText1.setText(banners.get(0).getTitle());
            // Each tap records a page event named after the banner title, then
            // BannerNavigator.openBanner opens the same banner using the tapped view's context.
            titleText1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageStats.trackPage(v.getContext(), "TextRecommendation1：" + banners.get(0).getTitle());
                    BannerNavigator.openBanner(v.getContext(), banners.get(0));
                }
            });
            if (banners.size()>=2){
                titleText2.setText(banners.get(1).getTitle());
                titleText2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageStats.trackPage(v.getContext(), "TextRecommendation2：" + banners.get(1).getTitle());
                        BannerNavigator.openBanner(v.getContext(),banners.get(1));
                    }
                });
            }else {
                // With only one banner, the second slot shows a single space and its listener is
                // removed, so a reused row cannot open a banner from an earlier list.
                titleText2.setText(" ");
                titleText2.setOnClickListener(null);
            }
        }else {
            // The texts are left as they were, but the row is hidden and both listeners are
            // cleared, so the stale titles can neither be seen nor tapped.
            root.setVisibility(View.GONE);
            titleText1.setOnClickListener(null);
            titleText2.setOnClickListener(null);
        }
    }
}
