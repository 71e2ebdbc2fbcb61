/*
 * Supplies three pages and their titles to a pager, with the titles taken from a fixed array whose
 * order matches getItem.
 */
package cn.quavivio.model.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.quavivio.model.live.chatfragment.fragment.ChatListFragment;
import cn.quavivio.model.live.chatfragment.fragment.GuestWebFragment;
import cn.quavivio.model.live.chatfragment.fragment.LiveScheduleFragment;

public class LiveTabPagerAdapter extends FragmentPagerAdapter {
    private String[] titles = {"直播互动", "节目列表", "嘉宾介绍"};

    public LiveTabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 1 is the schedule and position 2 the guest page; any other position, including
        // 0, gives the chat list.
        return position == 1 ? LiveScheduleFragment.newInstance() : position == 2 ? GuestWebFragment.newInstance() : ChatListFragment.newInstance();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
