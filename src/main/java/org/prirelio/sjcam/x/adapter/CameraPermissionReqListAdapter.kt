/*
 * Shows each CameraConnectPermissionBean as a row with its title, its content as a hint and a
 * check icon marking whether it is requested. BaseQuickAdapter calls onCreateViewHolder to inflate
 * a row through VH, then onBindViewHolder to fill it for each position.
 */
package org.prirelio.sjcam.x.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.bean.CameraConnectPermissionBean
import org.prirelio.sjcam.x.databinding.ItemCameraConnectPremissionReqListBinding

class CameraPermissionReqListAdapter : BaseQuickAdapter<CameraConnectPermissionBean, CameraPermissionReqListAdapter.VH>() {

    /**
     * The binding is inflated from the parent's context but not attached to it, because
     * RecyclerView attaches the row view itself.
     */
    class VH(
        parent: ViewGroup,
        val binding: ItemCameraConnectPremissionReqListBinding = ItemCameraConnectPremissionReqListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: VH, position: Int, item: CameraConnectPermissionBean?) {
        val binding = holder.binding
        // ItemCameraConnectPremissionReqListBinding
        binding.tvTipTitle.text = item?.title
        binding.tvHint.text = item?.content
        /**
         * A null item and isReq false both fall to the unselected icon, so a recycled row never
         * keeps a stale checked mark.
         */
        if (item?.isReq == true) {
            binding.icCheck.setImageResource(R.mipmap.ic_check_sel)
        } else {
            binding.icCheck.setImageResource(R.mipmap.ic_check_nor)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)

    }
}
