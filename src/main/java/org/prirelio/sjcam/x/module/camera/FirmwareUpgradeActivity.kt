/*
 * Checks a connected action camera for newer firmware, downloads the main image and an optional
 * handle image into app storage, and then uploads them to the camera to start the upgrade. Camera
 * info arrives from FirmwareViewModel after onResume or after a network becomes available; the
 * observer then asks the server once per start. A 200 reply offers the download. When a download
 * reaches 100 percent it either starts the handle download or moves to camera reconnection and
 * shows the upgrade button. The upgrade click sends "568-C400" through a main-then-handle upload
 * chain and every other model through a single upload. The flags isRequest, hasHandFW and
 * mLinkType, plus the reassigned firmwareUpdate, carry state between these callbacks.
 */
package org.prirelio.sjcam.x.module.camera

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener3

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.base.BaseActivity
import org.prirelio.sjcam.x.bean.CameraInfoBean
import org.prirelio.sjcam.x.bean.FirmwareData
import org.prirelio.sjcam.x.bean.FirmwareResponse
import org.prirelio.sjcam.x.bean.HandleFirmwarwDoeLoadBean
import org.prirelio.sjcam.x.bean.event.JumpHomeEvent
import org.prirelio.sjcam.x.camera.bean.CameraInfoModel
import org.prirelio.sjcam.x.camera.callback.ICamera
import org.prirelio.sjcam.x.camera.factory.CameraFactory
import org.prirelio.sjcam.x.camera.firmware.FirmwareUpdate
import org.prirelio.sjcam.x.camera.firmware.FirmwareUpdateHelper
import org.prirelio.sjcam.x.camera.firmware.LyFirmwareUpdate
import org.prirelio.sjcam.x.camera.network.WifiManagerHelper
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.constant.LinkType
import org.prirelio.sjcam.x.databinding.ActivityFirmwareUpgradeBinding
import org.prirelio.sjcam.x.dialog.FirmNotisCustomDialog
import org.prirelio.sjcam.x.dialog.FirmwareCannectDialog
import org.prirelio.sjcam.x.ext.DialogUtils
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.network.EndPoints
import org.prirelio.sjcam.x.network.NetWorkUtil
import org.prirelio.sjcam.x.utils.Android15Utils
import org.prirelio.sjcam.x.utils.EventBusUtils
import org.prirelio.sjcam.x.utils.LoadingUtils
import org.prirelio.sjcam.x.utils.SpUtils
import org.prirelio.sjcam.x.utils.StatusBarUtil
import org.prirelio.sjcam.x.utils.toast.ToastUtils
import org.prirelio.sjcam.x.vm.FirmwareViewModel

class FirmwareUpgradeActivity : BaseActivity<ActivityFirmwareUpgradeBinding>() {

    /**
     * Created on first access, which is the observer registration in onCreate.
     */
    private val firmwareViewModel by lazy {
        ViewModelProvider(this).get(FirmwareViewModel::class.java)
    }
    /**
     * Decides what the upgrade button does when tapped: upgradeFail switches it to CONNECT_CAMERA,
     * so the same button then posts JumpHomeEvent instead of uploading.
     */
    private var mLinkType: LinkType = LinkType.UPGRADE_FIRMWARE
    /**
     * Last non-null camera info from the view model, with its model already normalized by
     * checkExcptionMode; updateNomormal returns silently while this is null.
     */
    var camerInfo: CameraInfoBean? = null
    private lateinit var objectAnimator: ObjectAnimator
    /**
     * Reassigned with a fresh LyFirmwareUpdate for every upload, so listener callbacks that call
     * beginUpdate act on whichever uploader was created last.
     */
    private lateinit var firmwareUpdate: FirmwareUpdate
    /**
     * Handle and main download tasks are held separately so cancelCurrentDownload can stop both
     * when the screen finishes.
     */
    private var mHandTask: DownloadTask? = null
    private var mTask: DownloadTask? = null
    private lateinit var networkCallback: ConnectivityManager.NetworkCallback
    private var mWifiManager: WifiManager? = null
    private lateinit var connectivityManager: ConnectivityManager
    /**
     * Set after the first server check so repeated camera-info deliveries don't start more checks;
     * onStop clears it so a later start checks again.
     */
    private var isRequest = false
    private var mDialog: FirmwareCannectDialog? = null
    /**
     * Set only when the handle firmware check succeeds; the main download's 100 percent handler
     * reads it to decide whether a handle download comes next, and clears it once that download
     * starts.
     */
    var hasHandFW = false
    /**
     * Holds the URL, file name, target directory and data for the handle download until
     * dowLoadHandleFirmware uses it.
     */
    private var mHandleDowLoadBean: HandleFirmwarwDoeLoadBean? = null

