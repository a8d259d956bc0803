/*
 * Shows a bottom-sheet list of camera settings and reports which row the user taps. The rows come
 * from the companion-level data list, which every instance shares and which must be assigned
 * before the view is built. The scroll position and title travel through the fragment arguments
 * that newInstance creates. onCreate reads those arguments, initView fills in the title and the
 * list, and a tap passes the item and its position to the listener given to setListener before
 * dismissing. onDestroyView detaches the adapter and drops the listener.
 */
package org.prirelio.sjcam.x.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.adapter.CamQuickSettingListAdapter
import org.prirelio.sjcam.x.base.BaseBottomDialogFragment
import org.prirelio.sjcam.x.bean.CamSettingItemBean
import org.prirelio.sjcam.x.databinding.DialogCameraSettingBinding

class CameraSettingListDialogFragment : BaseBottomDialogFragment<DialogCameraSettingBinding>() {
    private val mAdapter: CamQuickSettingListAdapter = CamQuickSettingListAdapter()
    private var scrollIndex = 0
    private var title = ""

    companion object {
        const val ARG_SCROLL_INDEX = "scrollIndex"
        const val ARG_TITLE = "title"

        /**
         * Read only when initView runs, so reassigning it later does not change a dialog whose
         * list is already shown.
         */
        var data: List<CamSettingItemBean> = mutableListOf()

        fun newInstance(scrollIndex: Int, title: String): CameraSettingListDialogFragment {
            val fragment = CameraSettingListDialogFragment()
            val args = Bundle()
            args.putInt(ARG_SCROLL_INDEX, scrollIndex)
            args.putString(ARG_TITLE, title)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to index 0 and an empty title, for example when the fragment
        // was created without newInstance.
        scrollIndex = arguments?.getInt(ARG_SCROLL_INDEX) ?: 0
        title = arguments?.getString(ARG_TITLE) ?: ""
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DialogCameraSettingBinding {
        return DialogCameraSettingBinding.inflate(inflater, container, false)
    }

    override fun getDialogConfig(): DialogConfig {
        return DialogConfig(
            gravity = Gravity.BOTTOM,
            width = FrameLayout.LayoutParams.MATCH_PARENT,
            theme = R.style.BottomSheetDialogWithTransparent,
            cancelable = true,
            cancelableOutside = true
        )
    }

    override fun initView() {
        // Only lists of 10 or more rows cap the dialog height; with 9 rows setDialogMaxHeight is
        // not called.
        if (data.isNotEmpty() && data.size >= 10) {
            setDialogMaxHeight()
        }
        binding?.tvTitle?.text = title
        initRecycleView()
    }

    override fun initEvent() {

    }

    private var onItemClick: ((CamSettingItemBean, Int) -> Unit)? = null

    private fun initRecycleView() {
        binding?.ryList?.adapter = mAdapter
        mAdapter.submitList(data)
        binding?.ryList?.scrollToPosition(scrollIndex)

        mAdapter.setOnItemClickListener { _, _, position ->
            onItemClick?.invoke(mAdapter.items[position], position)
            dismissAllowingStateLoss()
        }
    }

    fun setListener(onItemClick: ((CamSettingItemBean, Int) -> Unit)? = null) {
        this.onItemClick = onItemClick
    }

    override fun onDestroyView() {
        mAdapter.submitList(null)
        binding?.ryList?.adapter = null
        setListener(null)
        super.onDestroyView()
    }
}
