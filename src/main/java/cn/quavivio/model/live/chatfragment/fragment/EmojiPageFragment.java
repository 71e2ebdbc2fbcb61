/*
 * Builds a paged emoji picker: the Emojicon array passed in the arguments under "emojicons" is cut
 * into pages of 20, each page becomes a 7-column GridView sized from the screen width, and the
 * pages go into a ViewPager whose dot indicator follows page changes. Grid item clicks go to the
 * listener from EmojiClickHandler.from(activity), the same call EmotionBarFragment uses to bind
 * its edit text. All of this is built in onCreateView, which is why initData is empty.
 */
package cn.quavivio.model.live.chatfragment.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.quavivio.R;
import cn.talrolor.base.BaseFragment;
import cn.quavivio.model.live.chatfragment.adapter.EmojiGridAdapter;
import cn.quavivio.model.live.chatfragment.adapter.EmojiPagerAdapter;
import cn.quavivio.model.live.chatfragment.comment.EmojiClickHandler;
import cn.quavivio.model.live.chatfragment.comment.Emojicon;
import cn.quavivio.model.live.chatfragment.widget.EmojiIndicatorView;
import cn.quavivio.third.http.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情的ViewPager View.
 */
public class EmojiPageFragment extends BaseFragment {

    private EmojiPagerAdapter adapter;
    private Emojicon[] emojis;

    private ViewPager emojiPager; // 滑动表情页的viewPager
    private EmojiIndicatorView indicator; // 滑动表情页的indicator

    /**
     * 加载设置View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_complate_emotion, container, false);
        // bindViews must run before bindListeners, because the page listener is attached to
        // emojiPager, which bindViews assigns.
        bindViews(rootView);
        bindListeners();
        return rootView;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    protected void bindViews(View rootView) {
        emojiPager = rootView.findViewById(R.id.vp_complate_emotion_layout);
        indicator = rootView.findViewById(R.id.ll_point_group);
        // Elements are cast one by one because a Parcelable[] cannot be cast to Emojicon[] as a
        // whole.
        Parcelable[] parcels = arguments.getParcelableArray("emojicons");
        emojis = new Emojicon[parcels.length];
        for (int i = 0; i < parcels.length; ++i) {
            emojis[i] = (Emojicon) parcels[i];
        }
        // 加载表情数据
        setupRefresh();
    }

    /**
     * 相关事件处理
     */
    protected void bindListeners() {
        emojiPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starts at 0 to match the pager's initial page, so the first change passes the
            // correct previous page to the indicator.
            int currentPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicator.updateSelection(currentPosition, position); // 更新提示页的显示
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setupRefresh() {
        int width = DensityUtil.getScreenWidth(getActivity());
        int gridPadding = DensityUtil.dpToPx(getActivity(), 12); // GridView里面的内边距
        // Seven cells share the width with eight gaps of one padding each: the left and right
        // padding plus six horizontal spacings. For example, a width of 1080 px and a padding of
        // 36 px give (1080 - 288) / 7 = 113 px per cell after integer division.
        int gridSpaceH = (width - gridPadding * 8) / 7; // 每个表情格子的宽度
        // Three rows of cells plus six paddings, namely top and bottom padding and two vertical
        // spacings of two paddings each; with the numbers above that is 339 + 216 = 555 px.
        int gridHeight = gridSpaceH * 3 + gridPadding * 6;

        List<GridView> gridViews = new ArrayList<GridView>();

        List<Emojicon> singleEmojis = new ArrayList<Emojicon>();
        for (Emojicon emoji : emojis) {
            singleEmojis.add(emoji);
            // Twenty cells fill three rows of seven as 7, 7 and 6.
            if (singleEmojis.size() == 20) { // 20个表情一页
                GridView gridView = createGridPage(singleEmojis, width, gridPadding, gridSpaceH, gridHeight);
                gridViews.add(gridView);
                singleEmojis = new ArrayList<Emojicon>();
            }
        }
        // Adds the leftover page: 45 emojis give pages of 20, 20 and 5 and three dots, while no
        // emojis give no pages and zero dots.
        if (singleEmojis.size() > 0) {
            GridView gridView = createGridPage(singleEmojis, width, gridPadding, gridSpaceH, gridHeight);
            gridViews.add(gridView);
        }
        indicator.createDots(gridViews.size()); //最下面的点点点
        adapter = new EmojiPagerAdapter(gridViews);
        emojiPager.setAdapter(adapter);
        // The pager takes the same width and height as each grid page.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, gridHeight);
        emojiPager.setLayoutParams(params);
    }

    private GridView createGridPage(List<Emojicon> singleEmojis, int rootViewWidth, int gridPadding, int gridSpaceH, int gridHeight) {
        GridView gridView = new GridView(getActivity());
        // A transparent selector hides the pressed highlight on cells.
        gridView.setSelector(android.R.color.transparent);
        gridView.setNumColumns(7);
        gridView.setPadding(gridPadding, gridPadding, gridPadding, gridPadding);
        gridView.setHorizontalSpacing(gridPadding);
        // Vertical spacing is two paddings, which the height formula in setupRefresh counts.
        gridView.setVerticalSpacing(gridPadding * 2);
        ViewGroup.LayoutParams glp = new ViewGroup.LayoutParams(rootViewWidth, gridHeight);
        gridView.setLayoutParams(glp);
        EmojiGridAdapter gridAdapter = new EmojiGridAdapter(getActivity(), singleEmojis, gridSpaceH);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(EmojiClickHandler.from(getActivity()).getItemClickListener());
        return gridView;
    }

}
