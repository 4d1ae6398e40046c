package com.quadanex.cleanrobot.views;

import androidx.viewpager.widget.ViewPager;

/**
 * Links a MagicIndicator to a ViewPager.
 */
public final class ViewPagerHelper {

    private ViewPagerHelper() {
    }

    /**
     * Makes indicator follow viewPager's page changes and shows the current page on it. Binding
     * the same pair again registers the indicator only once.
     */
    public static void bind(MagicIndicator indicator, ViewPager viewPager) {
        viewPager.removeOnPageChangeListener(indicator);
        viewPager.addOnPageChangeListener(indicator);
        indicator.onPageSelected(viewPager.getCurrentItem());
    }
}
