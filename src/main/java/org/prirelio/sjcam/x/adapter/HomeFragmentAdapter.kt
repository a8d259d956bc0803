/*
 * Maps four positions to fragments: 0 gives ConnectFragment, 1 MediaFragment, 2 LiveFragment and 3
 * SettingMainFragment. Any other position falls back to a new ConnectFragment. Each tag is the
 * position as a decimal string, so each page gets a distinct tag.
 */
package org.prirelio.sjcam.x.adapter

import androidx.fragment.app.Fragment

import org.prirelio.sjcam.x.module.camera.ConnectFragment
import org.prirelio.sjcam.x.module.main.LiveFragment
import org.prirelio.sjcam.x.module.main.MediaFragment
import org.prirelio.sjcam.x.module.main.SettingMainFragment

class HomeFragmentAdapter : FragmentNavigatorAdapter {
    override fun onCreateFragment(position: Int): Fragment =
        when (position) {
            0 -> {
                ConnectFragment()
            }
            1 -> {
                MediaFragment()
            }
            2 -> {
                LiveFragment()
            }
            3 -> {
                SettingMainFragment()
            }
            else -> ConnectFragment()
        }

    override fun getTag(position: Int): String = position.toString()

    override fun getCount(): Int = 4
}
