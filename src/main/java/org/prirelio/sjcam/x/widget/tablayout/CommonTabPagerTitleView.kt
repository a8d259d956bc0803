/*
 * A centred single-line text view that CommonNavigator recolours through these two callbacks
 * whenever the selection changes or the strip is rebuilt.
 */
package org.prirelio.sjcam.x.widget.tablayout

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * Tab title of a CommonNavigator: selectedColor while its page is selected, normalColor
 * otherwise.
 */
class CommonTabPagerTitleView(context: Context) : AppCompatTextView(context), IPagerTitleView {

    /**
     * The text colour changes only in the callbacks, so assigning a colour later takes effect at
     * the next selection change.
     */
    var normalColor = 0
    var selectedColor = 0

    init {
        gravity = Gravity.CENTER
        isSingleLine = true
        // 10 dp in pixels at the display density, e.g. 30 px at density 3.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics).toInt()
        setPadding(padding, 0, padding, 0)
    }

    override fun onSelected(index: Int, totalCount: Int) {
        setTextColor(selectedColor)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        setTextColor(normalColor)
    }
}
