/*
 * Loads the stock positions of one product and lists them, and opens a stock chart when a row is
 * tapped. initData sets the layout, opens the "login" preferences, prepares the RecyclerView and
 * only then sends the request. onDataLoaded expects a ChiCangBean.DataBean and puts its positions
 * into a ChiCangAdapter. The list must exist before the request goes out, because onDataLoaded
 * writes to recyclerView.
 */
package cn.quavivio.model.product.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseFragment;
import cn.quavivio.bean.product.ChiCangBean;
import cn.quavivio.model.product.adapter.ChiCangAdapter;
import cn.quavivio.model.stock.StockChartActivity;
import cn.quavivio.util.CodeFormatter;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.OkGo;

public class NowChiCangFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SPUtils spUtils;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentLayout(R.layout.fragment_now_chi_cang, savedInstanceState);
        spUtils = SPUtils.getInstance("login");
        setupRefresh();
        requestPositions();
    }

    private void requestPositions() {
        // If the intent has no "productId" extra, the id is -1 and is appended to the URL
        // unchanged.
        int productId = getActivity().getIntent().getIntExtra("productId", -1);
        boolean isLogin = spUtils.getBoolean("isLogin");
        String accessTokenVip = spUtils.getString("accessTokenVip");
        // When the user is not logged in, no request is made and the list stays empty.
        if (isLogin) {
            OkGo.<ChiCangBean.DataBean>
                    a(ApiUrls.portfoliosPosition + productId)
                    .headers("accessToken", accessTokenVip)
                    .a(new FragmentCallback(ChiCangBean.DataBean.class, activity));
        }
    }

    private void setupRefresh() {
        recyclerView = (RecyclerView) findView(R.id.rv_chi_cang);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row data comes from the adapter's own list, so position indexes the
                // positions that onDataLoaded supplied.
                ChiCangBean.DataBean.PositionsBean positionsBean = (ChiCangBean.DataBean.PositionsBean) adapter.getData().get(position);
                CodeFormatter.formatCode(positionsBean.getStockCode());
                StockChartActivity.start(activity, positionsBean.getStockName(), CodeFormatter.formatCode(positionsBean.getStockCode()));
            }
        });
    }

    @Override
    protected <T> void onDataLoaded(T data) {
        super.onDataLoaded(data);
        ChiCangBean.DataBean body = (ChiCangBean.DataBean) data;

        // A null body or a null positions list leaves any earlier adapter in place. An empty list
        // installs an adapter with no rows.
        if (body != null && body.getPositions() != null) {
            recyclerView.setAdapter(new ChiCangAdapter(R.layout.item_chi_cang, body.getPositions()));
        }
    }
}
