/*
 * Bottom-sheet dialog that lists nearby Wi‑Fi networks by SSID for the user to pick one. initView
 * gets the WifiManager and asks for fine location permission if it is missing, then calls
 * getWifiList. getWifiList copies the latest scan results into items and binds them to a
 * RecyclerView. Tapping a row passes its WifiBean to the callback from setListener and then closes
 * the dialog.
 */
package org.prirelio.sjcam.x.dialog

import android.content.Context
import android.net.wifi.WifiManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.adapter.WifiSelectListAdapter
import org.prirelio.sjcam.x.base.BaseBottomDialogFragment
import org.prirelio.sjcam.x.bean.WifiBean
import org.prirelio.sjcam.x.databinding.DialogWifiSelectListBinding
import org.prirelio.sjcam.x.utils.ListUtils

/**
 * WiFi 列表选择弹窗
 */
class WifiSelectListDialogFragment : BaseBottomDialogFragment<DialogWifiSelectListBinding>() {
    /**
     * Stays null until setListener is called. A tap with no listener set only dismisses the
     * dialog.
     */
    private var onItemClick: ((WifiBean) -> Unit)? = null

    private lateinit var wifiSelectListAdapter: WifiSelectListAdapter
    private val items = mutableListOf<WifiBean>()
    /**
     * Assigned in initView before getWifiList can run. If context is null, neither the assignment
     * nor the list load happens.
     */
    private lateinit var mWifiManager: WifiManager

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DialogWifiSelectListBinding {
        return DialogWifiSelectListBinding.inflate(inflater, container, false)
    }

    override fun getDialogConfig(): DialogConfig {
        return DialogConfig(
            width = ViewGroup.LayoutParams.MATCH_PARENT,
            gravity = Gravity.BOTTOM,
            theme = R.style.BottomSheetDialogWithTransparent,
        )
    }

    override fun initView() {
        setDialogMaxHeight()
        context?.let {
            mWifiManager = it.getSystemService(Context.WIFI_SERVICE) as WifiManager
            if (!XXPermissions.isGranted(it, Permission.ACCESS_FINE_LOCATION)) {
                // The request callback calls getWifiList whatever the grant result, so the list is
                // built in both cases.
                XXPermissions.with(it)
                    .permission(Permission.ACCESS_FINE_LOCATION)
                    .request { permissions, all ->
                        getWifiList()
                    }
            } else {
                getWifiList()
            }
        }
    }

    override fun initEvent() {
        binding?.ivClose?.setOnClickListener {
            dismiss()
        }
    }

    private fun getWifiList() {
        // When Wi‑Fi is not enabled, nothing is added and the adapter is still created with an
        // empty list.
        if (mWifiManager.wifiState == WifiManager.WIFI_STATE_ENABLED) {
            // Reads the results of the most recent scan; no new scan is started here.
            val scanResults = mWifiManager.scanResults
            if (!ListUtils.isEmpty(scanResults)) {
                for (i in scanResults.indices) {
                    // Skips null or empty SSIDs. One entry is added per remaining scan result, so
                    // an SSID seen from several access points appears more than once.
                    if (!scanResults[i].SSID.isNullOrEmpty()) {
                        val name = scanResults[i].SSID
                        items.add(WifiBean(name))
                    }
                }
            }
        }
        // The click handler reads onItemClick at tap time, so a listener set after the list loads
        // is still used.
        wifiSelectListAdapter = WifiSelectListAdapter(items) { item ->
            onItemClick?.invoke(item)
            dismiss()
        }
        binding?.recyclerView?.run {
            layoutManager = LinearLayoutManager(context)
            adapter = wifiSelectListAdapter

            addItemDecoration(
                DividerItemDecoration(
                    context,
                    DividerItemDecoration.VERTICAL
                )
            )
        }

    }

    fun setListener(onItemClick: (WifiBean) -> Unit) {
        this.onItemClick = onItemClick
    }
}
