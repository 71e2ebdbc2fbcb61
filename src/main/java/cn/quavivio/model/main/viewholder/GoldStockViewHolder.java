/*
 * Builds the home-screen block that pairs a horizontal list of stocks with a single promotional
 * image. createView inflates the layout and keeps the list and image views. Each non-null onData
 * call fills the list from the bound items through StockAdapter and also calls loadAd. loadAd
 * fetches the banner data, shows the first banner's image and makes a tap on the image load a
 * WeChat account and open a dialog with it.
 */
package cn.quavivio.model.main.viewholder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.talrolor.base.JsonCallback;
import cn.talrolor.base.BaseContentView;
import cn.talrolor.base.MyApplication;
import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.bean.entity.Qrdata;
import cn.quavivio.bean.splash.SplashAdBean;
import cn.quavivio.model.main.adapter.StockAdapter;
import cn.quavivio.model.main.floating.PageStats;
import cn.quavivio.model.main.floating.WechatAccountCache;
import cn.quavivio.model.main.floating.WechatDialog;
import cn.quavivio.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GoldStockViewHolder extends BaseContentView {

    private View root;
    private RecyclerView recyclerView;
    private ImageView adImage;

    public GoldStockViewHolder(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        root = LayoutInflater.from(context).inflate(R.layout.layout_hzgoldstock, null);
        recyclerView = root.findViewById(R.id.jg_tv);
        adImage = root.findViewById(R.id.jrng_img);
        return root;
    }

    @Override
    public <T> void onData(T data) {
        super.onData(data);
        // Work happens only for a non-null list. Each such call requests the banner again and
        // installs a new layout manager and a new StockAdapter, so a rebind rebuilds the
        // horizontal list from scratch.
        if (data != null) {
            loadAd();
            // The list is used raw, with no element type checked here, and its items are handed to
            // StockAdapter as they are.
            List list = (List) data;
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(new StockAdapter(list));
        }
    }

    private void loadAd() {
        // The request targets ApiUrls.tgBannersSaleJrng, and its callback receives the parsed
        // SplashAdBean.DataBean. A null result, a null banner list or an empty banner list leaves
        // the image untouched.
        com.lzy.okgo.a_2.a(ApiUrls.tgBannersSaleJrng)

                .a(new JsonCallback<SplashAdBean.DataBean>(SplashAdBean.DataBean.class) {
                    @Override
                    public void a(SplashAdBean.DataBean o, Call call, Response response) {
                        if (o != null && o.getBanners() != null) {
                            if (o.getBanners().size() >= 1) {
                                // Only the first banner's image is shown: a placeholder while
                                // loading, an error image on failure and a 1000 ms cross-fade.
                                // Glide is given the application, so the load is not tied to an
                                // activity's lifecycle.
                                Glide.with(MyApplication.getInstance()).load(ViewUtils.fixUrlScheme(o.getBanners().get(0).getBannerImgUrl())).placeholder(R.mipmap.placeholder_video_327_182).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap._119_gptj_lq_0).crossFade(1000).into(adImage);
                            }
                        }
                    }
                });
        // The click handler is set whether or not a banner arrives. A tap first waits for the
        // cached repository to supply the account, then records the page event and shows the
        // dialog with that account.
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WechatAccountCache.repository.loadWechatAccount(new WechatAccountCache.WechatAccountRepository.WechatAccountListener() {
                    @Override
                    public void onWechatAccountLoaded(Qrdata wechatAccount) {
                        PageStats.trackPage(context, "GetStockGo");
                        WechatDialog.instance.showWechatDialog(context, wechatAccount.getWechatAccount());
                    }
                });
            }
        });
    }


}
