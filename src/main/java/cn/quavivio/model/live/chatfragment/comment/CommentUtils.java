package cn.quavivio.model.live.chatfragment.comment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * Hands a back press to the visible fragments that implement OnBackPressListener, newest first,
 * and then pops the fragment back stack. Each method returns true when the press was consumed.
 */
public class CommentUtils {

    public static boolean handleBackPressed(FragmentActivity activity) {
        return handleBack(activity.getSupportFragmentManager());
    }

    /**
     * For a fragment: its child fragments decide.
     */
    public static boolean handleBack(Fragment fragment) {
        return handleBack(fragment.getChildFragmentManager());
    }

    /**
     * For a fragment that pages fragments: the current page decides.
     */
    public static boolean handleBack(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (!(adapter instanceof FragmentPagerAdapter || adapter instanceof FragmentStatePagerAdapter)
                || adapter.getCount() == 0) {
            return false;
        }
        // A created page is returned as it is, not created again.
        Object page = adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        return page instanceof Fragment && consumes((Fragment) page);
    }

    private static boolean handleBack(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (consumes(fragments.get(i))) {
                return true;
            }
        }
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
            return true;
        }
        return false;
    }

    private static boolean consumes(Fragment fragment) {
        return fragment != null && fragment.isVisible() && fragment.getUserVisibleHint()
                && fragment instanceof OnBackPressListener
                && ((OnBackPressListener) fragment).onBackPressed();
    }
}
