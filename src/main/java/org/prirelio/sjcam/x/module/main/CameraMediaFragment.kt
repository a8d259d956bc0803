/*
 * Shows one tab of media files, either from the camera or from the local album, in a 4-column grid
 * where rows of type 10 are full-width group headers. reqData asks the activity-scoped
 * CameraMediaViewModel to apply a filter for this tab's pos. The load-state LiveData for that pos
 * then delivers a list, which is copied into the full list for the current mode and submitted to
 * the adapter. The parent-scoped MediaShareViewModel drives mode switches, calendar view,
 * deletions and the refresh flag. In edit mode, taps maintain the parent MediaFragment's
 * selMediaList; otherwise a tap opens MediaPreviewActivity.
 */
package org.prirelio.sjcam.x.module.main

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.adapter.MediaListAdapter
import org.prirelio.sjcam.x.base.BaseFragment
import org.prirelio.sjcam.x.bean.FileBean
import org.prirelio.sjcam.x.bean.LoadState
import org.prirelio.sjcam.x.bean.event.JumpHomeEvent
import org.prirelio.sjcam.x.constant.MediaConstant
import org.prirelio.sjcam.x.databinding.FragmentCameraMediaBinding
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.module.MainActivity
import org.prirelio.sjcam.x.module.MediaPreviewActivity
import org.prirelio.sjcam.x.utils.EventBusUtils
import org.prirelio.sjcam.x.utils.LoadingUtils
import org.prirelio.sjcam.x.utils.MediaDataHolder
import org.prirelio.sjcam.x.utils.ScreenUtils
import org.prirelio.sjcam.x.vm.CameraMediaViewModel
import org.prirelio.sjcam.x.vm.MediaShareViewModel

class CameraMediaFragment : BaseFragment<FragmentCameraMediaBinding>() {

    /**
     * Scoped to the activity, so every tab under the same activity gets the same
     * CameraMediaViewModel. Because it is lazy, the first access decides the value: if the
     * fragment was not added at that moment, vm stays null for the rest of the fragment's life.
     */
    private val vm by lazy { if (isAdded) ViewModelProvider(requireActivity())[CameraMediaViewModel::class.java] else null }
    private var mAdapter: MediaListAdapter? = null
    private var mParentFragment: MediaFragment? = null
    private var mActivity: MainActivity? = null

    //换成 本地相册、相机相册 标记
    private var isLocal = false

    //是否是编辑模式
    private var isUpdateEditModel = false
    /**
     * Full lists for each mode, header rows included. setCalendar, getBundleList and
     * removeSelectedItems work from these rather than from the adapter's current items.
     */
    private val allCameraFileList = mutableListOf<FileBean>()
    private val allLocalFileList = mutableListOf<FileBean>()
    private var tempList = mutableListOf<FileBean>()
    /**
     * Tab position read from the "position" argument. reqData and getMSG treat 0 as all media, 1
     * as video and anything else as photo.
     */
    private var pos = 0
    private var shareVm: MediaShareViewModel? = null

    companion object {
        const val TAG = "CameraMediaFragment"
        const val MEDIA_TYPE_ALL = 0
        const val MEDIA_TYPE_VIDEO = 1
        const val MEDIA_TYPE_PHOTO = 2
    }

    /**
     * While true, reqData returns without requesting. It is set by a Success result, by
     * loadPageData and by the refresh LiveData, and cleared by initView and setLocalMode.
     */
    private var isRequest = false

    override fun inflateLayout(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ): FragmentCameraMediaBinding {
        return FragmentCameraMediaBinding.inflate(inflater, container, attachToParent)
    }

    override fun initView() {
        // Scoped to the parent fragment, so sibling tabs of one MediaFragment observe the same
        // events.
        shareVm =
            ViewModelProvider(requireParentFragment())[MediaShareViewModel::class.java]

        // Both casts throw if the fragment is hosted anywhere other than a MediaFragment inside a
        // MainActivity.
        mParentFragment = parentFragment as MediaFragment
        mActivity = activity as MainActivity
        // Without a "position" argument the tab behaves as the all-media tab.
        pos = arguments?.getInt("position") ?: 0

        initRecycleView()
        // Lets the first reqData call after view creation actually fetch.
        isRequest = false
    }


