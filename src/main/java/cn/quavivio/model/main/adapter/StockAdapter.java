/*
 * Shows a list of stocks in which each view type gets its own holder: type -1 uses a banner layout
 * and the rest use a stock layout. The banner holder fetches its image over OkGo at bind time, and
 * a tap loads the WeChat account, logs "GetStockGo" and shows the WeChat dialog. A stock holder
 * shows name, code, signed increase and pick date, and a tap adds the stock code to
 * LogoutRecordDbHelper and shows a toast.
 */
package cn.quavivio.model.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavivio.R;
import cn.talrolor.base.MyApplication;
import cn.talrolor.base.JsonCallback;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.bean.entity.Qrdata;
import cn.quavivio.bean.niuke.HomeNiukeBean;
import cn.quavivio.bean.splash.SplashAdBean;
import cn.quavivio.util.ViewUtils;
import cn.quavivio.util.DateUtils;
import cn.quavivio.util.ToastUtils;
import cn.quavivio.model.main.floating.PageStats;
import cn.quavivio.model.main.floating.WechatAccountCache;
import cn.quavivio.model.main.floating.WechatDialog;
import cn.quavivio.model.ziXuanGu.db.LogoutRecordDbHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class StockAdapter extends RecyclerView.Adapter {

    /**
     * A null list counts as zero rows in getItemCount.
     */
    private List<HomeNiukeBean.DataBean.StocksBean> stocks;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindStock((StockViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createStockHolder(viewGroup, viewType);
    }

    /**
     * One holder class for both layouts; layoutType decides which set of views was looked up and
     * which branch bind takes.
     */
    class StockViewHolder extends RecyclerView.ViewHolder {

        private ImageView logoView;
        private TextView titleView;
        private TextView valueView;
        private TextView yieldView;
        private TextView codeView;
        private int layoutType;

        public StockViewHolder(View v) {
            super(v);
        }

        /**
         * For viewtype -1 only logoView is looked up, and otherwise only the four text views, so
         * bind must use the branch that matches layoutType.
         */
        public StockViewHolder(View v, int viewtype) {
            this(v);
            layoutType = viewtype;
            View vessel = v.findViewById(R.id.vessel);
            if (viewtype == -1) {
                logoView = v.findViewById(R.id.jrng_img);
            } else {
                titleView = v.findViewById(R.id.jrng_title);
                valueView = v.findViewById(R.id.jrng_yqsy_value);
                yieldView = v.findViewById(R.id.jrng_yqsy);
                codeView = v.findViewById(R.id.jrng_stock_nale);
            }
        }

        public void bind(final HomeNiukeBean.DataBean.StocksBean stock) {
            if (layoutType == -1) {
                // On each bind of the banner row, the image URL is requested again from the
                // tgBannersSaleJrng endpoint.
                OkGo.a(ApiUrls.tgBannersSaleJrng)
                        .execute(new JsonCallback<SplashAdBean.DataBean>(SplashAdBean.DataBean.class) {
                            @Override
                            public void onSuccess(SplashAdBean.DataBean bean, Call cell, Response response) {
                                // Only the first banner is used; a null bean, a null list or an
                                // empty list leaves logoView as it was.
                                if (bean != null && bean.getBanners() != null && bean.getBanners().size() >= 1) {
                                    Glide.with(MyApplication.getInstance()).load(ViewUtils.fixUrlScheme(bean.getBanners().get(0).getBannerImgUrl()))
                                            .placeholder(R.mipmap.placeholder_video_327_182)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .error(R.mipmap._119_gptj_lq_0)
                                            .crossFade(1000)
                                            .into(logoView);
                                }
                            }
                        });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The account is loaded on each tap, and the page is tracked only once it
                        // arrives, before the dialog is shown.
                        WechatAccountCache.repository.loadWechatAccount(new WechatAccountCache.WechatAccountRepository.WechatAccountListener() {
                            @Override
                            public void onWechatAccountLoaded(final Qrdata qrdata) {
                                PageStats.trackPage(itemView.getContext(), "GetStockGo");
                                WechatDialog.instance.show(itemView.getContext(), qrdata.getWechatAccount());
                            }
                        });
                    }
                });
            } else {
                titleView.setText(stock.getStockName());
                codeView.setText(stock.getStockCode());
                // A rise gets a plus sign, so an increase of 12.5 shows as "+12.5%"; a loss keeps its minus.
                valueView.setText((String.valueOf(stock.getIncrease()).startsWith("-") ? "" : "+") + stock.getIncrease() + "%");
                // Shows the recommend date in month-day form, followed by a label meaning "gain
                // since it was picked".
                yieldView.setText(DateUtils.formatMonthDay(stock.getRecommendDate()) + "入选至今涨幅");

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stock code is stored with an empty first argument, and then a toast
                        // reports the code as added to the watchlist.
                        LogoutRecordDbHelper.getInstance(itemView.getContext()).addRecord("", stock.getStockCode());
                        ToastUtils.showAppToast(stock.getStockCode() + "加入自选");
                    }
                });
            }
        }
    }

    public StockAdapter(List<HomeNiukeBean.DataBean.StocksBean> stocks) {
        this.stocks = stocks;
    }

    /**
     * Picks the banner layout for viewType -1 and the stock layout for any other value; both
     * inflate with no parent and pass the type on to the holder.
     */
    public StockViewHolder createStockHolder(ViewGroup viewGroup, int viewType) {
        StockViewHolder holder;
        if (viewType == -1) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_hzgoldstock_item_0, null);
            holder = new StockViewHolder(v, viewType);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_hzgoldstock_jzx_item, null);
            holder = new StockViewHolder(v, viewType);
        }
        return holder;
    }

    public void bindStock(StockViewHolder viewHolder, int i) {
        viewHolder.bind(stocks.get(i));
    }

    @Override
    public int getItemCount() {
        return stocks == null ? 0 : stocks.size();
    }

    /**
     * Each position is its own view type, so viewType in createStockHolder equals the row
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
