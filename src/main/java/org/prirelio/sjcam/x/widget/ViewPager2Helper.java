/*
 * Forwards each page event from a ViewPager2 to a MagicIndicator, so the indicator follows
 * selection, scrolling and scroll-state changes. Call bind once for each pair, because every call
 * registers another callback.
 */
package org.prirelio.sjcam.x.widget;

import androidx.viewpager2.widget.ViewPager2;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ViewPager2Helper {
    public static void bind(final MagicIndicator magicIndicator, ViewPager2 viewPager) {
        // The callback holds a reference to magicIndicator and stays registered with the pager. No
        // code here unregisters it.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Passing the fractional offset lets the indicator animate between tabs during a
                // drag, not only jump when a page is selected.
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }
}
