/*
 * Lets the user reorder, pin, select and delete the watchlist stocks passed in by the launching
 * intent, then saves the result. The intent's list backs a StockEditAdapter. Checkbox taps,
 * select-all and the end of a drag all change the isSelect flags on those shared beans. Each
 * delete and each tap on Done reads "isLogin" from the "login" preferences again to choose where
 * the change goes. Logged out, changes go to the local LogoutRecordDbHelper store and the screen
 * closes at once. Logged in, the comma-joined codes go to the server, and the screen closes only
 * when that upload succeeds.
 */
package cn.quavivio.model.ziXuanGu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.WatchlistUrls;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.bean.stock.DeleteStockBean;
import cn.quavivio.bean.stock.StockEditBean;
import cn.quavivio.model.ziXuanGu.adapter.StockEditAdapter;
import cn.quavivio.model.ziXuanGu.db.LogoutRecordDbHelper;
import cn.quavivio.third.http.JsonUtils;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述：自选股：编辑界面
 */

public class EditStockActivity extends BaseActivity {

    private TextView deleteButton;
    private ImageView selectAllIcon;//全选

    private RecyclerView recyclerView;
    private StockEditAdapter adapter;
    /**
     * readExtras replaces this with the list from the intent, and findViews then hands that list
     * to the adapter; later methods reach the working list through adapter.getData().
     */
    private ArrayList<StockEditBean> stockList = new ArrayList<>();

    /**
     * Only toggleSelectAll flips this; readExtras and the end of a drag reset it to false. Tapping
     * a single checkbox leaves it unchanged.
     */
    private boolean allSelected = false;//是否全选,默认没有全选

    private SPUtils spUtils;//sharepreferences管理工具类
    /**
     * Cached copy of the "isLogin" preference, read again at the start of deleteStocks and
     * saveAndExit.
     */
    private boolean loggedIn;//用户是否登陆,默认没有登陆

