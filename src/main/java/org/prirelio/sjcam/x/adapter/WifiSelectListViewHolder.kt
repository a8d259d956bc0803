package org.prirelio.sjcam.x.adapter

import androidx.recyclerview.widget.RecyclerView
import org.prirelio.sjcam.x.databinding.ItemWifiSelectListBinding

/**
 * One Wi-Fi row of WifiSelectListAdapter; the adapter fills the binding.
 */
class WifiSelectListViewHolder(val binding: ItemWifiSelectListBinding) : RecyclerView.ViewHolder(binding.root)
