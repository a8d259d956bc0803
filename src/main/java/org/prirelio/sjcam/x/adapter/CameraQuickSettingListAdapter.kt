/*
 * Shows quick-setting options as centred titles whose look depends on selection and title length.
 * A selected title longer than two characters gets a padded rectangle, a selected shorter one a
 * fixed 38dp oval, and an unselected one no background with padding. Each branch sets size,
 * padding, background and gravity again, so a recycled row keeps nothing from its last item. The
 * edited layout params are applied to the title view at the end of onBindViewHolder.
 */
package org.prirelio.sjcam.x.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.bean.CamSettingItemBean
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.databinding.ItemCameraQuickSettingListBinding
import org.prirelio.sjcam.x.ext.dp2px
import org.prirelio.sjcam.x.ext.dp2pxToInt
import org.prirelio.sjcam.x.ext.toColor
import org.prirelio.sjcam.x.log.AppLog

class CameraQuickSettingListAdapter : BaseQuickAdapter<CamSettingItemBean, CameraQuickSettingListAdapter.VH>() {

    class VH(
        parent: ViewGroup,
        val binding: ItemCameraQuickSettingListBinding = ItemCameraQuickSettingListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: VH, position: Int, item: CamSettingItemBean?) {
        val binding = holder.binding
        /**
         * A null item or null title becomes an empty string before it is handed to
         * CameraConstants.showCloseQuickMenuIcon with the title view.
         */
        val title = item?.title ?: ""
        CameraConstants.showCloseQuickMenuIcon(title,binding.tvTitle)
        /**
         * These params are changed in place by every branch and set back on the view at the end of
         * the method.
         */
        val layoutParams = binding.tvTitle.layoutParams
        if (item?.isSel == true) {
            binding.tvTitle.setTextColor(R.color.black.toColor())
            // Length counts characters, so "1080P" (5) takes the rectangle branch and "4K" (2)
            // takes the oval. The !! assumes a selected item has a non-null title.
            if (item.title!!.length > 2) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                //长度大于2个用选中矩形框
                binding.tvTitle.setBackgroundResource(R.drawable.shape_camera_quick_setting_sel_bg)
                // The 12dp padding on every side leaves room between the text and the edge of the
                // rectangle.
                binding.tvTitle.setPadding(12f.dp2px(), 12f.dp2px(), 12f.dp2px(), 12f.dp2px())
                binding.tvTitle.gravity = Gravity.CENTER
                AppLog.e("快捷设置", "======当前选项==11111==" + item.title)
            } else {
                binding.tvTitle.setPadding(0, 0, 0, 0)
                // An equal 38dp width and height make the oval drawable draw as a circle around
                // the short title.
                layoutParams.width = context.dp2pxToInt(38f)
                layoutParams.height = context.dp2pxToInt(38f)
                //长度2个及以内,不用选中矩形框而是circle选中
                binding.tvTitle.setBackgroundResource(R.drawable.shape_camera_quick_setting_sel_bg_oval)
                binding.tvTitle.setPadding(0, 0, 0, 0)
                binding.tvTitle.gravity = Gravity.CENTER
                AppLog.e("快捷设置", "======当前选项==2222222==" + item.title)
            }
        } else {
            // A row reused from a selected item goes back to wrap_content here, and its background
            // is cleared below, so no circle or rectangle is left behind.
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.tvTitle.setTextColor(R.color.color_545454.toColor())
            //清空背景色
            binding.tvTitle.setBackgroundResource(0)
            binding.tvTitle.setPadding(12f.dp2px(), 12f.dp2px(), 12f.dp2px(), 12f.dp2px())
            binding.tvTitle.gravity = Gravity.CENTER
            AppLog.e("快捷设置", "======当前选项==33333333==" + item?.title)
        }
        /**
         * Setting the params back makes the view lay itself out again, so the size changes take
         * effect.
         */
        binding.tvTitle.setLayoutParams(layoutParams)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }
}
