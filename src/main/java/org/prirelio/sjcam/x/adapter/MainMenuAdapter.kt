/*
 * Shows each main-menu tab as an icon and a bold condensed label whose selected state comes from
 * the tab bean; the base adapter creates holders through VH and fills them in onBindViewHolder.
 */
package org.prirelio.sjcam.x.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import org.prirelio.sjcam.x.bean.MainMenuTabBean
import org.prirelio.sjcam.x.databinding.ItemMainMenuBinding
import org.prirelio.sjcam.x.ext.getScreenWidth

/**
 * 主界面菜单
 */
class MainMenuAdapter(data: List<MainMenuTabBean>) :
    BaseQuickAdapter<MainMenuTabBean, MainMenuAdapter.VH>(data) {

    /**
     * The binding is inflated from the parent's context without attaching, so RecyclerView adds
     * the root view itself.
     */
    class VH(
        parent: ViewGroup,
        val binding: ItemMainMenuBinding = ItemMainMenuBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: VH, position: Int, item: MainMenuTabBean?) {
        val binding = holder.binding
        binding.apply {
            // A null item falls back to resource id 0 for the icon.
            ivImg.setImageResource(item?.currentIcon ?: 0)
            tvMenuName.typeface = Typeface.create("sans-serif-condensed", Typeface.BOLD) //字体样式
            tvMenuName.text = item?.txt
            val param = layoutParent.layoutParams
            // A 1080-wide screen gives 270 per cell, so four tabs fill one screen width; the
            // params are set back so the new width takes effect.
            param.width = context.getScreenWidth() / 4
            layoutParent.layoutParams = param
            tvMenuName.isSelected = item?.isSel ?: false
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }
}
