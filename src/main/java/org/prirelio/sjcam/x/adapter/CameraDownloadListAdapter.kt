/*
 * Shows a list of camera files queued for download, each row with a thumbnail, name, size,
 * progress bar, status icon and selection check. Rows are drawn in full by bindFullData, which
 * uses updateItemState to pick the icon, bar and text from the item's stateCode. While the adapter
 * is attached to a RecyclerView, it observes the view model's progress map and sends each new byte
 * count to the matching row as an Int payload, so only that row's progress parts are redrawn. Taps
 * on the status icon and the check go to an OnFileDownloadTaskPause listener set through
 * setDownloadTask.
 */
package org.prirelio.sjcam.x.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter4.BaseQuickAdapter

import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.bean.FileDownloadBean
import org.prirelio.sjcam.x.camera.utils.byte2FitMemorySize
import org.prirelio.sjcam.x.databinding.ItemCameraFileDownloadBinding
import org.prirelio.sjcam.x.ext.dp2pxToInt
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.utils.MediaDataHolder
import org.prirelio.sjcam.x.vm.FileDownloadViewModel

import unnamed.gone
import unnamed.show

class CameraDownloadListAdapter(
    private val viewModel: FileDownloadViewModel
) : BaseQuickAdapter<FileDownloadBean, CameraDownloadListAdapter.VH>() {

    /**
     * Receives status-icon and check taps; while it is null, a check tap still flips the selection
     * locally but no callback runs.
     */
    private var mDownLoadtask: OnFileDownloadTaskPause? = null

    companion object {
        const val REFRESH_DOWNLOAD = 0
    }

    fun setDownloadTask(downLoadtask: OnFileDownloadTaskPause) {
        mDownLoadtask = downLoadtask
    }

    // 标准观察者，只负责在数据更新时处理局部刷新
    private val progressObserver = Observer<Map<String, Int>> { progressMap ->
        for (i in 0 until itemCount) {
            // For every row whose fileId is a key in the new map, requests a partial rebind with
            // that Int as payload; rows with no id or no entry are skipped, so one emission can
            // refresh several rows.
            getItem(i)?.fileBean?.fileId?.let { id ->
                progressMap[id]?.let {
                    notifyItemChanged(i, it)
                }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // observeForever has no lifecycle owner, so the observer stays registered until
        // onDetachedFromRecyclerView removes it; the two calls must stay paired or the view model
        // keeps this adapter referenced and notifying.
        viewModel.downloadProgress.observeForever(progressObserver)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        viewModel.downloadProgress.removeObserver(progressObserver)
    }

    // ==================== 方法一：全量绑定 ====================
    override fun onBindViewHolder(holder: VH, position: Int, item: FileDownloadBean?) {
        bindFullData(holder, position, item)
    }

    // ==================== 方法二：部分绑定 ====================
    override fun onBindViewHolder(
        holder: VH,
        position: Int,
        item: FileDownloadBean?,
        payloads: List<Any>
    ) {
        // An empty list means the row was notified without a payload, so the whole row is redrawn.
        if (payloads.isEmpty()) {
            // 无payload，相当于方法一（全量绑定）
            bindFullData(holder, position, item)
        } else {
            // 有payload，只更新指定的部分
            for (payload in payloads) {
                // Int payloads come from progressObserver and String payloads from the check tap;
                // other types are ignored, and several queued payloads are applied in order.
                when (payload) {
                    is Int -> {
                        // 只更新进度
                        item?.currentProgress = payload
                        // The payload is first stored on the item, so a later full bind in state
                        // 5, 6 or 7 shows it instead of 0; it is in the same byte unit as the bar
                        // maximum set from the file size.
                        holder.binding.layoutPb.setProgress(payload)
                        // Text reads received/total, both formatted by byte2FitMemorySize; a size
                        // that does not parse as a number counts as 0.
                        holder.binding.tvDownloadStatus.text = byte2FitMemorySize(
                            payload.toLong(),
                            1
                        ) + "/" + byte2FitMemorySize(
                            item?.fileBean?.size?.toLongOrNull() ?: 0L,
                            1
                        )
                        // Only state 6 resets the icon to the tinted pause image here; other
                        // states keep the icon from the last full bind.
                        if (item?.stateCode == 6) {
                            holder.binding.ivDownloadStatus.setImageResource(R.mipmap.ic_file_download_pause)
                            holder.binding.ivDownloadStatus.setColorFilter(
                                ContextCompat.getColor(
                                    holder.itemView.context,
                                    R.color.color_399EFE
                                ), PorterDuff.Mode.SRC_IN
                            )
                        }
                    }

                    is String -> {
                        // 只更新选中状态
                        if (payload == "select_change") {
                            // Redraws only the check image from isSelect, leaving progress and
                            // visibility as they were.
                            if (item?.isSelect == true)
                                holder.binding.ivCheck.setImageResource(R.mipmap.ic_camera_file_download_check_sel)
                            else
                                holder.binding.ivCheck.setImageResource(R.mipmap.ic_camera_file_download_check_nor)
                        }
                    }
                }
            }
        }
    }

    // 封装全量绑定逻辑
    private fun bindFullData(holder: VH, position: Int, item: FileDownloadBean?) {
        val binding = holder.binding

        // Select mode swaps the status icon for the check. The check image is set in both modes,
        // so it is already right when setIsEditModel turns the mode on.
        if (item?.isSelectMode == true) {
            binding.ivDownloadStatus.isVisible = false
            binding.ivCheck.show()
        } else {
            binding.ivDownloadStatus.isVisible = true
            binding.ivCheck.gone()
        }
        if (item?.isSelect == true)
            binding.ivCheck.setImageResource(R.mipmap.ic_camera_file_download_check_sel)
        else
            binding.ivCheck.setImageResource(R.mipmap.ic_camera_file_download_check_nor)
        // The bottom view is shown only on the last row.
        if (position == items.size - 1) {
            binding.vvBottom.show()
        } else {
            binding.vvBottom.gone()
        }
        // Loads thumbUrl with a placeholder while loading, and falls back to loading fpath if that
        // fails; the image is center-cropped, then its corners are rounded by 10 dp.
        Glide.with(holder.itemView)
            .load(item?.fileBean?.thumbUrl)
            .placeholder(R.mipmap.ic_placeholder)
            .error(item?.fileBean?.fpath)
            .transform(CenterCrop(), RoundedCorners(context.dp2pxToInt(10.0f)))
            .into(binding.ivImg)
        binding.tvFileName.text = item?.fileBean?.name
        binding.tvDownloadSize.text =
            byte2FitMemorySize(item?.fileBean?.size?.toLongOrNull() ?: 0L, 1)

        // updateItemState内部会设置初始进度，不需要再单独设置
        updateItemState(holder, position, item)

        // Listeners are replaced on every full bind and capture this bind's item and position;
        // partial binds leave them unchanged.
        binding.ivDownloadStatus.setOnClickListener {
            mDownLoadtask?.onFileDownloadTaskPause(
                context, item!!, binding.ivDownloadStatus, position
            )
        }

        // Flips isSelect at once and redraws the check, passes the new value to the listener, then
        // requests a select_change partial rebind, which redraws the check from the same flag.
        binding.ivCheck.setOnClickListener {
            if (item != null) item.isSelect = !item.isSelect
            if (item?.isSelect == true)
                binding.ivCheck.setImageResource(R.mipmap.ic_camera_file_download_check_sel)
            else
                binding.ivCheck.setImageResource(R.mipmap.ic_camera_file_download_check_nor)
            mDownLoadtask?.onCheckChange(item!!, item.isSelect)
            notifyItemChanged(position, "select_change")
        }
    }


    /**
     * 各种状态文件下载状态图标颜色区分
     */
    private fun updateItemState(holder: VH, position: Int, item: FileDownloadBean?) {
        val binding = holder.binding
        // The bar maximum is the file size as a float, so progress values are byte counts; a size
        // that cannot be parsed gives a maximum of 0.
        binding.layoutPb.setMaxProgress(item?.fileBean?.size?.toFloatOrNull() ?: 0f)
        // Each state code picks the icon, tint, bar value and text. Code 1, any unlisted code and
        // a null item all show the pending text with an empty bar.
        when (item?.stateCode) {
            1 -> {
                binding.tvDownloadStatus.text = toResString(R.string.pending_download)
                binding.ivDownloadStatus.setImageResource(R.mipmap.ic_file_down_load_idle)
                binding.ivDownloadStatus.setColorFilter(
                    ContextCompat.getColor(context, R.color.color_399EFE), PorterDuff.Mode.SRC_IN
                )
                binding.layoutPb.setProgress(0f)
            }

            6 -> {
                binding.ivDownloadStatus.setImageResource(R.mipmap.ic_file_download_pause)
                binding.ivDownloadStatus.setColorFilter(
                    ContextCompat.getColor(context, R.color.color_399EFE), PorterDuff.Mode.SRC_IN
                )
                // Prefers the progress cached on the item, and falls back to the view model's map
                // keyed by fileId (an empty key when the id is null). For example, with
                // currentProgress 0 and a map holding 300 for this id, the bar and text show 300
                // bytes.
                val progress = if (item.currentProgress > 0) {
                    item.currentProgress
                } else {
                    viewModel.downloadProgress.value?.get(item.fileBean?.fileId ?: "") ?: 0
                }
                binding.layoutPb.setProgress(progress)
                val totalSize = item.fileBean?.size?.toLongOrNull() ?: 0L
                binding.tvDownloadStatus.text = byte2FitMemorySize(
                    progress.toLong(), 1
                ) + "/" + byte2FitMemorySize(totalSize, 1)
            }

            5 -> {
                binding.ivDownloadStatus.setImageResource(R.mipmap.ic_file_down_load_idle)
                binding.ivDownloadStatus.setColorFilter(
                    ContextCompat.getColor(context, R.color.color_399EFE), PorterDuff.Mode.SRC_IN
                )
                val progress = if (item.currentProgress > 0) {
                    item.currentProgress
                } else {
                    viewModel.downloadProgress.value?.get(item.fileBean?.fileId ?: "") ?: 0
                }
                // Only this state writes the looked-up value back onto the item, so later binds
                // reuse it while it stays above 0.
                item.currentProgress = progress
                binding.layoutPb.setProgress(progress)
                val totalSize = item.fileBean?.size?.toLongOrNull() ?: 0L
                binding.tvDownloadStatus.text = byte2FitMemorySize(
                    progress.toLong(), 1
                ) + "/" + byte2FitMemorySize(totalSize, 1)
            }

            4 -> {
                binding.ivDownloadStatus.setImageResource(R.mipmap.ic_file_down_load_idle)
                binding.ivDownloadStatus.setColorFilter(
                    ContextCompat.getColor(context, R.color.color_399EFE), PorterDuff.Mode.SRC_IN
                )
                binding.layoutPb.setProgress(0f)
                binding.tvDownloadStatus.text = toResString(R.string.failed_download)
            }

            7 -> {
                binding.ivDownloadStatus.setImageResource(R.mipmap.ic_file_download_pause)
                binding.ivDownloadStatus.setColorFilter(
                    ContextCompat.getColor(context, R.color.color_399EFE), PorterDuff.Mode.SRC_IN
                )
                val progress = if (item.currentProgress > 0) {
                    item.currentProgress
                } else {
                    viewModel.downloadProgress.value?.get(item.fileBean?.fileId ?: "") ?: 0
                }
                binding.layoutPb.setProgress(progress)
                val totalSize = item.fileBean?.size?.toLongOrNull() ?: 0L
                binding.tvDownloadStatus.text = byte2FitMemorySize(
                    progress.toLong(), 1
                ) + "/" + byte2FitMemorySize(totalSize, 1)
            }

            3 -> {
                binding.ivDownloadStatus.setImageResource(R.mipmap.ic_file_download_ok)
                binding.ivDownloadStatus.setColorFilter(
                    ContextCompat.getColor(context, R.color.color_8FEA61), PorterDuff.Mode.SRC_IN
                )
                // Sets progress to the same file size used as the maximum, so the bar shows full,
                // with a green tint.
                binding.layoutPb.setProgress(item.fileBean?.size?.toFloatOrNull() ?: 0f)
                binding.tvDownloadStatus.text = toResString(R.string.success_download)
            }

            else -> {
                binding.tvDownloadStatus.text = toResString(R.string.pending_download)
                binding.ivDownloadStatus.setImageResource(R.mipmap.ic_file_down_load_idle)
                binding.ivDownloadStatus.setColorFilter(
                    ContextCompat.getColor(context, R.color.color_399EFE), PorterDuff.Mode.SRC_IN
                )
                binding.layoutPb.setProgress(0f)
            }
        }
    }

    /**
     * 设置列表item编辑模式，单选、多选等
     */
    fun setIsEditModel(isSelectMode: Boolean, isSelect: Boolean = false) {
        // With no rows there is nothing to change, so no refresh is sent.
        if (items.isEmpty()) return
        // Locks on MediaDataHolder.instance.downloadData, which other code can also lock on, while
        // every row's flags are overwritten. isSelect defaults to false, so switching the mode
        // clears all selections unless the caller says otherwise.
        synchronized(MediaDataHolder.instance.downloadData) {
            for (listSendData in items) {
                listSendData.isSelectMode = isSelectMode;
                listSendData.isSelect = isSelect;
            }
        }
        // A full refresh is needed because select mode changes which views are visible, and the
        // payload path never changes visibility.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    /**
     * Inflates its own binding from the parent without attaching it, because RecyclerView adds the
     * item view itself.
     */
    class VH(
        parent: ViewGroup,
        val binding: ItemCameraFileDownloadBinding = ItemCameraFileDownloadBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * Callbacks set through setDownloadTask. onFileDownloadTaskPause receives the tapped status
     * ImageView and the position captured at bind time; onCheckChange receives the item and its
     * new isSelect value.
     */
    interface OnFileDownloadTaskPause {
        fun onFileDownloadTaskPause(
            context: Context,
            fileDownloadBean: FileDownloadBean,
            img: ImageView,
            position: Int
        )

        fun onCheckChange(
            fileDownloadBean: FileDownloadBean,
            isCheck: Boolean
        )
    }
}
