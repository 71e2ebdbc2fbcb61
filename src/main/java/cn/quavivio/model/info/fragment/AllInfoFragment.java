/*
 * Shows a five-tab pager of info pages under a horizontal title strip. On the first lazy load it
 * fills the titles, builds the five child fragments in tab order, hands them to a ViewPager
 * through InfoPagerAdapter, and binds a MagicIndicator strip whose title clicks switch pages and
 * send a stats event. The titles, statIds and fragments lists are parallel by index, so position i
 * in each refers to the same tab. selectPage can be called from outside before the pager exists,
 * and then tries once more after a delay.
 */
package cn.quavivio.model.info.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.quavivio.R;
import cn.talrolor.base.LazyFragment;
import cn.quavivio.model.info.article.InfoPagerAdapter;
import cn.quavivio.model.me.activity.my.MyMessageActivity;
import cn.quavivio.widget.MyPagerTitleView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 股民信息主界面
 */
public class AllInfoFragment extends LazyFragment {
    private View rootView;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private InfoPagerAdapter pagerAdapter;

    private View messagesButton;

    /**
     * Index i here must match statIds[i] and fragments[i]. Reordering one without the others makes
     * a tap show one page but report another page's stat id.
     */
    private String[] titles = {"题材", "沪深", "视频", "图文", "股民学院"};
    private String[] statIds = {
            "Subject_231",
            "HS_231",
            "Video_231",
            "PictureInformation_231",
            "Education_231"
    };
    private List<String> titleList = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected View createContentView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_all_info_0301, null);
        return rootView;
    }

    /**
     * Order matters: initViewPager gives the adapter the fragments list, and initIndicator reads
     * titleList, so both lists must be filled first.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        initTitles();
        initFragments();
        initViewPager();
    }

    private void initTitles() {
        titleList.clear();
        for (int i = 0; i < titles.length; i++) {
            titleList.add(titles[i]);
        }
    }

    private void initFragments() {
        // Clearing first means a repeated lazy load rebuilds exactly five pages instead of
        // appending a second set.
        fragments.clear();

        // The string key chooses what this InfoBaseFragment shows. Tabs 0, 1 and 3 use this class,
        // so each key's position must line up with its title.
        InfoBaseFragment infoBaseFragment1 = InfoBaseFragment.newInstance("gsyhy");
        fragments.add(infoBaseFragment1);

        InfoBaseFragment infoBaseFragment2 = InfoBaseFragment.newInstance("hsgs");
        fragments.add(infoBaseFragment2);

        InfoVideoFragment videoFragment = new InfoVideoFragment();
        fragments.add(videoFragment);

        InfoBaseFragment infoBaseFragment3 = InfoBaseFragment.newInstance("tjcj");
        fragments.add(infoBaseFragment3);

        InfoGMXYFragment gmxyFragment = new InfoGMXYFragment();
        fragments.add(gmxyFragment);
    }

    private void initViewPager() {
        messagesButton = rootView.findViewById(R.id.maintitle_messages);

        // The child fragment manager makes this fragment the owner of the page fragments.
        pagerAdapter = new InfoPagerAdapter(getChildFragmentManager(), activity, fragments);
        viewPager = rootView.findViewById(R.id.vp_total_info);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps up to three pages on each side alive. From tab 0, tabs 1–3 are
        // retained and tab 4 is created on demand. From tab 2, all five stay alive.
        viewPager.setOffscreenPageLimit(3);

        messagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatService.onEvent(activity, "HzMessage_231", "pass", 1);
                startActivity(new Intent(activity, MyMessageActivity.class));
            }
        });
        messagesButton.setVisibility(View.GONE);
        initIndicator();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the visible child page is told about the hidden change. The null check covers the
        // case where this arrives before onLazyLoad has built the pager.
        if (viewPager != null && fragments != null) fragments.get(viewPager.getCurrentItem()).onHiddenChanged(hidden);
    }

    private void initIndicator() {
        magicIndicator = rootView.findViewById(R.id.total_info_magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // With adjust mode off, titles keep their natural widths and the strip can scroll, instead
        // of stretching to fill the width.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList == null ? 0 : titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                MyPagerTitleView simplePagerTitleView = new MyPagerTitleView(context);
                simplePagerTitleView.setText(titleList.get(index));
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(activity, R.color.black));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(activity, R.color.red_fe));
                simplePagerTitleView.setOnClickListener(view -> {
                    // Passing false jumps straight to the page with no scroll animation. The stat
                    // id of the tapped tab is then reported.
                    viewPager.setCurrentItem(index, false);
                    StatService.onEvent(activity, statIds[index], "pass", 1);
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // With no indicator, nothing is drawn under the titles, and selection shows only
                // through the normal and selected text colors.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // The title container is created when the navigator attaches to the indicator, which is
        // why setNavigator runs before the dividers are configured.
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable with no color draws nothing. Overriding the intrinsic width turns it
        // into a 12dp blank gap between titles, for example 36px on a density-3 screen.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(getActivity(), 12);
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding lets page swipes move the selected title, matching the click handler that moves
        // the page.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * The stat event is sent at once even if the pager is not ready. The position must be 0–4, or
     * the statIds lookup throws ArrayIndexOutOfBoundsException.
     */
    public void selectPage(int position) {
        StatService.onEvent(activity, statIds[position], "pass", 1);
        if (viewPager == null) {
            // new Handler() uses the calling thread's Looper, so this needs a looper thread such
            // as the main thread. If the pager is still null after 500 ms, the request is dropped.
            new Handler().postDelayed(() -> {
                if (viewPager != null) viewPager.setCurrentItem(position, false);
            }, 500);
        } else {
            viewPager.setCurrentItem(position, false);
        }
    }

    @Override
    protected void onLazyShow() {
        super.onLazyShow();
    }

    @Override
    protected void onLazyHide() {
        super.onLazyHide();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected boolean isLoadNeeded() {
        // This fragment fetches nothing itself; its content comes from the child pages it hosts.
        return false;
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter before super lets the pager release the pages it holds when only
        // the view is torn down.
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        super.onDestroyView();
    }

}