    companion object {
        const val TAG = "FirmwareUpgradeActivity"
        /**
         * Subdirectory of filesDir for the main image.
         */
        const val DIR = "firmware"
        /**
         * Subdirectory of filesDir for the handle image; downloadFile recognizes handle downloads
         * by finding this text in the save path.
         */
        const val HANDLER_DIR = "handler_firmware"
        const val PICK_WIFI_NETWORK = "android.net.wifi.PICK_WIFI_NETWORK"
        /**
         * Request code matched in onActivityResult to route a scan result into the connect dialog.
         */
        const val FM_SCAN_SCAN_DEFAULT_MODE = 0x173

    }


    /**
     * 初始化DataBinding
     */
    override fun initViewBinding(): ActivityFirmwareUpgradeBinding {
        return ActivityFirmwareUpgradeBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Android15Utils.setNaviBarCompat(binding.layoutScroll)
        StatusBarUtil.addMarginTopEqualStatusBarHeight(binding.ivBack)
        WifiManagerHelper.getInstance().unBindAllNetWork()
        initNetworkListener()
        binding.ivBack.setOnClickListener { finish() }
        // LiveData delivers only once the activity is started, so objectAnimator, assigned later
        // in onCreate, already exists when this observer runs endCheckUI.
        firmwareViewModel.cameraInfoBean.observe(this) { cameraInfoBean ->
            if (cameraInfoBean != null) {
                AppLog.d("gggggg", "回调多次")
                // The model is normalized before it is stored and used, so the server query and
                // the upgrade path both see the mapped name.
                checkExcptionMode(cameraInfoBean)
                this.camerInfo = cameraInfoBean
                binding.tvName.text = camerInfo?.cameraModel
                binding.tvVersion.text =
                    resources.getString(R.string.current_firmware_version) + camerInfo?.cameraVersion
                // camerInfo was just assigned from the non-null observed value, so the assertion
                // holds here.
                binding.ivPhoto.setImageResource(CameraConstants.getDeviceImg(camerInfo!!.cameraName))
                AppLog.d(TAG, "cameraInfoBean = $cameraInfoBean")
                lifecycleScope.launch {
                    // OTA_KEY becomes 1 after a normal upgrade succeeds, so from then on the
                    // screen stops the check spinner without asking the server.
                    if (SpUtils.getInt(activity, "OTA_KEY", 0) == 1) {
                        endCheckUI()
                        return@launch
                    }
                    // The internet check is a suspend call, which is why this runs inside
                    // lifecycleScope; without a connection the check spinner is replaced with a
                    // no-internet message.
                    if (NetWorkUtil.isInternetAvailableAsync()) {
                        checkUpdate(camerInfo!!)
                    } else {
                        //没有网络
                        endCheckUI()
                        binding.tvCurrentVersion.text = resources.getString(R.string.no_internet_connection)
                        Log.d(TAG, "没有网络")
                    }
                }

            } else {
                Log.d(TAG, "没有连接相机")
                // A null value means no camera is connected: the check area is hidden and the user
                // is asked to connect.
                binding.clCheck.visibility = View.GONE
                binding.tvCurrentVersion.visibility = View.VISIBLE
                binding.tvCurrentVersion.text = resources.getString(R.string.connect_camera)
            }
        }
        // Spinner that rotates the progress view once every two seconds until endCheckUI cancels
        // it.
        objectAnimator = ObjectAnimator.ofFloat(binding.progress, "rotation", 0f, 360f).apply {
            duration = 2000 // 动画持续时间
            repeatCount = ValueAnimator.INFINITE // 无限循环
            interpolator = LinearInterpolator() // 线性插值器
        }
        objectAnimator.start()
    }

    protected var mCamera: ICamera? = CameraFactory.getCamera()
    override fun onResume() {
        super.onResume()
        AppLog.d(TAG, "onResume")
        // Runs on every resume, so returning from the system or another screen refreshes the
        // camera info and may retrigger the check if onStop cleared isRequest.
        firmwareViewModel.getCameraInfo(this)
    }


    @SuppressLint("WrongConstant")
    override fun finish() {
        // Downloads are cancelled and cached firmware for the camera's current model is deleted
        // after every finish, including the one triggered from the success dialog.
        super.finish()
        // 取消当前下载
        cancelCurrentDownload()
        val currentCameraInfo = CameraFactory.getCameraInfo(this)
        FirmwareUpdateHelper.getInstance().removeOldFirmwareFile(currentCameraInfo?.cameraModel)
        FirmwareUpdateHelper.getInstance().removeOldHandlerFirmwareFile(currentCameraInfo?.cameraModel)
        Log.d(TAG, "finish*****")
    }

