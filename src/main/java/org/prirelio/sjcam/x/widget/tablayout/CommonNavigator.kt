/*
 * Everything is built in one pass on attach, from the adapter and isAdjustMode as they stand then.
 * The title views are kept in a list so selection colours can be reapplied. Each layout pass sends
 * the titles' bounds to the indicator and replays the last scroll position. Pager callbacks store
 * that position and forward it. A page selection recolours the titles and, when the row scrolls,
 * centres the chosen one.
 */
package org.prirelio.sjcam.x.widget.tablayout

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.abs.IPagerNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData

/**
 * Tab strip of a MagicIndicator: the adapter's title views in a row with its indicator drawn
 * behind them. In adjust mode the titles share the width; otherwise they keep their own width and
 * the row scrolls. While isCanClick is false the strip takes every touch, so no tab can be picked.
 */
class CommonNavigator(context: Context?) : FrameLayout(context), IPagerNavigator {

    /**
     * Read only in build, so a change after attach shows only after the next attach.
     */
    var isAdjustMode = false
    var isCanClick = true
    /**
     * Read only in build; while it is null the strip is built with no titles and no indicator.
     */
    var adapter: CommonNavigatorAdapter? = null

    private var scrollView: HorizontalScrollView? = null
    private var titleContainer: LinearLayout? = null
    private val titleViews = mutableListOf<IPagerTitleView>()
    private var indicator: IPagerIndicator? = null
    /**
     * Kept across rebuilds: build ends by selecting this index again.
     */
    private var currentIndex = 0
    /**
     * The last scroll position and offset from the pager, replayed in onLayout so the indicator is
     * redrawn in the right place once titles get new bounds.
     */
    private var scrollPosition = 0
    private var scrollOffset = 0f

    override fun onAttachToMagicIndicator() {
        build()
    }

    override fun onDetachFromMagicIndicator() {
    }

    private fun build() {
        // Clearing both the views and the list keeps a second attach from doubling the titles.
        removeAllViews()
        titleViews.clear()
        val titles = LinearLayout(context)
        val indicatorContainer = FrameLayout(context)
        val content = FrameLayout(context).apply {
            // Added before the titles, so the indicator is drawn under them.
            addView(indicatorContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            addView(titles, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
        if (isAdjustMode) {
            // With no scroll view, onPageSelected skips its centring step.
            scrollView = null
            addView(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        } else {
            scrollView = HorizontalScrollView(context).apply {
                isHorizontalScrollBarEnabled = false
                // Titles narrower than the strip are stretched to fill its width instead of
                // leaving a gap.
                isFillViewport = true
                addView(content, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            }
            addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
        titleContainer = titles
        val adapter = adapter ?: return
        for (i in 0 until adapter.count) {
            val title = adapter.getTitleView(context, i)
            titleViews += title
            val lp = if (isAdjustMode) {
                // Zero width with weight 1 shares the width equally, e.g. four tabs in 400 px get
                // 100 px each.
                LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            } else {
                LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            }
            // The adapter's title views must be Views, or this cast throws.
            titles.addView(title as View, lp)
        }
        indicator = adapter.getIndicator(context)?.also {
            indicatorContainer.addView(it as View, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
        selectTitle(currentIndex)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Null until the first build, so no position data is sent before then.
        val titles = titleContainer ?: return
        // The indicator follows the titles wherever layout puts them.
        indicator?.onPositionDataProvide((0 until titles.childCount).map { i ->
            val v = titles.getChildAt(i)
            PositionData().apply {
                mLeft = v.left
                mTop = v.top
                mRight = v.right
                mBottom = v.bottom
            }
        })
        // The pixel offset is passed as 0 here; only the position and fraction are replayed.
        indicator?.onPageScrolled(scrollPosition, scrollOffset, 0)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        scrollPosition = position
        scrollOffset = positionOffset
        indicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        currentIndex = position
        selectTitle(position)
        // Brings the selected title to the middle of a scrolling row.
        val title = titleContainer?.getChildAt(position) ?: return
        // Scrolls so the title's centre sits at the strip's centre: a title at left 300 and width
        // 100 in a 400 px strip gives 300 + 50 - 200 = 150.
        scrollView?.let { it.smoothScrollTo(title.left + title.width / 2 - it.width / 2, 0) }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Every title gets exactly one call, selected or deselected, with the total count.
     */
    private fun selectTitle(index: Int) {
        titleViews.forEachIndexed { i, title ->
            if (i == index) title.onSelected(i, titleViews.size) else title.onDeselected(i, titleViews.size)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Intercepting sends every event to onTouchEvent below, which consumes it, so no child
        // title sees the touch.
        return !isCanClick || super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return !isCanClick || super.onTouchEvent(event)
    }
}
