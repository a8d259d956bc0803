/*
 * Pager adapter that serves fragments and their tab titles from two lists, which updateData
 * replaces together; only the current page's fragment is resumed, and every page is rebuilt after
 * each update.
 */
package org.prirelio.sjcam.x.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * 查询文件 分类列表
 */
class MediaAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragmentList = mutableListOf<Fragment>()
    private var titleList: Array<String> = arrayOf()

    override fun getCount(): Int = fragmentList.size

    override fun getItem(position: Int): Fragment = fragmentList[position]

    /**
     * titleList needs an entry for each fragment, or a title lookup past its end throws.
     */
    override fun getPageTitle(position: Int): CharSequence = titleList[position]

    override fun instantiateItem(container: ViewGroup, position: Int): Fragment =
        super.instantiateItem(container, position) as Fragment

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
    }

    fun updateData(fragments: List<Fragment>, titles: Array<String>) {
        fragmentList.clear()
        fragmentList.addAll(fragments)
        titleList = titles
        notifyDataSetChanged()
    }

    /**
     * POSITION_NONE makes the pager drop and rebuild each page on notifyDataSetChanged, so
     * fragments swapped in by updateData are shown.
     */
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

}
