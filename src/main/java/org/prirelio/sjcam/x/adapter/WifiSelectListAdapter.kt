/*
 * Lists Wi-Fi entries by name and passes the tapped WifiBean to the optional onItemClick callback;
 * updateData swaps the list and redraws all rows.
 */
package org.prirelio.sjcam.x.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.prirelio.sjcam.x.bean.WifiBean
import org.prirelio.sjcam.x.databinding.ItemWifiSelectListBinding

class WifiSelectListAdapter(
    private var itemList: List<WifiBean> = emptyList(),
    private val onItemClick: ((WifiBean) -> Unit)? = null
) : RecyclerView.Adapter<WifiSelectListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WifiSelectListViewHolder {
        val binding = ItemWifiSelectListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return WifiSelectListViewHolder(binding)
    }

    override fun onBindViewHolder(holder: WifiSelectListViewHolder, position: Int) {
        val item = itemList[position]
        holder.binding.tvName.text = item.name
        // The listener is set again on each bind and captures that bind's item, so a recycled view
        // reports the entry it currently shows.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(item)
        }
    }

    override fun getItemCount(): Int = itemList.size

    // 用于更新数据的方法
    fun updateData(newList: List<WifiBean>) {
        // The new list is stored as given, and notifyDataSetChanged rebinds every row.
        itemList = newList
        notifyDataSetChanged()
    }
}