    override fun onStop() {
        super.onStop()
        isRequest = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerDefaultNetworkCallback in initNetworkListener, which onCreate calls,
        // so the lateinit fields are set by now.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    /**
     * Mutates the bean in place: any model containing "580-SJ10" becomes "580-SJ11", and one
     * containing "580-SJ20" is reduced to exactly "580-SJ20", for example "580-SJ20X" becomes
     * "580-SJ20".
     */
    private fun checkExcptionMode(mode: CameraInfoBean) {
        if (mode.cameraModel.contains("580-SJ10")) {
            mode.cameraModel = "580-SJ11"
        } else if (mode.cameraModel.contains("580-SJ20")) {
            mode.cameraModel = "580-SJ20"
        }
    }

    fun checkUpdate(cameraInfoBean: CameraInfoBean) {
        Log.i(TAG, "cameraInfoBean = $cameraInfoBean")
        // Only the first call after a start reaches checkFirmware; later calls are ignored until
        // onStop resets isRequest.
        if (!isRequest) {
            checkFirmware(cameraInfoBean)
            isRequest = true
        }
    }

    /**
     * Each call adds new LiveData observers, which is why checkUpdate limits how often it runs.
     */
    fun checkFirmware(cameraInfoBean: CameraInfoBean) {
        Log.i(
            TAG,
            "checkFirmware******************cameraInfoBean.cameraModel = ${cameraInfoBean.cameraModel}**********"
        )
        val checkFirmware = firmwareViewModel.checkFirmware(
            cameraInfoBean.cameraModel,
            cameraInfoBean.cameraVersion,
            cameraInfoBean.flashType
        )
        checkFirmware.observe(this) { firmwareResponse ->
            Log.i(TAG, "checkFirmware = = $firmwareResponse")
            // Any reply ends the spinner; code 200 means a newer firmware exists, and any other
            // code is shown as already up to date.
            endCheckUI()
            if (firmwareResponse.code == 200) {
                // The handle firmware query is started alongside the main one, and its result
                // arrives on its own in handlerFirmwareResult.
                firmwareViewModel.checkHandlerFirmware(
                    cameraInfoBean.cameraModel,
                    cameraInfoBean.flashType
                ).observe(this) { firmwareResponse ->
                    Log.i(TAG, "checkHandlerFirmware = $firmwareResponse")
                    handlerFirmwareResult(firmwareResponse)
                }
                AppLog.d(TAG, "firmwareResponse.data = ${firmwareResponse.data}")
                // Stored in FirmwareUpdateHelper so updateC400 can look the data up again by
                // firmware_model at upgrade time.
                FirmwareUpdateHelper.getInstance().putFirmwareInfo(firmwareResponse.data)

                showDoloadUI(firmwareResponse.data)

                // Only wires the download button; nothing is fetched until the user taps it.
                toDownloadFirmware(firmwareResponse.data)

            } else {
                binding.tvCurrentVersion.visibility = View.VISIBLE
                binding.tvCurrentVersion.text = resources.getString(R.string.setting_current_new_version)
            }
        }
    }

    /**
     * With code 200 it records the handle download details and sets hasHandFW; any other code
     * leaves the handle download off.
     */
    private fun handlerFirmwareResult(firmwareResponse: FirmwareResponse) {
        if (firmwareResponse.code == 200) {
            val tartDir = HANDLER_DIR
            // targFile is the handle directory, not a file; the download library adds
            // firmware_postfix as the file name.
            val targFile = getTartFile(tartDir)
            val data = firmwareResponse.data
            AppLog.d(TAG, "手柄 firmwareResponse.data = ${firmwareResponse.data}")
            // data is asserted non-null whenever the code is 200.
            EndPoints.handlerFirmwareDownloadUrl = data!!.download_url
            FirmwareUpdateHelper.getInstance().putHandlerFirmwareInfo(data)
            Log.i(TAG, "downFile.exist =  ${targFile.exists()}")

            mHandleDowLoadBean = HandleFirmwarwDoeLoadBean(
                data.firmware_postfix, data.download_url, targFile, data
            )

            hasHandFW = true
        }
    }

     /**
      * Returns without effect when no handle firmware was offered; otherwise it downloads into the
      * handle directory, and the shared progress handler picks up the next step.
      */
     fun dowLoadHandleFirmware() {

        val handFWDoeLoadBean = mHandleDowLoadBean ?: return

        val fileName = handFWDoeLoadBean.fileName

        Log.d(TAG, "dowLoadHandleFirmware  fileName = $fileName   save path = ${handFWDoeLoadBean.targFile.absolutePath}")

        downloadFile(
            handFWDoeLoadBean.url, handFWDoeLoadBean.targFile, handFWDoeLoadBean.fileName, handFWDoeLoadBean.data
        )
    }

    /**
     * Creates filesDir/dir if it is absent as a side effect, then reports whether binName exists
     * inside it; the upgrade paths use it to decide which uploads to run.
     */
    private fun checkFileExist(binName: String, dir: String): Boolean {
        val downFile = File(filesDir, dir)
        if (!downFile.exists()) {
            downFile.mkdirs()
        }
        val file = File(downFile, binName)
        if (file.exists()) {
            AppLog.d(TAG, "file path == ${file.absolutePath}")
            return true
        }
        return false
    }


    /**
     * Shows the new version's name, size and notes with only the download button visible; a null
     * data shows null in the formatted strings.
     */
    private fun showDoloadUI(data: FirmwareData?) {
        binding.clDownloadUpgrade.visibility = View.VISIBLE
        binding.btnDownload.visibility = View.VISIBLE
        binding.btnUpgrade.visibility = View.GONE
        binding.btnConnectCamera.visibility = View.GONE
        binding.tvCurrentVersion.visibility = View.GONE
        binding.tvNewVersionName.text =
            resources.getString(R.string.setting_new_firmware, data?.firmware_version)
        binding.tvNewVersionSize.text = resources.getString(R.string.setting_firmware_size, data?.firmware_size)
        binding.tvNewVersionContent.text = data?.upgrade_desc
    }


    /**
     * data must be non-null. The click listener reads mLinkType only when tapped, so a failure
     * that happened after this call still changes what the button does.
     */
    fun showUpgradeUI(data: FirmwareData?) {
        AppLog.d(TAG, "showUpgradeUI----setOnClickListener---")
        binding.clDownloadUpgrade.visibility = View.VISIBLE
        binding.btnDownload.visibility = View.GONE
        binding.btnUpgrade.visibility = View.VISIBLE
        binding.tvUpgradeNote.visibility = View.VISIBLE
        binding.tvUpgradeNote.text = resources.getString(R.string.setting_download_success)
        binding.tvNewVersionName.text = resources.getString(R.string.setting_new_firmware, data!!.firmware_version)
        binding.tvNewVersionSize.text = resources.getString(R.string.setting_firmware_size, data.firmware_size)
        binding.tvNewVersionContent.text = data.upgrade_desc
        binding.btnUpgrade.setOnClickListener {
            when (mLinkType) {
                LinkType.UPGRADE_FIRMWARE -> {
                    // The same progress bar shows download and then upload progress, so it is
                    // reset before the upload starts.
                    binding.progressbar.progress = 0
                    AppLog.d(TAG, "onUpgradeClick-------")
                    onUpgradeClick(data)
                }

                LinkType.CONNECT_CAMERA -> {
                    EventBusUtils.post(JumpHomeEvent())
                }
            }
        }
    }


    /**
     * Despite returning a File, the result is the directory filesDir/tartDir, created when it is
     * missing.
     */
    private fun getTartFile(tartDir: String): File {
        val downFile = File(filesDir, tartDir)
        if (!downFile.exists()) {
            downFile.mkdirs()
        }
        return downFile
    }

    /**
     * The listener captures data and the directory, so each tap starts a fresh main download task
     * with the file named by firmware_postfix.
     */
    private fun toDownloadFirmware(data: FirmwareData?) {
        val tartDir = DIR
        val tartFile = getTartFile(tartDir)
        val firmPostfix = data!!.firmware_postfix
        binding.btnDownload.setOnClickListener {
            Log.i(TAG, "btnDownload onClick")
            binding.clDownloadUpgrade.visibility = View.VISIBLE
            binding.btnDownload.visibility = View.GONE
            binding.btnUpgrade.visibility = View.GONE
            binding.progressbar.visibility = View.VISIBLE
            binding.tvUpgradeNote.text = R.string.firm_downloading.toResString()

            downloadFile(data.download_url, tartFile, firmPostfix, data)
        }
    }

    /**
     * Builds a single-connection okdownload task that reports progress at most every 100 ms and
     * passes a file already completed at that path without fetching it again.
     */
    fun downloadFile(url: String, savePath: File?, fileName: String, data: FirmwareData?) {
        // 设置下载任务
        binding.progressbar.progress = 0
        // The task goes into mHandTask or mTask depending only on whether the path contains the
        // handle directory name; both branches build the same kind of task.
        val isHandler = savePath!!.absolutePath.contains("handler_firmware")
        if (isHandler) {
            val task = DownloadTask.Builder(url, savePath)
                .setConnectionCount(1)
                .setFilename(fileName)
                .setMinIntervalMillisCallbackProcess(100).setPassIfAlreadyCompleted(true).build()
            mHandTask = task
            dowLoad(task, data)
        } else {
            val task = DownloadTask.Builder(url, savePath)
                .setConnectionCount(1)
                .setFilename(fileName)
                .setMinIntervalMillisCallbackProcess(100).setPassIfAlreadyCompleted(true).build()
            mTask = task
            dowLoad(task, data)
        }
    }

    /**
     * One listener serves both downloads; the order of main, handle and reconnect comes from
     * hasHandFW at the moment progress reaches 100.
     */
    private fun dowLoad(
        task: DownloadTask, data: FirmwareData?
    ) {
        task.enqueue(object : DownloadListener3() {
            override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
                AppLog.d(TAG, "retry")
            }

            override fun connected(
                task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long
            ) {
                AppLog.d(TAG, "connected")
            }

            override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                // Multiplies before dividing so the integer percentage is not truncated to zero,
                // for example 512000 of 2048000 bytes gives 51200000 / 2048000 = 25; an unknown
                // length of 0 reports 0.
                val progress = if (totalLength > 0) {
                    ((currentOffset * 100) / totalLength).toInt()
                } else {
                    0
                }
                AppLog.d(TAG, "progress = $progress")
                binding.progressbar.progress = progress

                // Trace with a handle image: the main download reaches 100, hasHandFW is true, so
                // the handle download starts and the flag is cleared; when that download reaches
                // 100 the flag is false and bindWifiWithRetry runs. Without a handle image the
                // main download goes straight to bindWifiWithRetry.
                if (progress == 100) {
                    lifecycleScope.launch {
                        delay(1000)
                        if (!hasHandFW) {
                            bindWifiWithRetry(data)
                        } else {
                            dowLoadHandleFirmware()
                            hasHandFW = false
                            AppLog.d(TAG,"fetchEnd *****下载手柄")
                        }
                    }
                }
            }

            override fun started(task: DownloadTask) {
                AppLog.d(TAG, "started")
            }

            override fun completed(task: DownloadTask) {
                runOnUiThread {
                    AppLog.d(TAG, "completed")
                }
            }

            override fun canceled(task: DownloadTask) {
                AppLog.d(TAG, "canceled")
            }

            // On error the download button is shown again so the user can retry; warn shows the
            // same toast but leaves the buttons as they are.
            override fun error(task: DownloadTask, e: Exception) {
                AppLog.d(TAG, "error $e")
                ToastUtils.showLong(resources.getString(R.string.failed_download))
                binding.btnDownload.visibility = View.VISIBLE
            }

            override fun warn(task: DownloadTask) {
                AppLog.d(TAG, "warn")
                ToastUtils.showLong(resources.getString(R.string.failed_download))
            }
        })
    }

    // 取消当前下载
    private fun cancelCurrentDownload() {
        // Cancels both tasks if present and clears the fields so a later finish does not cancel
        // them again.
        mHandTask?.cancel()
        mTask?.cancel()
        mHandTask = null
        mTask = null
    }

    /**
     * When CameraFactory reports a connection, it tests the camera command channel. If the channel
     * answers, the upgrade UI appears; if not, the process is bound to Wi-Fi and the upgrade UI
     * follows on success or the connect prompt on failure. Without a connection it goes straight
     * to the connect prompt.
     */
    fun bindWifiWithRetry(data: FirmwareData?) {

        if (CameraFactory.isConnection(this)) {
            LoadingUtils.showLoading(this)
            lifecycleScope.launch {
                val cameraConnect = CameraFactory.isCameraConnect();
                if (cameraConnect) {
                    LoadingUtils.closeDialog()
                    showUpgradeUI(data)
                } else {
                    //不通了
                    AppLog.d(TAG, "相机指令不能通")
                    WifiManagerHelper.getInstance()
                        .bindProcessToWifi(object : WifiManagerHelper.BindWifiCallBack {
                            override fun onBindSuccess() {
                                AppLog.d(TAG, "绑定成功")
                                LoadingUtils.closeDialog()
                                showUpgradeUI(data)
                            }

                            override fun onBindFail() {
                                AppLog.e(TAG, "绑定失败")
                                LoadingUtils.closeDialog()
                                connectionCamera(data)
                            }
                        })

                }
            }

        } else {
            connectionCamera(data)
        }
    }


    /**
     * Hides the upgrade button at once so a second tap cannot start another upload while this one
     * runs.
     */
    fun onUpgradeClick(data: FirmwareData?) {
        AppLog.d(TAG, "onUpgradeClick 升级固件")
        binding.btnUpgrade.visibility = View.GONE
        binding.tvUpgradeNote.text = resources.getString(R.string.setting_upgrading)
        checkFireUpdate(data)
    }


    /**
     * Replaces the upgrade button with a connect button; a successful connection through the
     * dialog restores the upgrade button and rebuilds the upgrade UI with the same data.
     */
    private fun connectionCamera(data: FirmwareData?) {
        binding.tvUpgradeNote.visibility = View.VISIBLE
        binding.tvUpgradeNote.text = resources.getString(R.string.connect_camera)
        binding.btnUpgrade.visibility = View.GONE
        binding.btnConnectCamera.visibility = View.VISIBLE
        binding.btnConnectCamera.setOnClickListener {
            // A new dialog is created on each tap and kept in mDialog so onActivityResult and
            // hitConnectUI can reach the one currently shown.
            mDialog = FirmwareCannectDialog()
            mDialog?.setOnCameraConnectListener(object :
                FirmwareCannectDialog.OnCameraConnectListener {
                override fun onCameraConnectSuccess(model: CameraInfoModel) {
                    hitConnectUI()
                    showUpgradeUI(data)
                }
            })
            mDialog?.showSafe(supportFragmentManager)
        }
    }

    /**
     * Closes the connect dialog and puts the screen back into the downloaded and ready-to-upgrade
     * state.
     */
    internal fun hitConnectUI() {
        mDialog?.dismiss()
        binding.btnConnectCamera.visibility = View.GONE
        binding.btnUpgrade.visibility = View.VISIBLE
        binding.tvUpgradeNote.text = resources.getString(R.string.setting_download_success)
    }

    /**
     * Called on every path that ends the check, so the infinite rotation never outlives the check
     * area it belongs to.
     */
    internal fun endCheckUI() {
        objectAnimator.cancel()
        binding.clCheck.visibility = View.GONE
        binding.tvCurrentVersion.visibility = View.VISIBLE
        Log.i(TAG, "endCheckUI------")
    }


    /**
     * Reads the main and handle data stored earlier under firmware_model. The chain starts only
     * when the main image file exists in the main directory; otherwise nothing happens beyond
     * logging.
     */
    private fun updateC400(data: FirmwareData) {

        Log.i(TAG, "updateC400 data: ${data}")

        val mMainFirmwareData = FirmwareUpdateHelper.getInstance().getFirmwareInfo(data.firmware_model)

        val mHandFirmwareData = FirmwareUpdateHelper.getInstance().getHandlerFirmwareInfo(data.firmware_model)

        Log.i(TAG, "C400 查主机固件文件 mMainFirmwareData: ${mMainFirmwareData.firmware_postfix}   手柄 name: ${mHandFirmwareData.firmware_postfix}")

        val mainBinFisExist = checkFileExist(mMainFirmwareData.firmware_postfix, DIR)

        if (mainBinFisExist) checkFireUpdateForC400(mMainFirmwareData.firmware_postfix, mHandFirmwareData.firmware_postfix)

        Log.i(TAG, "C400 查主机固件文件 fileExists: $mainBinFisExist ")


    }

    /**
     * C400 升级流程：
     * 上传主机固件
     * 本地存在手柄固件时再上传手柄固件
     * 升级
     */
    fun checkFireUpdateForC400(
        binName: String? = null,
        handBinName: String? = null
    ) {
        // Returns without feedback when there is no camera; the upload runs only when
        // CameraFactory also returns model info.
        val camera = CameraFactory.getCamera()

        Log.i(TAG, "checkFireUpdateForC400 camera = $camera" +" 主固件：$binName" +" 手bin固件：$handBinName")
        if (camera == null) return

        val context: Activity = this

        val cameraModelBean = CameraFactory.getCameraInfo(context)

        Log.i(TAG, "checkFireUpdateForC400 cameraModelBean = $cameraModelBean")

        if (null != cameraModelBean) {

            val firmwareUpdateModel = FirmwareUpdateHelper.getInstance().checkFirmwareUpdate(
                cameraModelBean.cameraModel, binName, DIR
            )
            Log.i(TAG, "checkFireUpdateForC400 checkHandlerFirmwareUpdate = $firmwareUpdateModel")
            // Filled in on upload success from whether the handle image file exists.
            var exit: Boolean? = false
            firmwareUpdate = LyFirmwareUpdate(context, camera)

            firmwareUpdate.setOnFirmwareUpdateListener(object : FirmwareUpdate.OnFirmwareUpdateListener {
                override fun onUploadStart() {
                    ToastUtils.showShort(getString(R.string.uploading_firm));
                }

                override fun onUploadSuccess() {
                    AppLog.d(TAG, "onUploadSuccess 上传成功 ----")
                    // handBinName must be non-null here. A present handle file moves on to the
                    // handle upload, which starts the upgrade itself; otherwise the upgrade starts
                    // now and only the main cached file is removed.
                    exit = checkFileExist(handBinName!!, HANDLER_DIR)

                    Log.i(TAG, "onUploadSuccess 是否存在手柄 eixt: $exit  bingName = $binName")

                    if (exit!!) {
                        checkFireHandleUpdateForC400(handBinName)
                    } else {
                        Log.d(TAG, "onUploadSuccess 存在主机固件 去升级了 ")
                        firmwareUpdate.beginUpdate()
                        FirmwareUpdateHelper.getInstance().removeOldFirmwareFile(cameraModelBean.cameraModel)
                    }
                }

                override fun onUploadFail(errorCode: Int) {
                    doUploadFail(errorCode)
                }

                override fun onFwStart() {
                    Log.i(TAG, "checkFireUpdateForC400 onFwStart")

                    // The exact model "568-C400" gets its own tip text; any other model reaching
                    // this path gets the general firmware tip.
                    if (cameraModelBean.cameraModel == "568-C400")
                        DialogUtils.showHintTipDialog(
                            this@FirmwareUpgradeActivity, getString(R.string.c400_firm_tip)
                        )
                    else DialogUtils.showHintTipDialog(
                        this@FirmwareUpgradeActivity, getString(R.string.firmare_tip)
                    )

                }

                override fun onFwSuccess() {
                    Log.i(TAG, "checkFireUpdateForC400 onFwSuccess")
                    LoadingUtils.closeDialog()
                    val dialog = FirmNotisCustomDialog(this@FirmwareUpgradeActivity)
                    // Closing the success dialog finishes the activity, and finish cancels
                    // downloads and deletes the cached firmware.
                    dialog.setOnclickListener {
                        dialog.dismiss()
                        finish()
                    }
                    dialog.show()

                }

                override fun onFwFail(errorCode: Int) {
                    LoadingUtils.closeDialog()
                    upgradeFail()

                }

                override fun onFwUploadProgress(progress: Int) {
                    binding.progressbar.progress = progress
                }
            })
            // The second argument is false for the main image; checkFireHandleUpdateForC400 passes
            // true for the handle image.
            firmwareUpdate.upload(firmwareUpdateModel,false)
        }
    }

    /**
     * Second stage of the C400 chain: it replaces firmwareUpdate with a new uploader for the
     * handle image. After that upload succeeds it starts the upgrade and deletes both cached
     * images.
     */
    private fun checkFireHandleUpdateForC400(
        binName: String? = null
    ) {
        val camera = CameraFactory.getCamera()

        Log.i(TAG, "checkFireUpdateForC400 camera = $camera")
        if (camera == null) return

        val context: Activity = this

        val cameraModelBean = CameraFactory.getCameraInfo(context)

        Log.i(TAG, "checkFireUpdateForC400 cameraModelBean = $cameraModelBean")

        if (null != cameraModelBean) {

            val checkHandlerFirmwareUpdate = FirmwareUpdateHelper.getInstance().checkFirmwareUpdate(
                cameraModelBean.cameraModel, binName, HANDLER_DIR
            )
            Log.i(TAG, "checkFireUpdateForC400 checkHandlerFirmwareUpdate = $checkHandlerFirmwareUpdate")

            firmwareUpdate = LyFirmwareUpdate(context, camera)

            firmwareUpdate.setOnFirmwareUpdateListener(object : FirmwareUpdate.OnFirmwareUpdateListener {
                override fun onUploadStart() {
                    ToastUtils.showShort(getString(R.string.uploading_firm));
                }

                override fun onUploadSuccess() {
                    firmwareUpdate.beginUpdate()
                    FirmwareUpdateHelper.getInstance().removeOldFirmwareFile(cameraModelBean.cameraModel)
                    FirmwareUpdateHelper.getInstance().removeOldHandlerFirmwareFile(cameraModelBean.cameraModel)
                }

                override fun onUploadFail(errorCode: Int) {
                    doUploadFail(errorCode)
                }

                override fun onFwStart() {
                    Log.i(TAG, "checkFireUpdateForC400 onFwStart")
                    if (cameraModelBean.cameraModel == "568-C400")
                        DialogUtils.showHintTipDialog(
                            this@FirmwareUpgradeActivity, getString(R.string.c400_firm_tip)
                        )
                    else DialogUtils.showHintTipDialog(
                        this@FirmwareUpgradeActivity, getString(R.string.firmare_tip)
                    )
                }

                override fun onFwSuccess() {
                    Log.i(TAG, "checkFireUpdateForC400 onFwSuccess")
                    LoadingUtils.closeDialog()

                    val dialog = FirmNotisCustomDialog(this@FirmwareUpgradeActivity)
                    dialog.setOnclickListener {
                        dialog.dismiss()
                        finish()
                    }

                    dialog.show()
                }

                override fun onFwFail(errorCode: Int) {
                    LoadingUtils.closeDialog()
                    upgradeFail()
                }

                override fun onFwUploadProgress(progress: Int) {
                    binding.progressbar.progress = progress
                }
            })
            firmwareUpdate.upload(checkHandlerFirmwareUpdate,true)

        }
    }


    /**
     * data must be non-null; only firmware_model equal to "568-C400" takes the two-image path, and
     * every other model uploads firmware_postfix alone.
     */
    fun checkFireUpdate(
        data: FirmwareData?
    ) {
        if (data!!.firmware_model == "568-C400") updateC400(data)
        else updateNomormal(data.firmware_postfix)



    }

    /**
     * Uses camerInfo from the observer rather than CameraFactory's info for the model. It returns
     * silently when there is no camera or camera info, and it only logs when the helper returns no
     * update model.
     */
    private fun updateNomormal(binName:String) {
        val camera = CameraFactory.getCamera() ?: return

        val cameraModelBean = camerInfo ?: return

        AppLog.d(TAG, "updateNomormal cameraModel = ${cameraModelBean.cameraModel}")

        val firmwareUpdateModel = FirmwareUpdateHelper.getInstance().checkFirmwareUpdate(
            cameraModelBean.cameraModel, binName, DIR
        )

        if (null != firmwareUpdateModel) {

            AppLog.d(TAG, "checkHandlerFirmwareUpdate is no null $firmwareUpdateModel")

            firmwareUpdate = LyFirmwareUpdate(this, camera)

            firmwareUpdate.setOnFirmwareUpdateListener(object : FirmwareUpdate.OnFirmwareUpdateListener {
                override fun onUploadStart() {
                    ToastUtils.showShort(R.string.uploading_firm.toResString());
                    AppLog.d(TAG, "onUploadStart")
                }

                override fun onUploadSuccess() {
                    AppLog.d(TAG, "onUploadSuccess")
                    Thread.sleep(500)
                    // The cached main image is deleted after an upload succeeds or fails, so a
                    // later attempt needs a new download.
                    FirmwareUpdateHelper.getInstance().removeOldFirmwareFile(camerInfo!!.cameraModel)
                    firmwareUpdate.beginUpdate()
                }

                override fun onUploadFail(errorCode: Int) {
                    doUploadFail(errorCode)
                    AppLog.d(TAG, "onUploadFail")
                    Thread.sleep(500)
                    FirmwareUpdateHelper.getInstance().removeOldFirmwareFile(camerInfo!!.cameraModel)
                }

                override fun onFwStart() {
                    LoadingUtils.showLoading(this@FirmwareUpgradeActivity, "升级中...")
                    AppLog.d(TAG, "onFwStart")
                }

                override fun onFwSuccess() {
                    LoadingUtils.closeDialog()
                    val dialog = FirmNotisCustomDialog(this@FirmwareUpgradeActivity)
                    dialog.setOnclickListener {
                        dialog.dismiss()
                        finish()
                    }

                    dialog.show()
                    AppLog.d(TAG, "onFwSuccess")
                    // Marks the upgrade as done so later visits skip the server check in
                    // onCreate's observer.
                    SpUtils.putInt(activity, "OTA_KEY", 1)
                }

                override fun onFwFail(errorCode: Int) {
                    AppLog.e(TAG, "onFwFail errorCode: $errorCode")
                    LoadingUtils.closeDialog()
                    upgradeFail()
                    AppLog.d(TAG, "onFwFail")
                }

                override fun onFwUploadProgress(progress: Int) {
                    binding.progressbar.progress = progress
                    AppLog.d(TAG, "onFwUploadProgress = $progress")
                }
            })

            firmwareUpdate.upload(firmwareUpdateModel, false)

        } else {
            AppLog.e(TAG, "checkHandlerFirmwareUpdate is null")
        }


    }

    /**
     * Hides the download and upgrade panel for every code. Generic failures switch the screen into
     * connect mode; low storage, low battery and a missing SD card show a tip instead; any other
     * code only hides the panel.
     */
    private fun doUploadFail(errorCode: Int) {
        binding.clDownloadUpgrade.visibility = View.GONE
        when (errorCode) {
            FirmwareUpdate.CODE_FAIL, FirmwareUpdate.CODE_UPDATE_FIAL, FirmwareUpdate.CODE_UPDATE_ERROR, FirmwareUpdate.CODE_NET_ERROR -> {
                upgradeFail()
            }

            FirmwareUpdate.CODE_SPACE_LOW -> {
                DialogUtils.showHintTipDialog(
                    this, getString(R.string.sd_card_is_full_short)
                )
            }

            FirmwareUpdate.CODE_BATTERY_LOW -> {
                DialogUtils.showHintTipDialog(
                    this, getString(R.string.camera_battery_low_tip)
                )
            }

            FirmwareUpdate.CODE_UPDATE_NO_SDCARD -> {
                DialogUtils.showHintTipDialog(
                    this, getString(R.string.no_sd_card_long)
                )
            }
        }
    }

    /**
     * Leaves the upgrade button visible with connect text; because mLinkType is now
     * CONNECT_CAMERA, its next tap posts JumpHomeEvent instead of uploading.
     */
    fun upgradeFail() {
        AppLog.d(TAG, "upgradeFail")
        mLinkType = LinkType.CONNECT_CAMERA
        binding.tvUpgradeNote.text = resources.getString(R.string.setting_camera_disconnect)
        binding.btnUpgrade.text = resources.getString(R.string.setting_connect_camera)
    }

    private fun initNetworkListener() {

        // Both system services are fetched before the callback is registered; onDestroy relies on
        // connectivityManager and networkCallback being set here.
        mWifiManager = getSystemService(WIFI_SERVICE) as WifiManager
        connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager

        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                lifecycleScope.launch {
                    // Waits two seconds after a network comes up before asking for camera info
                    // again, then makes the call on the main thread; the result reaches the same
                    // observer and, unless isRequest is still set, the server check repeats.
                    delay(2000)
                    withContext(Dispatchers.Main) {
                        AppLog.d("gggggg", "getCameraInfo ***")
                        firmwareViewModel.getCameraInfo(this@FirmwareUpgradeActivity)
                    }
                }
            }

            override fun onLost(network: Network) {
                super.onLost(network)
            }

            override fun onCapabilitiesChanged(
                network: Network, networkCapabilities: NetworkCapabilities
            ) {
                super.onCapabilitiesChanged(network, networkCapabilities)
                runOnUiThread {
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    }
                }
            }
        }
        // Registering the default-network callback makes onAvailable fire for the network already
        // active, as well as for later changes.
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for the scan request code are passed on, and only with non-null data;
        // exceptions thrown by the dialog's scan handling are printed and ignored.
        if (requestCode == FM_SCAN_SCAN_DEFAULT_MODE) {
            if (data !== null) {
                try {
                    mDialog?.codeScan(data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

}
