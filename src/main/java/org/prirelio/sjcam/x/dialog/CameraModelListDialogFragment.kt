/*
 * Bottom sheet listing camera models in two four-column grids, one for capture and one for
 * recording, which reports the tapped model through one callback and then closes. Both grids read
 * the companion's shared captureList and recordList, so callers fill those before showing the
 * dialog and call setListener before any tap. onDestroyView empties the adapters, detaches them
 * and drops the callback, so no views or caller lambda outlive the view.
 */
package org.prirelio.sjcam.x.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.adapter.CameraModelListAdapter
import org.prirelio.sjcam.x.base.BaseBottomDialogFragment
import org.prirelio.sjcam.x.camera.bean.CameraModelBean
import org.prirelio.sjcam.x.databinding.DialogCameraModelBinding

class CameraModelListDialogFragment : BaseBottomDialogFragment<DialogCameraModelBinding>() {
    private val mCaptureCameraModelListAdapter by lazy { CameraModelListAdapter() }//拍摄RecyclerView适配器
    private val mRecordCameraModelListAdapter by lazy { CameraModelListAdapter() }//录像RecyclerView适配器
    private var onAdapterOnItemClick: ((CameraModelBean) -> Unit)? = null

    /**
     * 拍摄型号列表和录像型号列表
     */
    companion object {
        /**
         * These lists are shared by every instance and persist after a dialog closes. Click
         * handlers index into them by adapter position, so their order must match what was
         * submitted.
         */
        var captureList: MutableList<CameraModelBean> = ArrayList()
        var recordList: MutableList<CameraModelBean> = ArrayList()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): DialogCameraModelBinding {
        return DialogCameraModelBinding.inflate(inflater, container, false)
    }

    /**
     * No height is passed, so DialogConfig's default applies; initView then calls
     * setDialogMaxHeight.
     */
    override fun getDialogConfig(): DialogConfig {
        return DialogConfig(
            width = ViewGroup.LayoutParams.MATCH_PARENT,
            gravity = Gravity.BOTTOM,
            theme = R.style.BottomSheetDialogWithTransparent,
        )
    }

    override fun initView() {
        setDialogMaxHeight()
        initRecycleView()
    }

    private fun initRecycleView() {
        //最多4列显示
        val manager = GridLayoutManager(context, 4)
        // Each RecyclerView needs its own layout manager, because one instance cannot be attached
        // to two lists.
        val recordingManager = GridLayoutManager(context, 4)
        binding?.let { binding ->
            binding.ryCaptureModelList.layoutManager = manager
            binding.ryVideoModelList.layoutManager = recordingManager
            binding.ryCaptureModelList.adapter = mCaptureCameraModelListAdapter
            binding.ryVideoModelList.adapter = mRecordCameraModelListAdapter
        }
        mCaptureCameraModelListAdapter.submitList(captureList)
        mRecordCameraModelListAdapter.submitList(recordList)
    }

    override fun initEvent() {
        binding?.ivClose?.setOnClickListener { dismissAllowingStateLoss() }
        // The tapped position is used directly as an index into captureList, so that list must not
        // change while the dialog is shown; the recording grid follows the same rule with
        // recordList.
        mCaptureCameraModelListAdapter.setOnItemClickListener { _, _, position ->
            onAdapterOnItemClick?.invoke(captureList[position])
            dismissAllowingStateLoss()
        }
        mRecordCameraModelListAdapter.setOnItemClickListener { _, _, position ->
            onAdapterOnItemClick?.invoke(recordList[position])
            dismissAllowingStateLoss()
        }
    }

    /**
     * Passing null clears the callback, after which a tap only closes the dialog.
     */
    fun setListener(onAdapterOnItemClick: ((CameraModelBean) -> Unit)?) {
        this.onAdapterOnItemClick = onAdapterOnItemClick
    }

    override fun onDestroyView() {
        // Both adapters are emptied and detached before super.onDestroyView, and the callback is
        // cleared, so neither the views nor the caller's lambda are kept after teardown.
        mCaptureCameraModelListAdapter.submitList(null)
        mRecordCameraModelListAdapter.submitList(null)
        binding?.ryCaptureModelList?.adapter = null
        binding?.ryVideoModelList?.adapter = null
        setListener(null)
        super.onDestroyView()
    }
}
