/*
 * Binds each camera mode item to a row with its title, plus an icon and text color chosen by
 * whether the item is selected. Icons are looked up by the item's model in
 * CameraConstants.mCameraModelSelList or mCameraModelNorList.
 */
package org.prirelio.sjcam.x.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.BaseQuickAdapter

import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.camera.bean.CameraModelBean
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.databinding.ItemCameraModelBinding
import org.prirelio.sjcam.x.ext.toColor

class CameraModelListAdapter : BaseQuickAdapter<CameraModelBean, CameraModelListAdapter.VH>() {

    override fun onBindViewHolder(holder: VH, position: Int, item: CameraModelBean?) {
        holder.binding.apply {
            tvCameraModel.text = item?.title
            // A model with no entry in the chosen map falls back to resource 0. A null item shows
            // no title and uses the unselected style.
            if (item?.isSel == true) {
                ivCameraModel.setImageResource(
                    CameraConstants.mCameraModelSelList[item.model] ?: 0
                )
                tvCameraModel.setTextColor(R.color.color_priver_mdoe_select_bg.toColor())
            } else {
                ivCameraModel.setImageResource(
                    CameraConstants.mCameraModelNorList[item?.model] ?: 0
                )
                tvCameraModel.setTextColor(R.color.color_888888.toColor())
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    class VH(
        parent: ViewGroup,
        val binding: ItemCameraModelBinding = ItemCameraModelBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root)
}
