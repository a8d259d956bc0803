/*
 * Lists media as date header rows and file rows, all held as FileBean items, with a bean's type
 * choosing the row kind in onItemViewType. File rows draw local files from coverImgPath or
 * mediaUri and fetch video durations in the background, and draw remote files from thumbUrl with
 * their size and a downloaded mark. isLocal must be set before binding to choose between these.
 * Items sharing a groupId form a group, and the group helpers read and set the selection flags
 * that binding turns into checkmarks.
 */
package org.prirelio.sjcam.x.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseMultiItemAdapter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.bean.FileBean
import org.prirelio.sjcam.x.camera.utils.byte2FitMemorySize
import org.prirelio.sjcam.x.databinding.ItemDataTitleListBinding
import org.prirelio.sjcam.x.databinding.ItemListMediaBinding
import org.prirelio.sjcam.x.ext.calculateDayDiff
import org.prirelio.sjcam.x.ext.isFileSizeValid
import org.prirelio.sjcam.x.ext.loadImg
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.utils.VideoUtils

class MediaListAdapter : BaseMultiItemAdapter<FileBean>() {


    companion object {
        /**
         * These are adapter view types, distinct from the FileBean.type codes that onItemViewType
         * maps onto them.
         */
        const val TYPE_LIST = 0
        const val TYPE_TITLE = 1
    }

    /**
     * Read on every bind; changing it does not refresh rows already shown.
     */
    var isLocal = false

    /**
     * Sets isLocal without notifying, so call it before data is bound or refresh the list
     * afterwards.
     */
    fun setLocalParam(isLocal: Boolean) {
        this.isLocal = isLocal
    }

