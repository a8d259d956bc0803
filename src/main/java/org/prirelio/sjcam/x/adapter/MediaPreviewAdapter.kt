package org.prirelio.sjcam.x.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.bean.FileBean
import org.prirelio.sjcam.x.databinding.ItemMediaPreviewBinding
import org.prirelio.sjcam.x.ext.loadImg
import org.prirelio.sjcam.x.ext.loadImgWithThumbnail

/**
 * Pages of the media preview. Each page shows the file's picture; MediaPreviewActivity moves its
 * one video layout into layout_player of the page that plays and handles taps on vv_video.
 */
class MediaPreviewAdapter(private val isLocal: Boolean) : BaseQuickAdapter<FileBean, MediaPreviewAdapter.VH>() {

    class VH(
        parent: ViewGroup,
        val binding: ItemMediaPreviewBinding = ItemMediaPreviewBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) = VH(parent)

    override fun onBindViewHolder(holder: VH, position: Int, item: FileBean?) {
        holder.binding.apply {
            // A recycled page starts on its picture; the player shows once playback starts.
            layoutPlayer.isInvisible = true
            vvVideo.isVisible = item?.type == FileBean.TYPE_VIDEO
            val placeholder = R.mipmap.ic_media_placeholder_dark_512
            when {
                // Local files: a video's saved cover, else the file itself.
                isLocal -> context.loadImg(ivThumbnailPreview, item?.coverImgPath ?: item?.mediaUri, placeholder, placeholder)
                // Camera photos: the full picture, with the camera's thumbnail shown until it arrives.
                item?.type == FileBean.TYPE_PHOTO -> loadImgWithThumbnail(context, ivThumbnailPreview, item.fpath, item.thumbUrl)
                else -> context.loadImg(ivThumbnailPreview, item?.thumbUrl, placeholder, placeholder)
            }
        }
    }
}
