/*
 * Pages a fixed list of watchlist tab fragments. The page count and the fragment at each position
 * come straight from the list passed to the constructor, which is stored by reference.
 */
package cn.quavivio.model.ziXuanGu.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 描述：自选股TabLayout的ViewPager适配器
 */

public class StockFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private Activity activity;

    public StockFragmentPagerAdapter(FragmentManager fm, Activity activity, List<Fragment> fragments) {
        super(fm);
        this.activity = activity;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * FragmentPagerAdapter asks for a position only when it has no fragment there yet, so later
     * changes to the list may not reach pages already created.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
