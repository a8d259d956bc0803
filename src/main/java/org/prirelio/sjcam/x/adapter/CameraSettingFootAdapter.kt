package org.prirelio.sjcam.x.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseSingleItemAdapter
import org.prirelio.sjcam.x.databinding.ItemCameraSettingAdapterBottomBinding

/**
 * Footer row of the camera settings list: the "shut down camera" button. The layout holds all of
 * its content, so binding has nothing to fill; the screen handles the row through the item click
 * listener.
 */
class CameraSettingFootAdapter : BaseSingleItemAdapter<Any, CameraSettingFootAdapter.VH>() {

    class VH(
        parent: ViewGroup,
        val binding: ItemCameraSettingAdapterBottomBinding = ItemCameraSettingAdapterBottomBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) = VH(parent)

    override fun onBindViewHolder(holder: VH, item: Any?) {
    }
}
