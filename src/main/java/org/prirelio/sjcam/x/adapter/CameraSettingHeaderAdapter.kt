/*
 * Binds the single header row of a camera settings list: the camera image, name and firmware
 * version, a nested three-column grid of camera models, and a settings area with a resolution row
 * and a quick-setting row. A full bind fills every view and wires both click listeners. A payload
 * bind redraws only part of the header. REFRESH_SETTING resubmits the model list and redraws both
 * rows. REFRESH_QUICK_SETTING redraws the rows only, and it shows the quick setting's raw
 * defaultValue rather than a looked-up title. The nested mAdapter and the two click callbacks are
 * state kept across binds, and the callbacks are set through chainable setters.
 */
package org.prirelio.sjcam.x.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseSingleItemAdapter
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.bean.CamSettingItemBean
import org.prirelio.sjcam.x.bean.CameraSettingHeadBean
import org.prirelio.sjcam.x.camera.bean.SJCamManager
import org.prirelio.sjcam.x.camera.callback.ICamera
import org.prirelio.sjcam.x.camera.utils.getCamSettingListTool
import org.prirelio.sjcam.x.camera.utils.getCameraQuickSetting
import org.prirelio.sjcam.x.camera.utils.updateCameraResolutionUi
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.databinding.ItemCameraSettingAdapterHeadBinding
import org.prirelio.sjcam.x.ext.toResString
import unnamed.gone
import unnamed.show

