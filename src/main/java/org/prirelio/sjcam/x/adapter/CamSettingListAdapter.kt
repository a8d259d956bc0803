/*
 * Shows camera settings in a RecyclerView using three row layouts: ordinary setting rows, a bottom
 * row and section titles. The layout for each item comes from its itemType: -3 gives a list row,
 * -2 gives a bottom row, and any other value gives a title. Inside list and bottom rows, item.type
 * sets the look: 0 shows a value and an arrow, 1 shows a switch, and anything else shows only an
 * arrow. Switch toggles go to one callback, keyed by the item's cmd. Register that callback with
 * onCheckChange before the user can toggle, or toggles reach the empty default.
 */
package org.prirelio.sjcam.x.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseMultiItemAdapter
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.camera.bean.SJCameraSettingItem
import org.prirelio.sjcam.x.databinding.ItemCameraSettingAdapterListBinding
import org.prirelio.sjcam.x.databinding.ItemCameraSettingAdapterListBottomBinding
import org.prirelio.sjcam.x.databinding.ItemCameraSettingTitleBinding
import org.prirelio.sjcam.x.log.AppLog
import unnamed.gone
import unnamed.show

/**
 * 相机设置adapter
 */
class CamSettingListAdapter : BaseMultiItemAdapter<SJCameraSettingItem>() {

    /**
     * View-type ids that onItemViewType returns to the adapter. They are not itemType values:
     * itemType -3 maps to ITEM_LIST (0) and -2 maps to ITEM_BOTTOM_UI (2).
     */
    companion object {
        const val ITEM_LIST = 0
        const val ITEM_TITLE = 1
        const val ITEM_BOTTOM_UI = 2
    }

    /**
     * No-op default, so toggles made before a callback is registered do nothing. Only one callback
     * is held at a time.
     */
    private var onCheckChange: (String, Boolean) -> Unit = { _, _ ->
    }


    /**
     * Each holder inflates its binding from the parent's context with attachToRoot false, because
     * RecyclerView attaches the root view itself.
     */
    class ItemVH(
        parent: ViewGroup,
        val binding: ItemCameraSettingAdapterListBinding = ItemCameraSettingAdapterListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root)


    class ItemBottomVH(
        parent: ViewGroup,
        val binding: ItemCameraSettingAdapterListBottomBinding = ItemCameraSettingAdapterListBottomBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root)


    class TitleVH(
        parent: ViewGroup,
        val binding: ItemCameraSettingTitleBinding = ItemCameraSettingTitleBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root)


