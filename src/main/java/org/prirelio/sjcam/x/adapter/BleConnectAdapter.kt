/*
 * Shows DeviceConnectBean items in a BaseQuickAdapter list. Each VH inflates its own row binding.
 * onBindViewHolder fills in the device name, picks the device icon from the ssid and shows or
 * hides a tip per item.
 */
package org.prirelio.sjcam.x.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.BaseQuickAdapter

import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.bean.DeviceConnectBean
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.databinding.ItemBleConnectDeviceListBinding
import org.prirelio.sjcam.x.log.AppLog

import unnamed.gone
import unnamed.show

/**
 *
 * @describe: 设备连接列表适配器
 */
class BleConnectAdapter : BaseQuickAdapter<DeviceConnectBean, BleConnectAdapter.VH>() {

    /**
     * The binding defaults to a fresh inflation with attachToParent false, because RecyclerView
     * attaches the row view itself.
     */
    class VH(
        parent: ViewGroup,
        val binding: ItemBleConnectDeviceListBinding = ItemBleConnectDeviceListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: VH, position: Int, item: DeviceConnectBean?) {
        holder.binding.apply {
            AppLog.e("BluetoothManager", "onBindViewHolder")
            tvDeviceName.text = item?.deviceName

            //ssid为空时，默认C400设备图标
            if ("" != item?.ssid) {
                ivConnectDevice.setImageResource(CameraConstants.getDeviceImg(item?.ssid ?: ""))
            } else {
                ivConnectDevice.setImageResource(R.mipmap.ic_c400)
            }

            // Only an explicit true shows the tip. A null item, or isShowTip set to false, hides
            // it.
            if (item?.isShowTip == true) {
                tvTip.show()
            } else {
                tvTip.gone()
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

}