    /**
     * The list travels as a parcelable extra under "StockList"; readExtras reads it back
     * under the same key.
     */
    public static void start(Context context, ArrayList<StockEditBean> list) {
        Intent intent = new Intent(context, EditStockActivity.class);
        intent.putParcelableArrayListExtra("StockList", list);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_bian_ji);
        //获取sharepreferences管理工具类
        spUtils = SPUtils.getInstance("login");
        // Must run before findViews, which builds the adapter from stockList.
        readExtras();
        findViews();
        // The listeners need the views and adapter found in findViews, so this comes last.
        bindClickListeners();
    }

    private void readExtras() {
        allSelected = false;//默认没有全选
        stockList = getIntent().getParcelableArrayListExtra("StockList");
    }

    private void findViews() {
        recyclerView = findViewById(R.id.rv_bian_ji_stock);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StockEditAdapter(stockList);
        recyclerView.setAdapter(adapter);
        deleteButton = findViewById(R.id.tv_delete_self_select);
        selectAllIcon = findViewById(R.id.iv_bian_ji_quan_xuan);
    }

    @Override
    protected void initViews() {

    }

    /**
     * Sets up the base activity's title bar for editing: the finish text and search icon are shown
     * and the right-hand layout is hidden.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        titleText.setText("我的自选股");
        bianJiFinishText.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.GONE);
        searchIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Connects the title-bar and footer controls to the edit operations; drag support is set up
     * first through initDragAndSwipe.
     */
    private void bindClickListeners() {
        initDragAndSwipe();//初始化拖拽触发事件
        //完成
        bianJiFinishText.setOnClickListener(v -> saveAndExit());
        //全选
        selectAllIcon.setOnClickListener(v -> toggleSelectAll());
        //删除
        deleteButton.setOnClickListener(v -> deleteSelected());
        // Opening search finishes this screen without calling saveAndExit, so unsaved reordering
        // or pinning is dropped.
        searchIcon.setOnClickListener(v -> {
            StockSearchActivity.start(this);
            finish();
        });
        //条目点击监听事件
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child-view taps are sorted by view id in onItemChildClick; only the pin and
                // checkbox ids do anything there.
                EditStockActivity.this.onItemChildClick(adapter, view, position);
            }
        });
    }

    //删除被选中的股票
    private void deleteSelected() {
        // This local list is the adapter's live data, not a copy, so removing items from it later
        // changes what the adapter holds.
        List<StockEditBean> stockList = adapter.getData();//获取所有股票的集合
        List<StockEditBean> selectedList = new ArrayList<>();//用于存放被选中的股票
        if (stockList == null || stockList.size() == 0) {
            return;
        }
        // Joins the codes of the checked rows. For example, checked codes 600000 and 000001 build
        // "600000,000001,", and the trailing comma is cut below.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < stockList.size(); i++) {
            StockEditBean stock = stockList.get(i);
            if (stock.isSelect()) {//已经被选中删除
                selectedList.add(stock);
                sb.append(stock.getStockCode()).append(",");
            }
        }
        // When nothing is checked, no database or network call is made; only the prompt is shown.
        if (selectedList.size() == 0) {
            ToastUtils.showShort("请先选中股票！");
            return;
        }
        String stockCode = sb.toString();//关注股票代码集合
        //去掉最后一个“,”号
        if (stockCode.endsWith(",")) {
            stockCode = stockCode.substring(0, stockCode.length() - 1);
        }
        deleteStocks(stockCode, stockList, selectedList);
    }

    //删除被选择的股票
    private void deleteStocks(String stockCode, List<StockEditBean> stockList, List<StockEditBean> selectedList) {
        // Login state is read again here, so a login or logout since the screen opened still picks
        // the right store.
        loggedIn = spUtils.getBoolean("isLogin");
        if (!loggedIn) {//如果没有登陆
            //将股票数据从本地记录中删除
            LogoutRecordDbHelper.getInstance(context).removeRecords(selectedList);
            ToastUtils.showShort("您已取消关注选中股票！");
            // When logged out, the list is pruned at once; when logged in, pruning waits for the
            // server reply in onDeleteResponse.
            stockList.removeAll(selectedList);
            adapter.setNewData(stockList);
        } else {//登陆状态
            //请求删除关注股票接口
            String accessTokenVip = spUtils.getString("accessTokenVip");
            // The callback passes the same list references to onDeleteResponse, so the rows
            // removed there are exactly the ones that were checked when the request was built.
            OkGo.b(WatchlistUrls.watchlistDelUrl)
                    .a("accessToken", accessTokenVip)
                    .a("stockCode", stockCode, new boolean[0])
                    .a(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            onDeleteResponse(s, stockList, selectedList);
                        }
                    });

        }
    }

    //请求删除自选股的响应
    private void onDeleteResponse(String s, List<StockEditBean> stockList, List<StockEditBean> selectedList) {
        // An empty reply, an unparsable reply or any code other than 0 leaves the list and the
        // checkboxes as they were, with no message.
        if (TextUtils.isEmpty(s)) {
            return;
        }
        DeleteStockBean response = JsonUtils.fromJson(s, DeleteStockBean.class);
        if (response == null) {
            return;
        }
        if (response.getCode() == 0) {//删除成功
            ToastUtils.showShort("您已取消关注选中股票！");
            stockList.removeAll(selectedList);
            adapter.setNewData(stockList);
        }
    }

    //给整个条目设置点击监听事件
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is captured before the switch because the pin case removes it from the list
        // before adding it back.
        StockEditBean item = (StockEditBean) adapter.getData().get(position);
        switch (view.getId()) {
            case R.id.bian_ji_zhi_ding://置顶
                // Pinning moves the row to index 0 in the same list. For example, tapping position
                // 3 in [A,B,C,D] gives [D,A,B,C]. The adapter is then attached to the RecyclerView
                // again.
                List<StockEditBean> data = EditStockActivity.this.adapter.getData();
                data.remove(position);//将原来位置的原理删除
                data.add(0, item);//将原来条目添加到最上面
                EditStockActivity.this.adapter.setNewData(data);
                this.recyclerView.setAdapter(EditStockActivity.this.adapter);
                break;
            case R.id.iv_bian_ji_select://是否被选中
                // Flips the flag that deleteSelected later reads and swaps the tapped image to
                // match the new state.
                if (item.isSelect()) {
                    item.setSelect(false);
                    ((ImageView) view).setImageResource(R.mipmap._weixuankuang);
                    EditStockActivity.this.adapter.notifyDataSetChanged();//通知刷新数据
                } else {
                    item.setSelect(true);
                    ((ImageView) view).setImageResource(R.mipmap._gouxuankuang);
                    EditStockActivity.this.adapter.notifyDataSetChanged();//通知刷新数据
                }
                break;
        }
    }

    //点击全选按钮
    private void toggleSelectAll() {
        // On an empty list this returns early, so the icon and allSelected stay as they were.
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            return;
        }
        List<StockEditBean> stockList = adapter.getData();
        // Every row gets the opposite of allSelected, whatever each row's own flag was, so one tap
        // can both check and uncheck rows.
        if (allSelected) {//如果已经全选
            selectAllIcon.setImageResource(R.mipmap._weixuankuang);
            allSelected = false;//将全选置位未选中
            for (int i = 0; i < stockList.size(); i++) {
                StockEditBean stock = stockList.get(i);
                stock.setSelect(false);//全部设置为未选中
            }
        } else {
            allSelected = true;//选中
            selectAllIcon.setImageResource(R.mipmap._gouxuankuang);
            for (int i = 0; i < stockList.size(); i++) {
                StockEditBean stock = stockList.get(i);
                stock.setSelect(true);//全部选中
            }
        }
        adapter.setNewData(stockList);
    }

    //保存编辑并且退出
    private void saveAndExit() {
        // Logged out: the adapter's current order replaces the stored records, or the store is
        // cleared if every row was deleted. A null list leaves the store untouched.
        loggedIn = spUtils.getBoolean("isLogin");
        if (!loggedIn) {//如果当前没有登陆
            List<StockEditBean> currentStockList = adapter.getData();//获取当前排序后的数据集合
            if (currentStockList != null && currentStockList.size() != 0) {//存在当前已排序好的数据
                LogoutRecordDbHelper.getInstance(context).replaceRecords(currentStockList);//替换以前的数据
            } else if (currentStockList != null && currentStockList.size() == 0) {//数据被删除干净
                LogoutRecordDbHelper.getInstance(context).clear();
            }
            finish();//退出编辑界面
        } else {//当前已经登陆;则上传排序过后的所有股票集合
            // Logged in: finish happens only in the upload's success callback.
            uploadEdits();
        }
    }

    //将排序好的数据上传
    private void uploadEdits() {
        // Starts empty, so a list with every row deleted still submits a stockCode parameter.
        String stockCodeList = "";//所有股票代码集合
        List<StockEditBean> currentStockList = adapter.getData();
        if (currentStockList != null && currentStockList.size() != 0) {//存在当前最新排序的数据
            // Codes are joined in display order. For example, [600000, 000001] gives
            // "600000,000001" once the trailing comma is cut. That order is what the request
            // carries.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < currentStockList.size(); i++) {
                sb.append(currentStockList.get(i).getStockCode())
                        .append(",");
            }
            stockCodeList = sb.toString();//所有股票code
            //去掉最后一个逗号
            if (stockCodeList.endsWith(",")) {
                stockCodeList = stockCodeList.substring(0, stockCodeList.length() - 1);
            }
        }
        submitStockList(stockCodeList);
    }

    //请求上传自选股改动
    private void submitStockList(String stockCodeList) {
        // The loading view stays visible until one of the two callbacks below hides it.
        loadingView.setVisibility(View.VISIBLE);
        System.out.println("stockCode" + stockCodeList);
        OkGo.b(WatchlistUrls.watchlistUrl)
                .a("accessToken", spUtils.getString("accessTokenVip"))
                .a("stockCode", stockCodeList, new boolean[0])
                .a(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Only a successful reply closes the screen. On error the screen stays
                        // open with the edits intact, so Done can be tapped again.
                        loadingView.setVisibility(View.GONE);
                        finish();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        loadingView.setVisibility(View.GONE);
                        ToastUtils.showShort("自选股编辑失败,请稍后重试");
                    }
                });
    }

    //初始化拖拽自选股
    private void initDragAndSwipe() {
        // Only the drag-end hook does any work; the start and moving hooks are empty.
        OnItemDragListener listener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            // Finishing any drag clears every checkmark and resets the select-all state.
            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                if (adapter.getData() == null || adapter.getData().size() == 0) {
                    return;
                }
                List<StockEditBean> stockList = adapter.getData();
                //已经选中的重新置为未选中状态
                for (int i = 0; i < stockList.size(); i++) {
                    StockEditBean Stock = stockList.get(i);
                    Stock.setSelect(false);
                }
                allSelected = false;
                selectAllIcon.setImageResource(R.mipmap._weixuankuang);
                adapter.setNewData(stockList);
            }
        };
        adapter.setOnItemDragListener(listener);
//      创建ItemTouchHelper
        ItemDragAndSwipeCallback dragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragAndSwipeCallback);
//      依附RecyclerView
        itemTouchHelper.attachToRecyclerView(recyclerView);
//      开启拖拽
        adapter.enableDragItem(itemTouchHelper, R.id.iv_bian_ji_tuo_dong, true);
    }

    /**
     * These empty overrides satisfy BaseActivity's abstract hooks; this screen uses its own
     * listeners and callbacks instead.
     */
    @Override
    protected void onLeftClick() {

    }

    @Override
    protected void onRightClick() {

    }

    @Override
    protected <T> void onDataLoaded(T response) {

    }

    @Override
    protected void onRequestError() {

    }

    @Override
    protected void onRequestFailed() {

    }

    @Override
    protected void onRequestStart() {

    }

}
