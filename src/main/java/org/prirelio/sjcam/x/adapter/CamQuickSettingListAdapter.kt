/*
 * Shows CamSettingItemBean entries in a list of setting rows. Each row's title text comes from the
 * item, and its color marks selection: color_333333 for selected items and color_D9D9D9 otherwise.
 */
package org.prirelio.sjcam.x.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.BaseQuickAdapter

import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.bean.CamSettingItemBean
import org.prirelio.sjcam.x.databinding.ItemSettingListBinding
import org.prirelio.sjcam.x.ext.toColor

class CamQuickSettingListAdapter : BaseQuickAdapter<CamSettingItemBean, CamQuickSettingListAdapter.VH>() {

    /**
     * The binding is inflated with attachToParent false, because RecyclerView adds the row view to
     * the list itself.
     */
    class VH(
        parent: ViewGroup,
        val binding: ItemSettingListBinding = ItemSettingListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: VH, position: Int, item: CamSettingItemBean?) {
        val binding = holder.binding
        /**
         * Both branches set a color because a recycled row keeps the previous item's color. A null
         * item counts as unselected.
         */
        if (item != null && item.isSel) {
            binding.tvTitle.setTextColor(toColor(R.color.color_333333))
        } else {
            binding.tvTitle.setTextColor(toColor(R.color.color_D9D9D9))
        }
        /**
         * A null item leaves the title set to null.
         */
        binding.tvTitle.text = item?.title
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

}