    init {
        /**
         * Each addItemType links a view-type id to its create and bind code. The onItemViewType
         * lambda at the end of the chain decides which id each position uses.
         */
        addItemType(
            ITEM_LIST, object : OnMultiItemAdapterListener<SJCameraSettingItem, ItemVH> {

                override fun onCreate(
                    context: Context,
                    parent: ViewGroup,
                    viewType: Int
                ): ItemVH {
                    return ItemVH(parent)
                }

                override fun onBind(holder: ItemVH, position: Int, item: SJCameraSettingItem?) {
                    // An item directly after a title gets the rounded top background
                    if (position != 0) {
                        // Only itemType -1 counts as a title here. onItemViewType still renders
                        // every itemType other than -3 and -2 as a title.
                        if (items[position - 1].itemType == -1) {
                            holder.binding.rlParent.setBackgroundResource(R.drawable.shape_cam_setting_top_bg)
                        } else {
                            // Holders are recycled, so the background must be reset. Without this,
                            // a row that once followed a title would keep the rounded top shape.
                            holder.binding.rlParent.setBackgroundColor(Color.WHITE)
                        }
                    }

                    // Any exception during binding is printed and swallowed, which can leave the
                    // row partly bound with views from its previous item.
                    try {
                        // Runs on every bind of this row type.
                        AppLog.log("item view layoutParams:" + holder.itemView.layoutParams)
                        // A null item matches none of the numbered cases and falls to the last
                        // branch, which sets a null title.
                        when (item?.type) {
                            // For example, an item with type 0, title "Resolution" and
                            // defaultValue "4K" shows "4K" beside the arrow, with the switch
                            // hidden.
                            0 -> {
                                holder.binding.layoutSettingSwitch.gone()
                                holder.binding.ivNext.show()
                                holder.binding.tvValue.show()
                                holder.binding.tvTitle.text = item.title
                                holder.binding.tvValue.text = item.defaultValue
                            }
                            1 -> {
                                holder.binding.layoutSettingSwitch.show()
                                holder.binding.ivNext.gone()
                                holder.binding.tvValue.gone()
                                holder.binding.tvTitle.text = item.title
                                // The listener captures this bind's item. When a recycled holder
                                // is toggled, it reports the cmd of the item currently shown, not
                                // one bound earlier.
                                val listener =
                                    CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                                        try {
                                            onCheckChange.invoke(
                                                item.cmd,
                                                isChecked
                                            )
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                // The old listener must be removed before setting isChecked.
                                // Otherwise the programmatic change would fire the previous item's
                                // listener and report a toggle the user never made.
                                holder.binding.layoutSettingSwitch.setOnCheckedChangeListener(null)
                                // Only the exact string "0" (comparison is case-sensitive) leaves
                                // the switch off; any other value, such as "1" or "2", turns it
                                // on.
                                holder.binding.layoutSettingSwitch.isChecked =
                                    !item.paramValue.equals("0", false)
                                // The listener is attached after the state is set, so only later
                                // user toggles reach onCheckChange.
                                holder.binding.layoutSettingSwitch.setOnCheckedChangeListener(
                                    listener
                                )
                            }
                            else -> {
                                // Types other than 0 and 1 hide both the switch and the value
                                // text. Only the title and the arrow remain.
                                holder.binding.layoutSettingSwitch.gone()
                                holder.binding.ivNext.show()
                                holder.binding.tvValue.gone()
                                holder.binding.tvTitle.text = item?.title
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
            .addItemType(
                ITEM_BOTTOM_UI, object : OnMultiItemAdapterListener<SJCameraSettingItem, ItemBottomVH> {

                    override fun onCreate(
                        context: Context,
                        parent: ViewGroup,
                        viewType: Int
                    ): ItemBottomVH {
                        return ItemBottomVH(parent)
                    }

                    override fun onBind(
                        holder: ItemBottomVH,
                        position: Int,
                        item: SJCameraSettingItem?
                    ) {
                        // Bottom rows always get the rounded bottom background, whatever row comes
                        // before them, unlike list rows, which check the previous row.
                        holder.binding.rlParent.setBackgroundResource(R.drawable.shape_cam_setting_bottom_bg)
                        try {
                            AppLog.log("item view layoutParams:" + holder.itemView.layoutParams)
                            // This branching repeats the list-row logic. A change to how a type is
                            // shown must be made in both places to keep the rows consistent.
                            when (item?.type) {
                                0 -> {
                                    holder.binding.layoutSettingSwitch.gone()
                                    holder.binding.ivNext.show()
                                    holder.binding.tvValue.show()
                                    holder.binding.tvTitle.text = item.title
                                    holder.binding.tvValue.text = item.defaultValue
                                }
                                1 -> {
                                    holder.binding.layoutSettingSwitch.show()
                                    holder.binding.ivNext.gone()
                                    holder.binding.tvValue.gone()
                                    holder.binding.tvTitle.text = item.title
                                    val listener =
                                        CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                                            try {
                                                onCheckChange.invoke(
                                                    item.cmd,
                                                    isChecked
                                                )
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }
                                    // Removing the listener first keeps the isChecked assignment
                                    // from firing the listener of a previously bound item.
                                    holder.binding.layoutSettingSwitch.setOnCheckedChangeListener(null)
                                    holder.binding.layoutSettingSwitch.isChecked =
                                        !item.paramValue.equals("0", false)
                                    // After this, a toggle calls onCheckChange with this item's
                                    // cmd and the new checked state, and errors from the callback
                                    // are printed.
                                    holder.binding.layoutSettingSwitch.setOnCheckedChangeListener(
                                        listener
                                    )
                                }
                                else -> {
                                    holder.binding.layoutSettingSwitch.gone()
                                    holder.binding.ivNext.show()
                                    holder.binding.tvValue.gone()
                                    holder.binding.tvTitle.text = item?.title
                                }
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
            .addItemType(
                ITEM_TITLE, object : OnMultiItemAdapterListener<SJCameraSettingItem, TitleVH> {

                    override fun onCreate(
                        context: Context,
                        parent: ViewGroup,
                        viewType: Int
                    ): TitleVH {
                        return TitleVH(parent)
                    }

                    override fun onBind(
                        holder: TitleVH,
                        position: Int,
                        item: SJCameraSettingItem?
                    ) {
                        // Title rows show only the item's title. A null item clears the text.
                        holder.binding.tvTitle.text = item?.title?:null
                    }
                })
            .onItemViewType { position, list ->
                when(list[position].itemType){
                    -3 -> ITEM_LIST
                    -2 -> ITEM_BOTTOM_UI
                    else -> ITEM_TITLE
                }
            }
    }

    /**
     * Replaces any earlier callback rather than adding to it. Returns the adapter so the call can
     * be chained right after construction.
     */
    fun onCheckChange(onCheckChange: (String, Boolean) -> Unit): CamSettingListAdapter {
        this.onCheckChange = onCheckChange
        return this
    }
}
