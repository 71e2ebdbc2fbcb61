/*
 * Hosts two pages under a tab strip: a SelfSelectStockFragment2 page and a StockMarketFragment
 * page, with a search icon and an edit label in the header. Nothing is built until onLazyLoad
 * fills the title and fragment lists, creates the pager and tab strip from them, and then attaches
 * the click listeners. EditVisibilityEvent posts show or hide the edit label. Selecting page 0
 * applies the stored "isHideEdit" flag, and selecting page 1 always hides the label. Tapping the
 * label asks the SelfSelectStockFragment2 held by the child fragment manager to start editing.
 */
package cn.quavivio.model.ziXuanGu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavivio.R;
import cn.talrolor.base.LazyFragment;
import cn.quavivio.model.main.floating.PageStats;
import cn.quavivio.model.ziXuanGu.activity.StockSearchActivity;
import cn.quavivio.model.ziXuanGu.adapter.StockFragmentPagerAdapter;
import cn.quavivio.model.ziXuanGu.event.EditVisibilityEvent;
import cn.quavivio.widget.StockMarketPagerTitleView;

import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d;

import org.greenrobot.eventbus.EventBus;

public class SelfSelectStockFragment extends LazyFragment {

    private View rootView;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private StockFragmentPagerAdapter pagerAdapter;

    /**
     * Tab labels in page order; index 0 matches SelfSelectStockFragment2 and index 1 matches
     * StockMarketFragment, as built in initFragments.
     */
    private String[] tabTitles = new String[]{"自选", "行情"};
    private List<String> titleList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();

    /**
     * Header views looked up in initViewPager; both stay null until onLazyLoad has run.
     */
    private ImageView iv_title_right_search;
    private TextView tv_title_left_bian_ji;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered from onCreate to onDestroy, so events arrive even while the view is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View createContentView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_self_select_or_stock, null);
        return rootView;
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected boolean isLoadNeeded() {
        return false;
    }

    /**
     * The order matters. titleList feeds the tab count, fragmentList feeds the pager adapter, and
     * bindListeners needs the views found in initViewPager.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        initTitles();
        initFragments();
        initViewPager();
        bindListeners();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(EditVisibilityEvent event) {
        if (event.getHidden()) {
            tv_title_left_bian_ji.setVisibility(View.GONE);
        } else {
            tv_title_left_bian_ji.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes the hidden change only to the page now shown, and only after onLazyLoad has
        // filled the list and built the pager.
        if (fragmentList != null && viewPager != null && !fragmentList.isEmpty()) {
            fragmentList.get(viewPager.getCurrentItem()).onHiddenChanged(hidden);
        }
    }

    /**
     * If onLazyLoad has not built the pager yet, the switch is tried once more after 500 ms, and
     * dropped if the pager still does not exist.
     */
    public void selectPage(final int goPage) {
        if (viewPager == null) {
            new Handler().postDelayed(() -> {
                if (viewPager != null) viewPager.setCurrentItem(goPage, false);
            }, 500);
        } else {
            viewPager.setCurrentItem(goPage, false);
        }
    }

    private void initViewPager() {
        // The adapter is given fragmentList, so initFragments must have run before this point.
        pagerAdapter = new StockFragmentPagerAdapter(getChildFragmentManager(), activity, fragmentList);

        viewPager = rootView.findViewById(R.id.vp_stock);
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 3 keeps both page fragments alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(3);
        tv_title_left_bian_ji = rootView.findViewById(R.id.tv_title_left_bian_ji);
        iv_title_right_search = rootView.findViewById(R.id.iv_title_right_search);

        // Called after the pager has its adapter because the tab strip is linked to viewPager at
        // the end of initMagicIndicator.
        initMagicIndicator();


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions other than 0 and 1 leave the label as it was.
                switch (position) {
                    case 0:
                        if (SPUtils.getInstance().getBoolean("isHideEdit")) {
                            tv_title_left_bian_ji.setVisibility(View.GONE);
                        } else {
                            tv_title_left_bian_ji.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        tv_title_left_bian_ji.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    private void initTitles() {
        titleList.clear();

        // Clearing first keeps a repeated lazy load from doubling the tabs.
        for (int i = 0; i < tabTitles.length; i++) {
            titleList.add(tabTitles[i]);
        }
    }

    private void initFragments() {
        // Cleared first so a repeated call still makes exactly two pages, in the same order as
        // tabTitles.
        fragmentList.clear();

        fragmentList.add(new SelfSelectStockFragment2());
        fragmentList.add(new StockMarketFragment());
    }

    private void initMagicIndicator() {
        magicIndicator = rootView.findViewById(R.id.stock_magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.a.a_2() {
            @Override
            public int a() {
                // The tab count comes from titleList, or zero if the list is null.
                return titleList == null ? 0 : titleList.size();
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.a.c a(Context context) {
                return null;
            }

            @Override
            public d a(Context context, final int i) {
                StockMarketPagerTitleView simplePagerTitleView = new StockMarketPagerTitleView(context);

                simplePagerTitleView.setText(titleList.get(i));
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(activity, R.color.black));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(activity, R.color.red_fe));

                // A tab click jumps to its page without the scroll animation.
                simplePagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(i, false));
                return simplePagerTitleView;
            }
        });

        magicIndicator.setNavigator(commonNavigator);

        net.lucode.hackware.magicindicator.c.a(magicIndicator, viewPager);
    }

    @Override
    public void onDestroyView() {
        if (viewPager != null) {
            // Detaches the adapter before the view is torn down, so the pager stops holding the
            // child page fragments through it.
            viewPager.setAdapter(null);
        }
        super.onDestroyView();
    }

    private void bindListeners() {
        iv_title_right_search.setOnClickListener(view -> {
            // Each tap is recorded with PageStats before the search screen opens.
            PageStats.trackPage(activity, "SearchOptionalStock");
            StockSearchActivity.start(activity);
        });

        tv_title_left_bian_ji.setOnClickListener(v -> {
            PageStats.trackPage(activity, "Edit");
            // Searches the fragments the child manager actually holds, not the fragmentList field,
            // and stops at the first SelfSelectStockFragment2.
            List<Fragment> fragmentList = getChildFragmentManager().getFragments();
            for (int i = 0; i < fragmentList.size(); i++) {
                if (fragmentList.get(i) instanceof SelfSelectStockFragment2) {
                    ((SelfSelectStockFragment2) fragmentList.get(i)).startEditStocks();
                    break;
                }
            }
        });
    }

}