class CameraSettingHeaderAdapter(
    bean: CameraSettingHeadBean,
    private val mSJCameraManager: SJCamManager,
    private val mCamera: ICamera
) : BaseSingleItemAdapter<CameraSettingHeadBean, CameraSettingHeaderAdapter.VH>(bean) {
    /**
     * Payload codes read by the payload overload of onBindViewHolder, where each one is cast to
     * Int and picks which part of the header to redraw.
     */
    companion object {
        const val REFRESH_SETTING: Int = 0
        const val REFRESH_QUICK_SETTING = 1
    }

    /**
     * Inflates the header binding against the parent's context by default. It passes attachToRoot
     * false because RecyclerView attaches the item view itself.
     */
    class VH(parent: ViewGroup, val binding: ItemCameraSettingAdapterHeadBinding = ItemCameraSettingAdapterHeadBinding.inflate(
        LayoutInflater.from(
            parent.context
        ), parent, false
    )) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ) = VH(parent)

    /**
     * Created on first access and then reused by every bind and payload refresh, so the grid keeps
     * one adapter instance.
     */
    val mAdapter by lazy {
        CameraModelListAdapter()
    }

    override fun onBindViewHolder(
        holder: VH,
        item: CameraSettingHeadBean?
    ) = holder.binding.run {
        // A null item falls back to an empty device string for the image lookup.
        ivCameraImg.setImageResource(CameraConstants.getDeviceImg(item?.cameraInfo ?: ""))
        tvCameraName.text = R.string.camera_name.toResString() + item?.cameraInfo
        tvCameraVersion.text = R.string.camera_version.toResString() + item?.cameraFireVersion
        // A new three-column grid manager is set on every full bind.
        ryCaptureModelList.layoutManager = GridLayoutManager(context, 3)
        ryCaptureModelList.adapter = mAdapter
        mAdapter.submitList(item?.cameraModel)
        // The settings area calls gone() only when the resolution text is non-null and empty and
        // there is no quick setting. A null resolution with no quick setting still calls show().
        if (updateCameraResolutionUi(mSJCameraManager,mCamera)?.isEmpty() == true && getCameraQuickSetting(mSJCameraManager,mCamera) == null) {
            llSetting.gone()
        } else {
            llSetting.show()
        }
        // A null resolution skips this block and leaves both resolution views as they were.
        updateCameraResolutionUi(mSJCameraManager,mCamera)?.run {
            if (this.isEmpty()) {
                tvResolutionParent.gone()
                tvResolutionChild.gone()
            } else {
                // Splits on single spaces. For example, "4K 30fps" puts "4K" in the parent view
                // and "30fps" in the child view, and any tokens after the second are not shown. A
                // single token fills the parent view only.
                split(" ").run {
                    if (isNotEmpty()) {
                        if (size >= 2) {
                            tvResolutionParent.show()
                            tvResolutionChild.show()
                            tvResolutionParent.text = this[0]
                            tvResolutionChild.text = this[1]
                        } else {
                            tvResolutionParent.show()
                            tvResolutionChild.gone()
                            tvResolutionParent.text = this[0]
                        }
                    } else {
                        tvResolutionParent.gone()
                        tvResolutionChild.gone()
                    }
                }
            }
        }
        // Setting list fetched with first argument 1. The quick setting's paramValueIndex is
        // looked up in it below.
        val list = getCamSettingListTool(1, mCamera, mSJCameraManager)
        // The index is clamped to the last entry. With 4 entries and paramValueIndex 6, list[3]'s
        // title is used.
        getCameraQuickSetting(mSJCameraManager,mCamera)?.run {
            // 获取设置的值实际对应的值
            val quickSettingValue =
                if (paramValueIndex >= list.size) {
                    (list[list.size - 1] as CamSettingItemBean).title
                } else {
                    (list[paramValueIndex] as CamSettingItemBean).title
                }
            // Whether the selected value is shown depends on defaultValue, but the text shown is
            // the title looked up in the list.
            if (defaultValue.isNullOrEmpty()) {
                tvQuickSettingSel.gone()
            } else {
                tvQuickSettingSel.show()
                tvQuickSettingSel.text = quickSettingValue
            }
            if (title.isNullOrEmpty()) {
                tvQuickTitle.gone()
            } else {
                tvQuickTitle.show()
                tvQuickTitle.text = this.title
            }
        }
        // Each listener reads the callback field at click time, so a callback set after binding
        // still takes effect.
        llResolution.setOnClickListener {
            onResolutionClick.invoke()
        }
        llQuickSetting.setOnClickListener {
            onQuickSettingClick.invoke()
        }
        // Makes the expression-bodied run block evaluate to Unit, as the override expects.
        Unit
    }

    override fun onBindViewHolder(
        holder: VH,
        item: CameraSettingHeadBean?,
        payloads: List<Any>
    ) {
        super.onBindViewHolder(holder, item, payloads)
        holder.binding.run {
            // Payloads are applied in order, so the same code arriving twice redraws twice.
            for (payload in payloads) {
                when (payload as Int) {
                    REFRESH_SETTING -> {
                        // Clears the nested list before resubmitting the item's models, so the
                        // grid is rebuilt even when the item holds the same list.
                        mAdapter.submitList(null)
                        mAdapter.submitList(item?.cameraModel)
                        if (updateCameraResolutionUi(mSJCameraManager,mCamera)?.isEmpty() == true && getCameraQuickSetting(mSJCameraManager,mCamera) == null) {
                            llSetting.gone()
                        } else {
                            llSetting.show()
                        }
                        updateCameraResolutionUi(mSJCameraManager,mCamera)?.run {
                            if (this.isEmpty()) {
                                tvResolutionParent.gone()
                                tvResolutionChild.gone()
                            } else {
                                split(" ").run {
                                    if (isNotEmpty()) {
                                        if (size >= 2) {
                                            tvResolutionParent.show()
                                            tvResolutionChild.show()
                                            tvResolutionParent.text = this[0]
                                            tvResolutionChild.text = this[1]
                                        } else {
                                            tvResolutionParent.show()
                                            tvResolutionChild.gone()
                                            tvResolutionParent.text = this[0]
                                        }
                                    } else {
                                        tvResolutionParent.gone()
                                        tvResolutionChild.gone()
                                    }
                                }
                            }
                        }
                        val list = getCamSettingListTool(1, mCamera, mSJCameraManager)
                        getCameraQuickSetting(mSJCameraManager,mCamera)?.run {
                            // 获取设置的值实际对应的值
                            val quickSettingValue =
                                if (paramValueIndex >= list.size) {
                                    (list[list.size - 1] as CamSettingItemBean?)?.title
                                } else {
                                    (list[paramValueIndex] as CamSettingItemBean?)?.title
                                }
                            if (defaultValue.isNullOrEmpty()) {
                                tvQuickSettingSel.gone()
                            } else {
                                tvQuickSettingSel.show()
                                tvQuickSettingSel.text = quickSettingValue
                            }
                            if (title.isNullOrEmpty()) {
                                tvQuickTitle.gone()
                            } else {
                                tvQuickTitle.show()
                                tvQuickTitle.text = this.title
                            }
                        }
                    }
                    // Leaves the model grid untouched and does no list lookup for the
                    // quick-setting text.
                    REFRESH_QUICK_SETTING -> {
                        if (updateCameraResolutionUi(mSJCameraManager,mCamera)?.isEmpty() == true && getCameraQuickSetting(mSJCameraManager,mCamera) == null) {
                            llSetting.gone()
                        } else {
                            llSetting.show()
                        }
                        updateCameraResolutionUi(mSJCameraManager,mCamera)?.run {
                            if (this.isEmpty()) {
                                tvResolutionParent.gone()
                                tvResolutionChild.gone()
                            } else {
                                split(" ").run {
                                    if (isNotEmpty()) {
                                        if (size >= 2) {
                                            tvResolutionParent.show()
                                            tvResolutionChild.show()
                                            tvResolutionParent.text = this[0]
                                            tvResolutionChild.text = this[1]
                                        } else {
                                            tvResolutionParent.show()
                                            tvResolutionChild.gone()
                                            tvResolutionParent.text = this[0]
                                        }
                                    } else {
                                        tvResolutionParent.gone()
                                        tvResolutionChild.gone()
                                    }
                                }
                            }
                        }

                        getCameraQuickSetting(mSJCameraManager,mCamera)?.run {
                            if (defaultValue.isNullOrEmpty()) {
                                tvQuickSettingSel.gone()
                            } else {
                                tvQuickSettingSel.show()
                                // Shows defaultValue directly, unlike the full bind and
                                // REFRESH_SETTING, which show the matching list entry's title.
                                tvQuickSettingSel.text = defaultValue
                            }
                            if (title.isNullOrEmpty()) {
                                tvQuickTitle.gone()
                            } else {
                                tvQuickTitle.show()
                                tvQuickTitle.text = this.title
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A no-op until set, so a click before a callback is registered does nothing.
     */
    private var onQuickSettingClick: () -> Unit = {}

    /**
     * Returns this so callers can chain both click setters after construction.
     */
    fun onQuickSettingClick(onQuickSettingClick: () -> Unit): CameraSettingHeaderAdapter {
        this.onQuickSettingClick = onQuickSettingClick
        return this
    }

    private var onResolutionClick: () -> Unit = {}

    fun onResolutionClick(onResolutionClick: () -> Unit): CameraSettingHeaderAdapter {
        this.onResolutionClick = onResolutionClick
        return this
    }

}
