package cn.quavivio.model.info.article;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a fixed fragment list. The list is read directly on each call, so it must not be
 * null, and a position must be a valid index into it.
 */
public class InfoPagerAdapter extends FragmentPagerAdapter {
    private Activity activity;

    /**
     * 存放 Fragment 的 List
     */
    private List<Fragment> fragments;

    /**
     * 构造方法
     *
     * @param fm      FragmentManager
     * @param act     activity
     * @param frments 列表数据
     */
    public InfoPagerAdapter(FragmentManager fm, Activity act, List<Fragment> frments) {
        super(fm);
        activity = act;
        fragments = frments;
    }

    /**
     * 设置展示多少个 Item
     */
    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * 初始化 Item
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