    init {
        addItemType(
            TYPE_LIST,
            object : OnMultiItemAdapterListener<FileBean, ItemVH> {
                override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): ItemVH {
                    val binding = ItemListMediaBinding.inflate(
                        LayoutInflater.from(context),
                        parent,
                        false
                    )
                    return ItemVH(binding)
                }

                override fun onBind(holder: ItemVH, position: Int, item: FileBean?) {
                    val binding = holder.binding
                    AppLog.e("相册", "====isLoacal========$isLocal")
                    if (isLocal) {

                        //这里会成为选中文件的封面地址
                        if (item?.coverImgPath != null) {
                            // Local rows prefer coverImgPath and fall back to mediaUri; the same
                            // placeholder resource is passed for both image slots.
                            context.loadImg(
                                binding.ivThumbnail,
                                item.coverImgPath,
                                R.mipmap.ic_media_placeholder_dark_512,
                                R.mipmap.ic_media_placeholder_dark_512,
                            )
                        } else {
                            context.loadImg(
                                binding.ivThumbnail,
                                item?.mediaUri,
                                R.mipmap.ic_media_placeholder_dark_512,
                                R.mipmap.ic_media_placeholder_dark_512
                            )
                        }

                        //----------获取视频文件的时间---------------
                        if (item != null && item.type == 1) {
                            // Type 1 marks a video; its duration arrives in a callback, and the
                            // position check drops results for a holder rebound meanwhile, e.g. a
                            // holder bound at 5 and rebound at 12 ignores the duration fetched for
                            // 5.
                            VideoUtils.getVideoDuration(
                                context,
                                item.mediaUri.toString()
                            ) { value ->
                                if (holder.bindingAdapterPosition == position) {
                                    // 格式化时间
                                    val formatted = VideoUtils.formatDuration(value)
                                    AppLog.d("gggggg", "====formatted========$formatted")
                                    binding.tvVideoDuration.text = formatted
                                }

                            }
                        } else {
                            // Clearing the text keeps a recycled holder from showing a previous
                            // video's duration.
                            binding.tvVideoDuration.text = ""
                        }


                        //视频文件才显示  播放的icon
                        binding.ivMediaType.isVisible = false
                    } else {

                        // Remote rows load thumbUrl and reuse tvVideoDuration to show the file
                        // size instead of a duration.
                        context.loadImg(
                            binding.ivThumbnail,
                            item?.thumbUrl,
                            R.mipmap.ic_media_placeholder_dark_512,
                            R.mipmap.ic_media_placeholder_dark_512
                        )
                        //是合法的数字大小
                        if (item?.size != null && isFileSizeValid(item.size)) {
                            // A size string that passes isFileSizeValid is converted to a long and
                            // formatted by byte2FitMemorySize; otherwise the raw string is shown.
                            binding.tvVideoDuration.text =
                                byte2FitMemorySize(item.size?.toLong() ?: 0L, 1)
                        } else {
                            binding.tvVideoDuration.text = item?.size
                        }
                        //视频文件才显示  播放的icon
                        binding.ivMediaType.isVisible = (item != null && item.type == 1)
                    }

                    // The downloaded mark appears only on remote rows whose isDown is set.
                    binding.ivMediaDownloaded.isVisible = (item != null && item.isDown && !isLocal)

                    // In select mode the check icon is shown and the cover overlay follows
                    // isSelect; outside it both are hidden, so recycled rows keep no old marks.
                    if (item != null && item.isSelectMode) {
                        binding.ivSelect.isVisible = true
                        if (item.isSelect) {
                            binding.ivCheckedCover.isVisible = true
                            binding.ivSelect.setImageResource(R.mipmap.ic_media_checked)
                        } else {
                            binding.ivCheckedCover.isVisible = false
                            binding.ivSelect.setImageResource(R.mipmap.ic_media_check_nor)
                        }
                    } else {
                        binding.ivCheckedCover.isVisible = false
                        binding.ivSelect.isVisible = false
                    }

                }

            })
            .addItemType(
                TYPE_TITLE,
                object : OnMultiItemAdapterListener<FileBean, HeaderVH> {
                    override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): HeaderVH {
                        val binding = ItemDataTitleListBinding.inflate(LayoutInflater.from(context), parent, false)
                        return HeaderVH(binding)
                    }

                    override fun onBind(holder: HeaderVH, position: Int, item: FileBean?) {
                        val dateStr: String = item?.time ?: ""

                        // A day difference of 0 labels the header today and 1 yesterday; any other
                        // value shows the bean's time string.
                        val date = calculateDayDiff(dateStr)

                        // The weekday is taken from timeCode read as epoch milliseconds, using the
                        // default locale's full day name; a null item gives Unknown Date and a
                        // thrown exception gives Invalid Date.
                        val week = try {
                            item?.let {
                                val sdf = SimpleDateFormat("EEEE", Locale.getDefault())
                                val date = Date(it.timeCode)
                                sdf.format(date) ?: "Unknown Date"  // 如果 format 结果为 null，则返回 "Unknown Date"
                            } ?: "Unknown Date"
                        } catch (e: Exception) {
                            // 捕获异常并返回默认值
                            "Invalid Date"
                        }
                        when (date) {
                            0 -> {
                                holder.binding.dataTitleTv.text =
                                    context.getString(R.string.today) + " " + week
                            }

                            1 -> {
                                holder.binding.dataTitleTv.text =
                                    context.getString(R.string.yesterday) + " " + week
                            }

                            else -> {
                                holder.binding.dataTitleTv.text = item?.time + " " + week

                            }
                        }




                        // A header's check icon follows the header bean's own isSelect, which
                        // changeTitleSelectStuta sets for the group.
                        val binding = holder.binding.ivDataSelect
                        if (item != null && item.isSelectMode) {
                            binding.isVisible = true
                            if (item.isSelect) {
                                binding.setImageResource(R.mipmap.ic_media_checked)
                            } else {
                                binding.setImageResource(R.mipmap.ic_media_check_nor)
                            }
                        } else {
                            binding.isVisible = false
                        }
                    }

                }
            )
            .onItemViewType { position, list ->
                when (list[position].type) {
                    // Types 0 and 1 both use the file row, 10 uses the header, and any other code
                    // falls back to the file row.
                    0 -> TYPE_LIST
                    1 -> TYPE_LIST
                    10 -> TYPE_TITLE
                    else -> TYPE_LIST
                }
            }
    }


    class ItemVH(val binding: ItemListMediaBinding) : RecyclerView.ViewHolder(binding.root)
    class HeaderVH(val binding: ItemDataTitleListBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * 判断该分组里是否没有选中的条目
     */
    fun isGroupEmpty(groupID: Int): Boolean {
        /**
         * True when no non-header item of the group is selected; a group with no file items, or an
         * unknown groupID, also gives true.
         */
        var isSelect = false

        for (item in items) {
            if (item.type != 10) {
                if (item.groupId == groupID && item.isSelect) {
                    isSelect = true
                }
            }
        }

        return !isSelect
    }

    /**
     * True when every non-header item of the group is selected, found by looking for any
     * unselected one; a group with no file items also gives true.
     */
    fun isGroupFull(groupID: Int): Boolean {
        var isUnSelect = false

        for (item in items) {
            if (item.type != 10) {
                if (item.groupId == groupID && !item.isSelect) {
                    isUnSelect = true
                }
            }
        }

        return !isUnSelect
    }


    /**
     *
     * 改变标题的  选择状态
     */
    fun changeTitleSelectStuta(isSelect: Boolean, groupID: Int) {
        // Only the group's header items change, and nothing is notified, so the caller must
        // refresh the rows.
        for (item in items) {
            if (item.groupId == groupID && item.type == 10) {
                item.isSelect = isSelect
            }
        }
    }

    /**
     * Headers are updated as well, every item's isSelect is reset to the given value, and then all
     * rows are rebound.
     */
    fun setIsEditModel(isEdit: Boolean, isSelect: Boolean = false) {
        if (items.isEmpty()) return
        for (item in items) {
            item.isSelectMode = isEdit
            item.isSelect = isSelect
        }
        notifyItemRangeChanged(0, itemCount)
    }


}
