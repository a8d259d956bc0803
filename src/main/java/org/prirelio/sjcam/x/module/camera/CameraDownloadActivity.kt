/*
 * Shows camera media downloads run by a bound MediaDownloadService, with pause-all and resume-all,
 * a per-row pause toggle and an edit mode for cancelling selected tasks. onCreate binds the
 * service. Once it connects, setServiceCallback routes progress, success, error and completion
 * events back into the adapter and the view model. initData runs the storage permission check,
 * which leads to initRecycleView. That fills the list from MediaDataHolder.instance.downloadData
 * on the IO dispatcher. Wi-Fi events from the base class pause or resume every task, while
 * isResume and mFileSelList hold the button state and the edit-mode selection that the click
 * handlers share.
 */
package org.prirelio.sjcam.x.module.camera

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.ImageView

import androidx.activity.viewModels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.setThrottleClickListener
import org.prirelio.sjcam.x.adapter.CameraDownloadListAdapter
import org.prirelio.sjcam.x.base.LyCameraControlBaseActivity
import org.prirelio.sjcam.x.bean.FileDownloadBean
import org.prirelio.sjcam.x.databinding.ActivityCameraDownloadBinding
import org.prirelio.sjcam.x.ext.register
import org.prirelio.sjcam.x.ext.unregister
import org.prirelio.sjcam.x.ext.jumpWifiSetting
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.ext.toColor
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.service.MediaDownloadService
import org.prirelio.sjcam.x.utils.Android15Utils
import org.prirelio.sjcam.x.utils.LoadingUtils
import org.prirelio.sjcam.x.utils.MediaDataHolder
import org.prirelio.sjcam.x.utils.PermissionUtil
import org.prirelio.sjcam.x.utils.StatusBarUtil
import org.prirelio.sjcam.x.utils.ThreadUtils
import org.prirelio.sjcam.x.utils.toast.ToastUtils
import org.prirelio.sjcam.x.vm.FileDownloadViewModel

import unnamed.enlargeTouchArea
import unnamed.gone
import unnamed.show
import unnamed.showBottomToTopAnim
import unnamed.hideBottomToTopAnim

class CameraDownloadActivity : LyCameraControlBaseActivity<ActivityCameraDownloadBinding>() {


    companion object {
        val TAG = "CameraDownloadActivity"
    }

    /**
     * Takes the result of bindService() and is set true again on connect. onServiceDisconnected
     * leaves it true, so onDestroy still unbinds.
     */
    private var isBound = false
    private var isEditModel = false
    /**
     * Null until onServiceConnected and again after onServiceDisconnected. Every call goes through
     * ?., so actions made before binding do nothing.
     */
    var mService: MediaDownloadService? = null
    private val permissions = arrayOf(
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )


    private val vm: FileDownloadViewModel by viewModels()
    /**
     * Built lazily with the same view model that onProgress updates, so progress pushed through
     * vm.updateProgress reaches the rows.
     */
    internal val mAdapter: CameraDownloadListAdapter by lazy { CameraDownloadListAdapter(vm) }

    /**
     * Main-dispatcher scope with a SupervisorJob, so one failing child does not cancel the others.
     * onDestroy cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Starts true and picks the download-all button's action. The delete handler also checks it so
     * that it pauses running tasks before cancelling.
     */
    var isResume = true
    /**
     * The list instance handed to submitList. initListData refills this same list in place and
     * then calls notifyDataSetChanged instead of submitting a new list.
     */
    val mDataList = mutableListOf<FileDownloadBean>()
    /**
     * Edit-mode selection, filled by onCheckChange and select-all and emptied by outEditModel.
     */
    val mFileSelList = mutableListOf<FileDownloadBean>()
    override fun onCreate(savedInstanceState: Bundle?) {

        register()
        super.onCreate(savedInstanceState)
        bindService()
    }


    override fun onCameraWifiAvailable() {
        resumeAllTask()
    }

    override fun onCameraWifiDisConnectClick() {
        jumpWifiSetting(this)
    }

    override fun onWifiNotConnectCancelClick() {

    }

