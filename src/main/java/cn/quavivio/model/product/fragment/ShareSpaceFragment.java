/*
 * Loads a product's stock positions, groups them by block, and shows one row per stock with its
 * block's color and share. groupPositions walks the positions once and builds a ChiCangGroupBean.
 * Its blocks keep first-seen order, and its block and total positions are running sums made with
 * PercentUtils.addPercents. onDataLoaded then writes the total into the header, sorts the blocks
 * from largest position to smallest, and flattens them into ChiCangItemBean rows for
 * ChiCangDetailAdapter. Tapping a row opens a stock chart for that stock's formatted code.
 */
package cn.quavivio.model.product.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseFragment;
import cn.quavivio.bean.product.ChiCangBean;
import cn.quavivio.bean.product.ChiCangGroupBean;
import cn.quavivio.bean.product.ChiCangItemBean;
import cn.quavivio.model.product.adapter.ChiCangDetailAdapter;
import cn.quavivio.model.stock.StockChartActivity;
import cn.quavivio.util.CodeFormatter;
import cn.quavivio.util.CodeTable;
import cn.quavivio.util.PercentUtils;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.orhanobut.logger.e;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShareSpaceFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SPUtils spUtils;
    private TextView totalPositionView;
    /**
     * Flattened rows, rebuilt from scratch on every load. A block's rows are contiguous because
     * rows are emitted block by block.
     */
    private ArrayList<ChiCangItemBean> items;
    /**
     * Colors indexed by a block's rank after sorting, so the largest block gets colors.get(0).
     */
    private ArrayList<Integer> colors;
    private int productId;
    /**
     * Result of the latest grouping; it is null when the last response had no positions.
     */
    private ChiCangGroupBean chiCangGroup;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentLayout(R.layout.fragment_details_share_space, savedInstanceState);
        spUtils = SPUtils.getInstance("login");
        // The request is sent before findViews finds the views. onDataLoaded needs recyclerView
        // and totalPositionView already set.
        setupRefresh();
        findViews();
    }

    private void requestPositions() {
        // Falls back to -1 when the intent has no "productId" extra.
        productId = getActivity().getIntent().getIntExtra("productId", -1);
        boolean isLogin = spUtils.getBoolean("isLogin");
        String accessTokenVip = spUtils.getString("accessTokenVip");
        // When the user is not logged in, nothing is requested, so onDataLoaded does not run and
        // the header and list stay as the layout shows them.
        if (isLogin) {
            OkGo.<ChiCangBean.DataBean>
                    a(ApiUrls.portfoliosPosition + productId)
                    .headers("accessToken", accessTokenVip)
                    .a(new FragmentCallback(ChiCangBean.DataBean.class, activity));
        }
    }

    private void setupRefresh() {
        requestPositions();
    }

    private void findViews() {
        recyclerView = (RecyclerView) findView(R.id.rv_details_share_space);
        totalPositionView = (TextView) findView(R.id.tv_total_position);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChiCangItemBean item = (ChiCangItemBean) adapter.getData().get(position);
                CodeFormatter.formatCode(item.getCode());
                StockChartActivity.start(activity, item.getStock(), CodeFormatter.formatCode(item.getCode()));
            }
        });
    }

    @Override
    protected <T> void onDataLoaded(T data) {
        super.onDataLoaded(data);
        final ChiCangBean.DataBean body = (ChiCangBean.DataBean) data;
        // A null result skips everything below, so an empty response leaves any earlier list and
        // header unchanged.
        chiCangGroup = groupPositions(body);
        if (chiCangGroup != null) {
          // 总仓位
          DecimalFormat decimalFormat = new DecimalFormat("0.00");
          // Example: if parsePercent returns 37.5, the "0.00" pattern gives "37.50" and the header
          // reads 当前仓位37.50%; a value of 5 becomes "5.00".
          String totalStr = decimalFormat.format(PercentUtils.parsePercent(chiCangGroup.getTotalPosition()));
          totalPositionView.setText("当前仓位" + totalStr + "%");
          List<ChiCangGroupBean.BlockGroup> blockGroup = chiCangGroup.getBlockGroup();
          // Sorting happens before colors are assigned, so a block's color follows its rank, not
          // its arrival order. Blocks that compare equal keep their relative order, because
          // Collections.sort is stable.
          Collections.sort(blockGroup, new BlockPositionComparator());
          // There must be at least as many colors as blocks; colors.get(i) throws once i reaches
          // the size of the color list.
          colors = CodeTable.createCodeList();
          items = new ArrayList<>();
          // Example: block A with two stocks and block B with one give three rows. A's two rows
          // get color 0 and B's row gets color 1. Each row carries its block's summed position
          // alongside its own.
          for (int i = 0; i < blockGroup.size(); i++) {
            for (int j = 0; j < blockGroup.get(i).getStockGroup().size(); j++) {
              ChiCangGroupBean.BlockGroup.StockGroup stockGroup = blockGroup.get(i).getStockGroup().get(j);
              ChiCangItemBean chiCangItem = new ChiCangItemBean();
              chiCangItem.setBlock(blockGroup.get(i).getBlock());
              chiCangItem.setColor(colors.get(i));
              chiCangItem.setBlockPosition(blockGroup.get(i).getBlockPosition());
              chiCangItem.setPosition(stockGroup.getStockPosition());
              chiCangItem.setCode(stockGroup.getStockCode());
              chiCangItem.setStock(stockGroup.getStockName());
              items.add(chiCangItem);
            }
          }
          recyclerView.setAdapter(new ChiCangDetailAdapter(R.layout.item_details_share_space_item, items));
        }
    }

    /**
     * Returns null, not an empty group, for a null body or a null or empty positions list;
     * onDataLoaded checks for that null.
     */
    private ChiCangGroupBean groupPositions(ChiCangBean.DataBean body) {
        /* 分组数据 */
        ChiCangGroupBean chiCangGroupBean = null;
        if (body == null || body.getPositions() == null ||body.getPositions().size() == 0) {
          e.b("调仓、持仓： 牛人掌股已购买页面持仓为空");
        } else {
          int positionSize = body.getPositions().size();
          chiCangGroupBean = new ChiCangGroupBean();

          // 遍历持仓，按板块分类
          for (int i = 0; i < positionSize; i++) {
            ChiCangBean.DataBean.PositionsBean positionsBean = body.getPositions().get(i);
            String block = positionsBean.getBlocks();
            String stockName = positionsBean.getStockName();
            String stockCode = positionsBean.getStockCode();
            String stockPosition = positionsBean.getPosition();
            // 条件一：List<ChiCangGroupBean.BlockGroup>（板块集合）为空，创建一个 ChiCangGroupBean.BlockGroup
            if (chiCangGroupBean.getBlockGroup() == null) {
              chiCangGroupBean.setBlockGroup(new ArrayList<>());
              ChiCangGroupBean.BlockGroup blockGroup = new ChiCangGroupBean.BlockGroup();
              blockGroup.setBlock(block);
              // 设置 ChiCangGroupBean.BlockGroup.StockGroup（股票集合）
              blockGroup.setStockGroup(new ArrayList<>());
              ChiCangGroupBean.BlockGroup.StockGroup stockGroup = new ChiCangGroupBean.BlockGroup.StockGroup();
              stockGroup.setStockName(stockName);
              stockGroup.setStockCode(stockCode);
              stockGroup.setStockPosition(stockPosition);
              // 股票集合添加第一只股票
              blockGroup.getStockGroup().add(stockGroup);
              // The first addPercents call receives whatever position a new BlockGroup starts with
              // as its second argument.
              blockGroup.setBlockPosition(PercentUtils.addPercents(stockPosition, blockGroup.getBlockPosition()));
              // 板块集合（List<>()）添加第一只股票 blockGroup
              chiCangGroupBean.getBlockGroup().add(blockGroup);
              chiCangGroupBean.setTotalPosition(PercentUtils.addPercents(stockPosition, chiCangGroupBean.getTotalPosition()));
            } else {
              // 条件二： List<ChiCangGroupBean.BlockGroup>（板块集合）有值，
              // 遍历板块集合，若板块存在，直接将股票加入对应板块集合，若不存在，新建板块；
              List<ChiCangGroupBean.BlockGroup> blockGroupList = chiCangGroupBean.getBlockGroup();
              boolean isExist = false;
              // The scan does not stop at a match. Still, at most one group can match a name,
              // because a group is created only when no existing group has that name.
              for (int j = 0; j < chiCangGroupBean.getBlockGroup().size(); j++) {
                ChiCangGroupBean.BlockGroup blockGroup = blockGroupList.get(j);
                // Names are compared with equals, so names that differ only in letter case form
                // separate blocks.
                if (blockGroup.getBlock().equals(block)) {
                  // 条件1：如果包含此板块，将此股票加入对应板块
                  isExist = true;
                  blockGroup.getStockGroup().add(new ChiCangGroupBean.BlockGroup.StockGroup(stockName, stockCode, stockPosition, block));
                  // 同个板块股票百分比之和、所有板块百分比之和
                  blockGroup.setBlockPosition(PercentUtils.addPercents(stockPosition, blockGroup.getBlockPosition()));
                  chiCangGroupBean.setTotalPosition(PercentUtils.addPercents(stockPosition, chiCangGroupBean.getTotalPosition()));
                }
              }
              // 条件2：板块集合里没有此板块，新建此板块，并加入对应股票
              if (!isExist) {
                ChiCangGroupBean.BlockGroup blockGroup = new ChiCangGroupBean.BlockGroup();
                blockGroup.setBlock(block);
                // 设置 ChiCangGroupBean.BlockGroup.StockGroup（股票集合）
                blockGroup.setStockGroup(new ArrayList<>());
                ChiCangGroupBean.BlockGroup.StockGroup stockGroup = new ChiCangGroupBean.BlockGroup.StockGroup();
                stockGroup.setStockName(stockName);
                stockGroup.setStockCode(stockCode);
                stockGroup.setStockPosition(stockPosition);
                // 股票集合添加第一只股票
                blockGroup.getStockGroup().add(stockGroup);
                // 同个板块股票百分比之和、所有板块百分比之和
                blockGroup.setBlockPosition(PercentUtils.addPercents(stockPosition, blockGroup.getBlockPosition()));
                // 板块集合（List<>()）添加第一只股票 blockGroup
                chiCangGroupBean.getBlockGroup().add(blockGroup);
                chiCangGroupBean.setTotalPosition(PercentUtils.addPercents(stockPosition, chiCangGroupBean.getTotalPosition()));
              }
            }
          }

          e.b("调仓、持仓：" + chiCangGroupBean.toString());
        }
        return chiCangGroupBean;
    }

    /**
     * Orders blocks by their parsed blockPosition, largest first. If o1 parses to 30 and o2 to 50,
     * compare returns 1, so o2 comes first; equal values return 0. The Comparator is raw, so any
     * element that is not a BlockGroup fails the cast.
     */
    public class BlockPositionComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            int y = compareByPosition((ChiCangGroupBean.BlockGroup) o1, (ChiCangGroupBean.BlockGroup) o2);
            return y;
        }

        public int compareByPosition(ChiCangGroupBean.BlockGroup o1, ChiCangGroupBean.BlockGroup o2) {
            float f1 = PercentUtils.parsePercent(o1.getBlockPosition());
            float f2 = PercentUtils.parsePercent(o2.getBlockPosition());
            return f1 > f2 ? -1 : (f1 < f2 ? 1 : 0);
        }
    }
}