    override fun observeViewModel() {
        //监听加载失败状态
        shareVm?.loadErrorLiveData?.observe(viewLifecycleOwner) {
            loadStateError()
        }
        //切换相机相册 相机相册数据绑定修改
        shareVm?.changeModelLiveData?.observe(viewLifecycleOwner) {
            // setCalendar runs against the lists of the old mode first; setLocalMode then switches
            // mode and empties the grid.
            setCalendar(it.isCalendar)
            setLocalMode(it.isLocal)
        }

        //删除选中文件信息
        shareVm?.removeSelectedItemsLiveData?.observe(viewLifecycleOwner) { selectList ->
            removeSelectedItems(selectList)
        }

        shareVm?.calendarLiveData?.observe(viewLifecycleOwner) {
            setCalendar(it)
        }

        //刷新本地相册绑定
        shareVm?.refreshLiveData?.observe(viewLifecycleOwner) {
            AppLog.e(TAG, "刷新本地标志=====$it")
            // Writes isRequest directly: false lets the next reqData fetch again, true blocks it.
            setIsRefreshData(it)
        }

        // Each tab reacts only to the load state of its own pos.
        vm?.getFragmentLoadState(pos)?.observe(viewLifecycleOwner) { state ->
            when (state) {
                is LoadState.Loading -> {
                    LoadingUtils.closeDialog()
                }

                is LoadState.Success<*> -> {
                    // A Success result re-enables clicks in the parent and marks this tab as
                    // loaded, so later reqData calls are skipped until something clears isRequest.
                    mParentFragment?.setClickEnable(true)
                    AppLog.e(TAG, "===========observer======success=========")
                    isRequest = true
                    AppLog.d(
                        TAG,
                        "    vm.getFragmentLoadState(pos)========success pos = $pos   isRequest = true"
                    )
                    // The list object from the previous result is left as it is, and tempList is
                    // pointed at the new one. The adapter and the mode's full list end up sharing
                    // the same beans.
                    mAdapter?.submitList(mutableListOf())
                    // Assumes the Success payload is a mutable list of FileBean.
                    tempList = state.data as MutableList<FileBean>
                    AppLog.d(TAG, "tempList.size = ${tempList.size}")
                    if (isLocal) {
                        allLocalFileList.clear()
                        if (tempList.isNotEmpty()) {
                            tempList.forEach { bean ->
                                bean.isSelectMode = MediaConstant.isEditModel
                                allLocalFileList.add(bean)
                            }
                            AppLog.d(TAG, "allLocalFileList.size = ${allLocalFileList.size}")
                        }
                        mAdapter?.submitList(tempList)
                    } else {
                        allCameraFileList.clear()
                        if (tempList.isNotEmpty()) {
                            tempList.forEach { bean ->
                                bean.isSelectMode = MediaConstant.isEditModel
                                allCameraFileList.add(bean)
                            }
                            AppLog.d(TAG, "allCameraFileList.size = ${allCameraFileList.size}")
                        }
                        mAdapter?.submitList(tempList)
                    }
                    mParentFragment?.hideLoading()
                    mParentFragment?.isLoadData(false)
                }

                is LoadState.Error -> {
                    // An Error result disables clicks in the parent and empties the grid so the
                    // state view appears, with a message chosen by getMSG for this tab.
                    mParentFragment?.setClickEnable(false)
                    mAdapter?.submitList(mutableListOf())
                    mParentFragment?.hideLoading()
                    val tv_msg =
                        mAdapter?.stateView?.findViewById<AppCompatTextView>(R.id.tv_note)
                    tv_msg?.text = getMSG(pos)
                }

                else -> {
                    LoadingUtils.closeDialog()
                }
            }
        }
    }


    /**
     * In calendar view the headers are filtered out into a new list, giving a plain grid. For
     * example, 2 headers and 9 files become 9 cells. Otherwise the full grouped list is shown,
     * after the header flags are synced.
     */
    private fun setCalendar(isCalendar: Boolean) {
        if (isCalendar) {
            val mFileList = if (isLocal) {
                allLocalFileList.filter {
                    it.type != 10
                }
            } else {
                allCameraFileList.filter {
                    it.type != 10
                }
            }
            mAdapter?.submitList(mFileList)
        } else {
            if (isLocal) {
                checkCalender(allLocalFileList)
                mAdapter?.submitList(allLocalFileList)
            } else {
                checkCalender(allCameraFileList)
                mAdapter?.submitList(allCameraFileList)
            }
        }
    }

