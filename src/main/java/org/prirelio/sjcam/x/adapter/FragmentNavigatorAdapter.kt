/*
 * Contract for supplying fragments, their tags and the page count by position.
 */
package org.prirelio.sjcam.x.adapter

import androidx.fragment.app.Fragment

interface FragmentNavigatorAdapter {
    fun onCreateFragment(position: Int): Fragment

    fun getTag(position: Int): String

    fun getCount(): Int
}
