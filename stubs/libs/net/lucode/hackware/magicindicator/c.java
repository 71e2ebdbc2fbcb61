// Stand-in for MagicIndicator's ViewPagerHelper under its obfuscated name (not served by any
// registry): a(indicator, pager) = bind.
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class c {
    public static void a(MagicIndicator magicIndicator, ViewPager viewPager) {
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