    //日历删除 状态标记
    private fun checkCalender(list: MutableList<FileBean>) {
        // In edit mode every header becomes selectable and is ticked only when the adapter reports
        // its group fully selected. Outside edit mode, headers lose the selection box.
        list.filter {
            it.type == 10
        }.forEach {
            if (isUpdateEditModel) {
                it.isSelectMode = true
                it.isSelect = mAdapter?.isGroupFull(it.groupId) == true
            } else {
                it.isSelectMode = false
            }
        }
    }

    private fun setLocalMode(it: Boolean) {
        // Cleared so the newly chosen mode can fetch. This stays false even when no request
        // follows.
        isRequest = false
        isLocal = it
        //注意!! isRequest=false
        val list: MutableList<FileBean> = mutableListOf()
        // The adapter is told the mode before the empty list is submitted.
        mAdapter?.setLocalParam(it)
        mAdapter?.submitList(list)
        AppLog.e("相机相册绑定", "==setLocalMode===")
        // Fetches immediately only for the tab the parent currently shows, and only when switching
        // to local. Camera mode waits for loadPageData.
        if (mParentFragment != null && pos == mParentFragment?.getCurrentFragmentPos() && it) {
            reqData()
        }
    }

    override fun initEvent() {
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

        })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initRecycleView() {

        // Four columns. Without a context, no layout manager is set.
        val layoutManager: QuickGridLayoutManager? = ctx?.let { QuickGridLayoutManager(it, 4) }
        layoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Headers span all 4 columns and files take 1. For example, a header followed by 6
                // files lays out as one header row, a row of 4 and a row of 2.
                return if (mAdapter?.getItem(position)?.type == 10) {
                    //这里应与你布局的占比
                    4
                } else {
                    1
                }
            }
        }
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Each cell gets 2dp of left spacing and 1dp of top spacing.
                outRect.left = ScreenUtils.dp2px(ctx, 2f)
                outRect.top = ScreenUtils.dp2px(ctx, 1f)
            }
        })

        mAdapter = MediaListAdapter()
        binding.recyclerView.adapter = mAdapter
        binding.recyclerView.itemAnimator = null
        // The empty-state layout appears whenever the submitted list is empty; initRecycleView
        // sets its click handler and the Error branch and loadStateError set its message.
        mAdapter?.isStateViewEnable = true
        ctx?.let {
            mAdapter?.setStateViewLayout(it, R.layout.fragment_no_camera_media)
        }
        // The connect button on the empty view posts JumpHomeEvent(false).
        mAdapter?.stateView?.findViewById<AppCompatButton>(R.id.btn_connect_camera)
            ?.setOnClickListener {
                EventBusUtils.post(JumpHomeEvent(false))
            }
        mAdapter?.setOnItemClickListener { _: BaseQuickAdapter<FileBean, *>, _: View, index: Int ->
            val item = mAdapter?.getItem(index)
            if (MediaConstant.isEditModel) {
                // 编辑模式
                // *** 普通点击，覆盖选中状态 ***
                item?.isSelect = item?.isSelect?.not() ?: false

                when (item?.type) {
                    0, 1 -> {
                        // Selecting a file row adds it to the parent's list and ticks the header
                        // only when this file completes its group. Deselecting any file removes it
                        // and unticks the header.
                        if (item.isSelect) {
                            //普通状态添加到删除列表
                            mParentFragment?.selMediaList?.add(item)
                            //单个标记选中 查看分组是否选中全组 是则更改标题标记
                            if (mAdapter?.isGroupFull(item.groupId) == true) {
                                mAdapter?.changeTitleSelectStuta(true, item.groupId)
                            }
                        } else {
                            mParentFragment?.selMediaList?.remove(item)
                            //单个标记取消 更改标题标记
                            mAdapter?.changeTitleSelectStuta(false, item.groupId)
                        }
                    }

                    10 -> {
                        // A header tap groups all adapter rows by groupId and gives every row of
                        // the header's group, header included, the header's new state. Selecting
                        // adds the group's files; deselecting removes parent entries whose fileId
                        // matches any row of the group.
                        val map = mAdapter?.items?.groupBy { it.groupId }
                        map?.forEach { (key, list) ->
                            if (key == item.groupId) {
                                if (item.isSelect) {
                                    list.forEach { it.isSelect = true }
                                    mParentFragment?.selMediaList?.addAll(list.filter { it.type != 10 })   // the header row is no file
                                } else {
                                    list.forEach { it.isSelect = false }
                                    mParentFragment?.selMediaList?.removeAll { mediaBean ->
                                        list.any { it.fileId == mediaBean.fileId }
                                    }
                                }
                            }
                        }
                    }
                }
                // Several rows can change in one tap, so the whole list is rebound.
                mAdapter?.notifyDataSetChanged()
            } else {
                // 根据类型处理不同跳转
                when (item?.type) {
                    0, 1 -> {
                        // The preview list comes from the mode's full list without headers, not
                        // from what the grid currently shows. The index is found by equality. For
                        // example, tapping the third file gives 2; an item missing from that list
                        // gives -1.
                        MediaDataHolder.instance.albumPreviewData.clear()
                        //设置预览全部资源
                        MediaDataHolder.instance.albumPreviewData = getBundleList()
                        val indexOf = MediaDataHolder.instance.albumPreviewData.indexOf(item)
                        activity?.let {
                            val intent = Intent(it, MediaPreviewActivity::class.java)
                            val bundle = Bundle()
                            bundle.putInt("key_current_media_index", indexOf)
                            // Tells the preview whether the files are local.
                            bundle.putBoolean("key_from_local", isLocal)
                            intent.putExtras(bundle)
                            it.startActivity(intent)
                        }
                    }
                }

            }
        }
    }


    private fun getMSG(pos: Int): String {
        // The empty-state text depends on the tab: 0 means no photo or video, 1 means no video,
        // and any other value means no photo.
        return when (pos) {
            0 -> {
                getString(R.string.no_photo_video)
            }

            1 -> {
                getString(R.string.no_video)
            }

            else -> {
                getString(R.string.no_photo)
            }
        }
    }

    //预览操作
    private fun getBundleList(): MutableList<FileBean> {
        val fileList = mutableListOf<FileBean>()
        if (isLocal) {
            allLocalFileList.forEach {
                if (it.type != 10) {
                    // Local beans are marked isLocal in place, so the flag stays on the beans held
                    // in allLocalFileList.
                    it.isLocal = true
                    fileList.add(it)
                }
            }
        } else {
            allCameraFileList.forEach {
                if (it.type != 10) {
                    fileList.add(it)
                }
            }
        }
        return fileList
    }


    private fun reqData() {
        AppLog.d(TAG, "isRequest == $isRequest")
        // Once this tab has loaded, nothing is requested until isRequest is cleared.
        if (isRequest) return
        AppLog.e("MediaFragment", "========reqData  pos: $pos  , isLocal: $isLocal")
        // Maps the tab to the filter value passed to the view model: pos 0 sends -1, pos 1 sends
        // 1, pos 2 sends 0. Any other pos requests nothing. The mode decides between
        // updateLocalFilter and updateFilter.
        when (pos) {
            0 -> {
                if (isLocal) {
                    vm?.updateLocalFilter(-1, pos)
                } else {
                    vm?.updateFilter(-1, pos)
                }
            }

            1 -> {
                if (isLocal) {
                    vm?.updateLocalFilter(1, pos)
                } else {
                    vm?.updateFilter(1, pos)
                }
            }

            2 -> {
                if (isLocal) {
                    vm?.updateLocalFilter(0, pos)
                } else {
                    vm?.updateFilter(0, pos)
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun clearList() {
        // A fresh list is submitted, so the adapter no longer holds the previous result's list
        // object.
        tempList = mutableListOf()
        mAdapter?.submitList(tempList)
        allCameraFileList.clear()
        allLocalFileList.clear()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateEditModel(isSelect: Boolean = false) {
        // Pushes the global edit flag into the adapter, along with isSelect.
        mAdapter?.setIsEditModel(MediaConstant.isEditModel, isSelect)
    }

    fun scrollToTop() {
        binding.recyclerView.smoothScrollToPosition(0)
    }

    fun getListSize(): Int {
        // Only file rows count; headers are excluded.
        val listSize = mAdapter?.items?.filter { item: FileBean ->
            item.type != 10
        }
        AppLog.d(TAG, "listSize = $listSize")
        return listSize?.size ?: 0
    }

    fun isEditing() {
        // Read by checkCalender when headers are restored after leaving calendar view.
        isUpdateEditModel = true
    }

    fun outEditModel() {
        isUpdateEditModel = false
    }

    /**
     * 无相机连接状态下如果点击本地相册 隐藏没有连接状态
     */
    fun hideEmptyLayoutBtnConnect(isVisible: Boolean) {
        // Hiding clears the displayed list and both full lists.
        if (isVisible.not()) clearList()
        AppLog.e("相机相册绑定", "========isLocal=====$isLocal")
        AppLog.d("相机相册绑定", "hideEmptyLayoutBtnConnect isVisible: $isVisible")
        // In local mode the connect button is always hidden. In camera mode it is shown only when
        // isVisible is false.
        if (isLocal) {
            mAdapter?.stateView?.findViewById<AppCompatButton>(R.id.btn_connect_camera)?.visibility =
                View.INVISIBLE
        } else {
            mAdapter?.stateView
                ?.findViewById<AppCompatButton>(R.id.btn_connect_camera)?.visibility =
                if (isVisible) View.INVISIBLE else View.VISIBLE
        }
    }

    fun isEmpty(): Boolean {
        // Returns false when there is no adapter.
        return mAdapter?.items?.isEmpty() ?: false
    }


    /**
     * 全选
     */
    fun fullSelect() {
        // If the parent already holds as many entries as there are file rows, the method returns
        // without change. Otherwise the selection is rebuilt from the adapter's file rows. Only
        // the parent's list changes here.
        val selNumber = mParentFragment?.selMediaList?.size
        val relNumber = mAdapter?.items?.count { it.type != 10 }
        if (selNumber == relNumber) return

        mParentFragment?.selMediaList?.clear()
        mAdapter?.items?.forEach { item ->
            if (item.type != 10) {
                mParentFragment?.selMediaList?.add(item)
            }
        }
    }


    /**
     * 删除选中
     */
    fun removeSelectedItems(selectList: List<FileBean>) {
        // An empty selection leaves everything untouched.
        if (selectList.isEmpty()) return

        // 创建 ids 集合以便快速查找
        val selectedIds = selectList.map { it.fileId }.toSet()

        // 1. 从主数据源中删除
        if (isLocal) MediaConstant.localMediaList.removeAll { it.fileId in selectedIds }
        // Local removal also clears matching ids from MediaConstant.localMediaList. The camera
        // full list instead removes beans equal to those in selectList.
        if (isLocal) allLocalFileList.removeAll { it.fileId in selectedIds }
        else allCameraFileList.removeAll(selectList)

        // 2. 更新当前显示的列表
        if (!mAdapter?.items.isNullOrEmpty()) {
            // A copy of the adapter's list is edited and then submitted.
            val currentItems = mAdapter?.items.orEmpty().toMutableList()
            // 删除匹配项
            currentItems.removeAll { bean ->
                bean.fileId != null && selectList.any { it.fileId == bean.fileId }
            }

            // 3. 清理分组头
            val groupMap = currentItems.groupBy { it.groupId }
            // Any group left with one row or none is dropped. For example, a header whose files
            // were all deleted is left alone and goes, and so does a single remaining row of any
            // type.
            for ((groupId, itemsInGroup) in groupMap) {
                if (itemsInGroup.size <= 1) {
                    currentItems.removeAll { it.groupId == groupId }
                }
            }

            // The edited copy replaces the adapter's list; the full lists were already trimmed
            // above.
            mAdapter?.submitList(currentItems)
        }

    }


    fun isRecycleViewHasData(): Boolean {
        return mAdapter?.items?.isNotEmpty() == true
    }


    override fun onDestroy() {
        super.onDestroy()
        allCameraFileList.clear()
        allLocalFileList.clear()
        tempList.clear()
        // Clears the shared MediaConstant lists as well as this fragment's own lists.
        MediaConstant.mediaList.clear()
        MediaConstant.localMediaList.clear()
    }

    fun loadPageData(isNeedLoad: Boolean = false) {
        AppLog.d(TAG, "loadPageData  isNeedLoad: $isNeedLoad")
        // Passing true marks the tab as loaded, so reqData returns at once. The default false
        // forces a fetch.
        isRequest = isNeedLoad
        reqData()
    }

    fun isLoadPageData(): Boolean {
        return isRequest
    }

    private fun setIsRefreshData(isRequest: Boolean) {
        this.isRequest = isRequest
    }

    private fun loadStateError() {
        // Shows the same empty grid and message as the Error state, but leaves the parent's click
        // state unchanged.
        mAdapter?.submitList(mutableListOf())
        val tv_msg = mAdapter?.stateView?.findViewById<AppCompatTextView>(R.id.tv_note)
        tv_msg?.text = getMSG(pos)
    }
}