    /**
     * Forces pauseAllTask onto the UI thread, so the isResume write and the scope launch happen
     * there.
     */
    override fun onWifiBreak() {
        ThreadUtils.runOnUiThread {
            pauseAllTask()
        }
    }

    override fun onCameraEvent(event: Int) {

    }

    override fun initViewBinding(): ActivityCameraDownloadBinding {
        return ActivityCameraDownloadBinding.inflate(layoutInflater)
    }

    override fun initData() {
        super.initData()
        StatusBarUtil.addMarginTopEqualStatusBarHeight(binding.vvTop)
        Android15Utils.setNaviBarCompat(binding.ryList)
        Android15Utils.setNaviBarCompat(binding.tvDel)
        // The list is only set up through the callback passed to the permission check.
        checkPermission()
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val binder = service as MediaDownloadService.MyBinder
             mService = binder.getService()
            isBound = true
            // The service callback is only registered when getService() returned a non-null
            // instance.
            if (mService != null) {
                setServiceCallback()
                AppLog.d(TAG, "服务连接成功")
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            mService = null
            AppLog.d(TAG, "服务断开连接")
        }
    }


    private fun bindService() {
        val intent = Intent(this, MediaDownloadService::class.java)
        // bindService returns false when binding fails. isBound then stays false and onDestroy
        // skips unbindService.
        isBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * The callback is cleared before super.onDestroy() so the service stops reaching into this
     * activity's views once it is torn down. unbindService() is only called when bindService()
     * succeeded, because Android throws IllegalArgumentException when unbinding a connection that was
     * never bound.
     */
    override fun onDestroy() {
        mService?.setServiceCallback(null)
        scope.cancel()
        super.onDestroy()
        unregister()
        if (isBound) {
            unbindService(serviceConnection)
        }
    }

    private fun checkPermission() {
       // When ctx is null, no permission check runs and the list is never set up.
       ctx?.let {
           PermissionUtil.checkStoragePermission(
               it,
               toResString(R.string.purpose_storage_permissions),
               {
                   init()
               })
       }
    }

    private fun init() {
        initRecycleView()
    }

    private fun setServiceCallback() {
        if (mService == null) {
            AppLog.d(TAG, "mService is null")
        }
       mService?.setServiceCallback(object : MediaDownloadService.ServiceCallback {
            override fun onProgress(
                fileDownloadBean: FileDownloadBean,
                progress: Long,
                totalSize: Long
            ) {
                // Progress is keyed by fileId in the view model and narrowed with toInt.
                vm.updateProgress(fileDownloadBean.fileBean!!.fileId, progress.toInt())
            }

            override fun onSuccess(fileDownloadBean: FileDownloadBean) {
                updateDownloadingCount()
                // The count updates at once, but the row is removed 200 ms later. The download
                // section is hidden only if that removal empties the list.
                binding.root.postDelayed({
                    // Casts the adapter's items to MutableList and mutates them directly, so
                    // notifyDataSetChanged is needed to redraw.
                    val list = mAdapter.items as MutableList<FileDownloadBean>
                    list.remove(fileDownloadBean)
                    mAdapter.notifyDataSetChanged()
                    if (list.isEmpty()) {
                        hideDownloadUi()
                    }
                }, 200)

            }

            override fun onError(fileDownloadBean: FileDownloadBean) {
                // Unlike onSuccess, the row is removed at once, and the section is not hidden when
                // the list becomes empty.
                updateDownloadingCount()
                (mAdapter.items as MutableList<FileDownloadBean>).remove(fileDownloadBean)
                mAdapter.notifyDataSetChanged()
            }


            override fun allCompleted() {
                hideDownloadUi()
                AppLog.d(TAG, "allCompleted")
            }

            // Closes the loading dialog, replaces the adapter data with an empty list, hides the
            // section and then reports completion back to the service.
            override fun allDeleted() {
                LoadingUtils.closeDialog()
                mAdapter.submitList(ArrayList())
                hideDownloadUi()
                mService?.completionEvent()
            }

        })
    }
     /**
      * Only updates while layoutData is visible. The count comes from MediaDataHolder's download
      * data, not from the adapter, so 3 held entries give the downloading text followed by "(3)".
      */
     internal fun updateDownloadingCount() {
        if (binding.layoutData.visibility == View.VISIBLE) {
            binding.root.post {
                val size = MediaDataHolder.instance.downloadData.size
                binding.tvDownloadingTip.text = toResString(R.string.downloading) + "($size)"
            }
        }
    }

    override fun initEvent() {
        super.initEvent()
        binding.ivBack.setThrottleClickListener {
            finish()
        }

        // pauseAllTask runs even when toEditModel returns early because there is no download data.
        binding.ivFullSelect.setThrottleClickListener {
            toEditModel()
            pauseAllTask()
        }

        binding.tvCancel.setThrottleClickListener {
            outEditModel()

        }

        // Clears before re-adding every adapter item, so repeated taps do not duplicate entries.
        // With 4 rows, the label shows the has_sel text followed by 4.
        binding.tvFullSelect.setThrottleClickListener {
            mFileSelList.clear()
            mAdapter.setIsEditModel(true, true)
            mAdapter.items.forEach {
                mFileSelList.add(it)
            }
            binding.tvHasSel.text = toResString(R.string.has_sel) + mFileSelList.size
        }

        binding.tvDownloadAll.enlargeTouchArea()
        binding.tvDownloadAll.setThrottleClickListener {
            if (isResume) {
                pauseAllTask()
            } else {
                resumeAllTask()
            }
        }

        // With nothing selected, only a toast is shown.
        binding.tvDel.setThrottleClickListener {
            if (mFileSelList.isEmpty()) {
                ToastUtils.showShort(toResString(R.string.file_del_tip))
                return@setThrottleClickListener
            }
            // Order: show loading, pause if running, cancel each selected bean on IO, then update
            // the list on Main.
            scope.launch {
                LoadingUtils.showLoading(this@CameraDownloadActivity)
                if (isResume) {
                    pauseAllTask()
                }
                AppLog.d(TAG, "mFileSelList- ${mFileSelList.size}")
                withContext(Dispatchers.IO) {

                    mFileSelList.forEach {
                        mService?.onCancel(it)
                    }
                }

                withContext(Dispatchers.Main) {
                    (mAdapter.items as MutableList<FileDownloadBean>).removeAll(mFileSelList)
                    LoadingUtils.closeDialog()
                    mAdapter.notifyDataSetChanged()
                    // When no rows remain, the section is hidden and the service gets
                    // completionEvent.
                    if (mAdapter.items.isEmpty()) {
                        hideDownloadUi()
                        mService?.completionEvent()
                    }
                    updateDownloadingCount()
                    outEditModel()
                }

            }
        }

        mAdapter.setDownloadTask(object : CameraDownloadListAdapter.OnFileDownloadTaskPause {
            override fun onFileDownloadTaskPause(
                context: Context,
                bean: FileDownloadBean,
                img: ImageView,
                position: Int
            ) {
                AppLog.d(TAG, "onFileDownloadTaskPause stateCode  ${bean.stateCode}")
                // State codes 1, 6 and 7 become 5 and call onPaused. Code 5 calls onResume and
                // becomes 7. Any other code is left unchanged, but the row is still refreshed.
                if (bean.stateCode == 1
                    || bean.stateCode == 6
                    || bean.stateCode == 7
                ) {
                    bean.stateCode = 5
                    mService?.onPaused(bean)
                    AppLog.d(TAG, "onFileDownloadTaskPause  onPaused")
                } else if (bean.stateCode == 5){
                    mService?.onResume(bean)
                    bean.stateCode = 7
                    AppLog.d(TAG, "onFileDownloadTaskPause  onResume ")
                }
                mAdapter.notifyItemChanged(position)
            }

            // Adds or removes the bean from the shared selection that the delete handler reads.
            override fun onCheckChange(bean: FileDownloadBean, isCheck: Boolean) {
                if (isCheck) {
                    mFileSelList.add(bean)
                    AppLog.d(TAG, "onCheckChange -ADD- ")
                } else {
                    mFileSelList.remove(bean)
                    AppLog.d(TAG, "onCheckChange -REMOVE- ")
                }

            }

        })


    }

    private fun toEditModel() {
        // Edit mode cannot be entered when the holder has no download data.
        if (MediaDataHolder.instance.downloadData.isEmpty()) {
            return
        }
        binding.layoutHasData.gone()
        binding.layoutFullSelect.show()
        isEditModel = true
        binding.tvDel.showBottomToTopAnim(ctx)
        mAdapter.setIsEditModel(true)
        StatusBarUtil.setNavBarColor(this, toColor(R.color.color_399EFE))
    }

     internal fun outEditModel() {
        mFileSelList.clear()
        binding.layoutHasData.show()
        binding.layoutFullSelect.gone()
        isEditModel = false
        // The navigation bar turns white again only after the hide animation's callback runs.
        binding.tvDel.hideBottomToTopAnim(ctx) {
            StatusBarUtil.setNavBarColor(this, toColor(R.color.white))
        }
        // Resets the selection count label to 0 to match the cleared mFileSelList.
        binding.tvHasSel.text = toResString(R.string.has_sel) + 0
        mAdapter.setIsEditModel(false)
    }

    private fun initListData() {
        // Iterates over a toMutableList copy of the holder's data and keeps only entries whose
        // fileBean has a non-null realName.
        scope.launch {
            val newList = mutableListOf<FileDownloadBean>()
            withContext(Dispatchers.IO) {

                MediaDataHolder.instance.downloadData.toMutableList().forEach {
                    if (it.fileBean?.realName != null) {
                        newList.add(it)
                        AppLog.d(TAG, "stateCode == ${it.stateCode}")
                    }
                }

            }
            // Replaces mDataList's contents on Main and shows or hides the section by whether any
            // entries remain.
            withContext(Dispatchers.Main) {
                mDataList.clear()
                mDataList.addAll(newList)
                if (mDataList.isNotEmpty()) {
                    showDownloadUi()
                } else {
                    hideDownloadUi()
                }
                mAdapter.notifyDataSetChanged()
            }

        }
    }

    private fun initRecycleView() {
        AppLog.d(TAG, "initRecycleView")
        // Enables the adapter's empty-state layout, shown when the list has no items.
        mAdapter.isStateViewEnable = true
        ctx?.let {
            mAdapter.setStateViewLayout(it, R.layout.layout_empty_camera_download)
        }
        binding.ryList.adapter = mAdapter
        // Submitted before initListData, so that the later in-place refill of mDataList shows in
        // the adapter.
        mAdapter.submitList(mDataList)
        initListData()
        updateDownloadingCount()
    }


    /**
     * The UI change, which sets every row's stateCode to 7, is posted. resumeAll on the service is
     * called straight away and does not wait for that post.
     */
    private fun resumeAllTask() {
        isResume = true
        binding.root.post {
            binding.tvDownloadAll.text = toResString(R.string.task_all_pause)
            binding.tvDownloadAll.setTextColor(toColor(R.color.color_7d7c7c))
            mAdapter.items.forEach {
                it.stateCode = 7

            }
            mAdapter.notifyDataSetChanged()
        }

        mService?.resumeAll()
    }

    /**
     * Unlike resumeAllTask, this does not change any row's stateCode. The adapter is refreshed
     * only after pauseAll returns on the IO dispatcher.
     */
    internal fun pauseAllTask() {
        isResume = false
        binding.root.post {
            binding.tvDownloadAll.text = toResString(R.string.all_continute_download)
            binding.tvDownloadAll.setTextColor(toColor(R.color.color_7d7c7c))
        }
        scope.launch {
            withContext(Dispatchers.IO) {
                mService?.pauseAll()
            }

            withContext(Dispatchers.Main) {
                mAdapter.notifyDataSetChanged()
            }
        }

    }

     /**
      * Visibility of layoutData also gates updateDownloadingCount.
      */
     internal fun showDownloadUi() {
        binding.layoutData.show()
    }

   internal  fun hideDownloadUi() {
        binding.layoutData.gone()
    }


}
