/*
 * Shows a full-height bottom dialog for connecting to a camera, in one of two modes picked by the
 * isBle argument. When isBle is false it goes straight to a connecting screen for the given ssid,
 * with a progress bar and a looping video. When isBle is true it waits for the host to push scan
 * results through updateDeviceList, and also offers the last device stored as JSON under
 * "lastBleConnectDevices". Every connect tap goes out through the callback set by setListener.
 * Progress is animated through one shared ValueAnimator posted on a main-thread Handler, and both
 * are torn down in onDestroyView.
 */
package org.prirelio.sjcam.x.dialog

import android.animation.ValueAnimator
import android.bluetooth.BluetoothDevice
import android.content.DialogInterface
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator

import androidx.core.view.isVisible

import org.prirelio.sjcam.x.App
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.adapter.BleConnectAdapter
import org.prirelio.sjcam.x.base.BaseBottomDialogFragment
import org.prirelio.sjcam.x.bean.DeviceConnectBean
import org.prirelio.sjcam.x.camera.factory.CameraFactory
import org.prirelio.sjcam.x.camera.tools.SJCamTools
import org.prirelio.sjcam.x.camera.utils.getRealWifiName
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.databinding.DialogCameraConnectBinding
import org.prirelio.sjcam.x.ext.getBluetoothAdapter
import org.prirelio.sjcam.x.ext.jumpBle
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.ext.getScreenWidth
import org.prirelio.sjcam.x.ext.dip2px
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.utils.GsonUtils
import org.prirelio.sjcam.x.utils.ScreenUtils
import org.prirelio.sjcam.x.utils.SpUtils
import org.prirelio.sjcam.x.utils.ThreadUtils

import unnamed.gone
import unnamed.show

/*******************************************************************************
 * Description: 相机连接弹窗
 ******************************************************************************/
@Suppress("RedundantNullableReturnType")
class CameraConnectDialogFragment : BaseBottomDialogFragment<DialogCameraConnectBinding>() {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    companion object {
        private const val ARG_IS_BLE = "is_ble"
        private const val ARG_SSID = "ssid"

        /**
         * The ssid is shown as the camera name and picks the video in non-BLE mode; in BLE mode it
         * is stored but the shown code does not read it.
         */
        fun newInstance(ssid: String, isBle: Boolean): CameraConnectDialogFragment {
            val cameraConnectDialogFragment = CameraConnectDialogFragment()
            val bundle = Bundle()
            bundle.putString(ARG_SSID, ssid)
            bundle.putBoolean(ARG_IS_BLE, isBle)
            cameraConnectDialogFragment.arguments = bundle
            return cameraConnectDialogFragment
        }
    }

    /**
     * Filled in onCreate, with "" when the argument is missing, so initView can read it.
     */
    private lateinit var ssid: String
    private var isBle: Boolean = false
    private var progress = 0
    private val mBleConnectAdapter: BleConnectAdapter by lazy {
        BleConnectAdapter()
    }

    /**
     * Set by btnConnect; once true, handleMultiDeviceScenario returns early, so a later
     * multi-device scan cannot replace the single-device connecting screen.
     */
    private var isClickSingleConnect = false

    /**
     * Set on the first single-device update and never reset in this class, so the single-device
     * screen and its video are set up once per fragment instance.
     */
    private var isSetSingleDeviceUi = false

    /**
     * Reset in initView and set by updateBleConnectUi; while true, updateDeviceList drops every
     * incoming list.
     */
    private var isBleConnect = false

    /**
     * Limits the player resize to the first rendering start; initView resets it for a new view.
     */
    private var isSetView = false

    /**
     * Both stay null until setListener is called; with null, taps only change this dialog's UI.
     */
    private var onBleAdapterItemClick: ((device: BluetoothDevice?, ssid: String) -> Unit)? =
        null
    private var onDialogDismiss: (() -> Unit)? = null

    /**
     * The first comes from SharedPreferences in initLastDevice; the second is the lone device from
     * a single-device scan, which btnConnect uses.
     */
    private var mLastDeviceConnectBean: DeviceConnectBean? = null
    private var mCurrentConnectBleDevice: DeviceConnectBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the fragment falls back to an empty ssid and Wi-Fi mode.
        ssid = arguments?.getString(ARG_SSID) ?: ""
        isBle = arguments?.getBoolean(ARG_IS_BLE) ?: false
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): DialogCameraConnectBinding {
        return DialogCameraConnectBinding.inflate(inflater, container, false)
    }

    /**
     * Back press and outside taps are both set not to cancel, so the dialog closes only through
     * ivClose or through the host dismissing it.
     */
    override fun getDialogConfig(): BaseBottomDialogFragment.DialogConfig {
        return BaseBottomDialogFragment.DialogConfig(
            height = ViewGroup.LayoutParams.MATCH_PARENT,
            gravity = Gravity.BOTTOM,
            theme = R.style.BottomSheetDialogWithTransparent,
            cancelable = false,
            cancelableOutside = false
        )
    }

    /**
     * A null context takes the else branch and uses the default max height; only a known context
     * whose screen is not "high" gets the 0.6 fraction.
     */
    override fun initView() {
        // 适配手机高度
        val currentContext = context
        if (currentContext != null && !ScreenUtils.isHighScreen(currentContext)) {
            setDialogMaxHeight(0.6f)
        } else {
            setDialogMaxHeight()
        }
        // Clears the connect and resize flags so a re-created view starts in the selection state.
        this@CameraConnectDialogFragment.isBleConnect = false
        this@CameraConnectDialogFragment.isSetView = false
        binding?.tvDesc?.text = ""
        initUi()
    }

    override fun onPause() {
        super.onPause()
        // A null result, meaning there is no binding, also passes this check, but the safe call on
        // the next lines then does nothing.
        if (binding?.layoutPlayer?.isVisible == true || binding?.layoutPlayer?.isVisible == null) {
            if (binding?.layoutPlayer?.isPlaying == true || binding?.layoutPlayer?.isPlaying == null) {
                binding?.layoutPlayer?.pause()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (binding?.layoutPlayer?.isVisible == true || binding?.layoutPlayer?.isVisible == null) {
            // Restarts the video on return only if the player is visible and not already playing.
            if (binding?.layoutPlayer?.isPlaying == false || binding?.layoutPlayer?.isPlaying == null) {
                binding?.layoutPlayer?.start()
            }
        }
        AppLog.e("蓝牙顶顶顶顶", "对话框onResume")
    }

    override fun initEvent() {
        binding?.apply {
            layoutLast.tvConnect.setOnClickListener {
                // Does nothing when initLastDevice found no stored device. If it did, this
                // resolves the stored address to a BluetoothDevice, which is null when there is no
                // context or adapter, and then locks the UI through updateBleConnectUi.
                mLastDeviceConnectBean?.apply {

                  onBleAdapterItemClick?.invoke(
                      context?.getBluetoothAdapter()?.getRemoteDevice(this.remoteDevice),
                      deviceName
                  )
                    updateBleConnectUi(this)
                }
            }
            ivClose.setOnClickListener {
                this@CameraConnectDialogFragment.dismissAllowingStateLoss()
            }
            btnConnect.setOnClickListener {
                // This path updates the views inline and does not set isBleConnect. Later scans
                // can still reach updateDeviceList, but the multi-device branch is blocked by this
                // flag and the single-device branch by isSetSingleDeviceUi.
                isClickSingleConnect = true
                mCurrentConnectBleDevice?.apply {
                    tvBleConnectTip.gone()
                    btnConnect.gone()
                    layoutPb.show()
                    // Starts from the first progress step; updateProgress ignores it if the bar
                    // already shows more.
                    updateProgress(CameraConstants.cameraConnectProgressesList.first(), toResString(
                        R.string.connecting
                    ))
                    tvTitle.text = toResString(R.string.connect_deviceing)
                    tvDesc.text = toResString(R.string.connecting)
                    onBleAdapterItemClick?.invoke(
                        context?.getBluetoothAdapter()?.getRemoteDevice(this.remoteDevice),
                        deviceName
                    )
                }
            }
            tvBleConnectTip.setOnClickListener {
                activity?.jumpBle()
            }
        }
    }

    private fun initUi() {
        binding?.apply {
            if (!isBle) {
                tvBleConnectTip.gone()
                llDeviceFind.gone()
                llConnect.show()
                tvCameraName.text = ssid
                tvTitle.text = toResString(R.string.connect_deviceing)
                tvDesc.text = toResString(R.string.connecting)
                btnConnect.gone()
                layoutPb.show()
                // The Wi-Fi path starts at index 3 of the progress list, so the list needs at
                // least four entries.
                updateProgress(CameraConstants.cameraConnectProgressesList[3], toResString(
                    R.string.connecting
                ))
                val videoPath = CameraConstants.getCameraConnectVideoPath(ssid)
                initVideo(videoPath ?: "")
            } else {
                // In BLE mode the connecting views stay untouched until a list arrives or the user
                // picks the last device.
                initRecycleView()
                initLastDevice()
            }
        }
    }

    /**
     * It is called again from updateBleConnectUi and setupSingleDeviceUI, and each call sets a new
     * URI and replaces the listeners. Because isSetView stays true, the resize still runs only
     * once per view.
     */
    private fun initVideo(videoPath: String) {
        binding?.apply {
            layoutPlayer.setVideoURI(Uri.parse(videoPath))
            layoutPlayer.setOnPreparedListener {
                it.setOnInfoListener { _, what, _ ->

                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        if (!isSetView) {

                            isSetView = true
                            AppLog.e("播放", "开始播放")

                            // Sets the player to screen width by dp_216; a missing context gives 0
                            // for that dimension.
                            ThreadUtils.runOnUiThread {
                                layoutPlayer.layoutParams?.apply {
                                    // 视频宽度设为屏幕宽度
                                    width = context?.getScreenWidth() ?: 0
                                    height =
                                        (context?.resources?.getDimensionPixelSize(R.dimen.dp_216)
                                            ?: 0)
                                }
                                // Assigning the same params object back makes the view apply the
                                // changed width and height.
                                layoutPlayer.layoutParams = layoutPlayer.layoutParams
                            }


                        }

                    }
                    true
                }
            }
            layoutPlayer.start()
            // 监听播放结束
            layoutPlayer.setOnCompletionListener {
                // 当视频播放完成时触发
                AppLog.e("播放", "播放完成")
                try {
                    it.seekTo(0)
                    it.start()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun initRecycleView() {
        binding?.ryDeviceList?.adapter = mBleConnectAdapter
        // Passes null instead of a device when the address cannot be resolved, so the host still
        // gets the name. updateBleConnectUi then freezes the list.
        mBleConnectAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.items[position]

            val device = context?.getBluetoothAdapter()?.getRemoteDevice(item.remoteDevice)

            if (device != null) {
                onBleAdapterItemClick?.invoke(device, item.deviceName)
            } else {
                onBleAdapterItemClick?.invoke(null, item.deviceName)
            }

            updateBleConnectUi(item)
        }
    }

    /**
     * Switches to the connecting screen and sets isBleConnect, so no later scan can change it. The
     * video model is the device name up to its first "_".
     */
    private fun updateBleConnectUi(bean: DeviceConnectBean) {
        binding?.apply {
            tvBleConnectTip.gone()
            isBleConnect = true
            llDeviceFind.gone()
            llConnect.show()
            btnConnect.gone()
            layoutPb.show()
            updateProgress(CameraConstants.cameraConnectProgressesList.first(), toResString(
                R.string.connecting
            ))
            tvTitle.text = toResString(R.string.connect_deviceing)
            tvDesc.text = toResString(R.string.connecting)
            AppLog.e(
                "蓝牙连接",
                "==CameraConnectDialogFragment=====当前蓝牙address名称========="+bean.remoteDevice+"==========当前蓝牙名称===="+ bean.deviceName
            )
            val device = context?.getBluetoothAdapter()?.getRemoteDevice(bean.remoteDevice)
            AppLog.e(
                "蓝牙连接",
                "======CameraConnectDialogFragment=====当前蓝牙名称222222========="+ device?.name
            )
            // For example, "C300_AB12" gives "C300"; a name with no "_" is used whole.
            val split = bean.deviceName.split("_")[0]
            AppLog.e(
                "蓝牙连接",
                "======CameraConnectDialogFragment=====当前蓝牙名33333========="+ split
            )
            tvCameraName.text = bean.deviceName
            val videoPath = CameraConstants.getCameraConnectVideoPath(split)
            initVideo(videoPath?:"")
        }
    }

    /**
     * The !! throws if SpUtils returns null instead of the default "".
     */
    private fun initLastDevice() {
        binding?.apply {
            val lastConnectBleDevice = SpUtils.getString(context, "lastBleConnectDevices", "")!!
            if (lastConnectBleDevice.isNotEmpty()) {
                mLastDeviceConnectBean = GsonUtils.jsonToBean(lastConnectBleDevice, DeviceConnectBean::class.java)

                tvLastDeviceTip.show()
                layoutLast.llLastConnectDevice.show()
                layoutLast.tvDeviceName.text = mLastDeviceConnectBean?.deviceName ?: ""
                // A null bean or null ssid also passes this check, and getDeviceImg then gets "".
                // Only an ssid that is exactly "" falls back to ic_c400.
                if ("" != mLastDeviceConnectBean?.ssid) {
                    AppLog.e("上次设备","=============ssid===="+mLastDeviceConnectBean?.ssid)
                    layoutLast.ivConnectDevice.setImageResource(CameraConstants.getDeviceImg(mLastDeviceConnectBean?.ssid ?:""))
                } else {
                    layoutLast.ivConnectDevice.setImageResource(R.mipmap.ic_c400)
                }
                if (mLastDeviceConnectBean?.isShowTip == true) {
                    layoutLast.tvTip.show()

                } else {
                    layoutLast.tvTip.gone()
                }
            } else {
                tvLastDeviceTip.gone()
                layoutLast.llLastConnectDevice.gone()
            }
        }
    }

    /**
     * Lets the host enable the last-device connect link, for example only while it is scanning.
     */
    fun updateLastDeviceUi(isSearch: Boolean) {
        binding?.layoutLast?.tvConnect?.isEnabled = isSearch
    }

    /**
     * Pairs with the non-cancelable config: when canClose is false, nothing in this dialog can
     * close it.
     */
    fun setCanClose(canClose: Boolean) {
        binding?.apply {
            ivClose.visibility = if (canClose) View.VISIBLE else View.GONE

        }

    }

    /**
     * Throttle state: the last accepted list and the time it was accepted.
     */
    private var lastDeviceList = listOf<DeviceConnectBean>()
    private var lastUpdateTime: Long = 0
    private val UPDATE_THROTTLE_INTERVAL = 300L
    /**
     * Checks run in order: connect already chosen, less than 300 ms since the last accepted
     * update, same content as last time. For example, if updates arrive at t=1000, 1200 and 1350,
     * the 1200 one is dropped and not replayed, and the 1350 one is processed. More than one
     * device takes the multi path; one device or an empty list takes the single path.
     */
    fun updateDeviceList(device: List<DeviceConnectBean>) {

        AppLog.e("蓝牙顶顶顶顶", "updateDeviceList")
        // 如果已选择连接，不更新列表
        if (isBleConnect) {
            return
        }

        // 检查是否需要节流更新
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastUpdateTime < UPDATE_THROTTLE_INTERVAL) {
            return
        }

        try {

            // 检查列表是否发生变化
            if (isDeviceListEqual(lastDeviceList, device)) {
                return
            }
            AppLog.e("蓝牙顶顶顶顶", "准备更新")

            // 更新上次列表和时间
            lastDeviceList = device.toList()
            lastUpdateTime = currentTime

            binding?.apply {


                // Rewrites the title only when it differs, which avoids needless text resets on
                // each scan.
                if (tvTitle.text != toResString(R.string.search_new_device)) {
                    tvTitle.text = toResString(R.string.search_new_device)
                }
                // 多设备处理
                if (device.size > 1) {
                    handleMultiDeviceScenario(device)
                } else {
                    handleSingleDeviceScenario(device)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     *
     * 多设备处理场景
     * */
    private fun handleMultiDeviceScenario(dataList: List<DeviceConnectBean>) {
        // 如果已选择单设备连接，直接返回
        if (isClickSingleConnect) {
            // Keeps the single-device connecting screen once the user tapped btnConnect.
            return
        }

        // 过滤上次连接的设备
        val filteredList = filterOutLastDevice(dataList)

        // 停止视频播放
        stopVideoPlaybackIfNeeded()

        // 更新UI
        binding?.apply {
            // The list view replaces the player area, and the shown count excludes the stored last
            // device.
            llDeviceFind?.show()
            llConnect?.gone()
            updateOtherDeviceText(filteredList.size)
        }

        // 提交过滤后的设备列表
        mBleConnectAdapter.submitList(filteredList)
    }

    /**
     * * 单设备处理场景
     * */

    private fun handleSingleDeviceScenario(dataList: List<DeviceConnectBean>) {
        // Only the first call runs. It also runs for an empty list, which sets the flag while
        // leaving mCurrentConnectBleDevice null, and a lone device arriving later is then not
        // shown.
        if (isSetSingleDeviceUi) {
            return
        }
        isSetSingleDeviceUi = true
        binding?.apply {
            llDeviceFind.gone()
            llConnect.show()
            btnConnect?.show()
            layoutPb?.gone()
        }
        if (dataList.isNotEmpty()) {
            mCurrentConnectBleDevice = dataList.first()
            setupSingleDeviceUI(dataList.first())
        }
    }

    /**
     * * 比较设备列表是否相等的辅助方法
     * */
    private fun isDeviceListEqual(
        oldList: List<DeviceConnectBean>,
        newList: List<DeviceConnectBean>
    ): Boolean {
        // Order is ignored and equality comes from DeviceConnectBean.equals. Repeated items can
        // still compare equal: [A, A, B] and [A, B, B] have the same size and contain each other.
        return oldList.size == newList.size &&
                oldList.containsAll(newList) && newList.containsAll(oldList)
    }

    // 辅助方法：过滤上次连接的设备
    private fun filterOutLastDevice(devices: List<DeviceConnectBean>): List<DeviceConnectBean> {

        // Re-reads SharedPreferences on every call and removes devices by address, not by name.
        val lastBleConnectDevices =
            SpUtils.getString(activity, "lastBleConnectDevices", "")!!
        if (lastBleConnectDevices.isNotEmpty()) {
            val lastDevice = GsonUtils.jsonToBean(
                lastBleConnectDevices,
                DeviceConnectBean::class.java
            )
            if (lastDevice != null) {


                return devices.filter { it.remoteDevice != lastDevice.remoteDevice }
            }
        }
        return devices
    }

    // 辅助方法：停止视频播放
    private fun stopVideoPlaybackIfNeeded() {

        // Acts only while the player is playing; a paused player keeps its URI.
        binding?.layoutPlayer?.let {
            if (it.isPlaying) {
                AppLog.e("播放", "暂停播放")
                it.pause()
                it.setVideoURI(null)
                it.stopPlayback()

            }
        }
    }

    // 辅助方法：更新其他设备文本
    private fun updateOtherDeviceText(deviceCount: Int) {

        binding?.apply {
            // The "other devices" header and count appear only when the last-device tip is
            // visible, meaning a stored device exists.
            if (tvLastDeviceTip?.isVisible == true) {
                tvOtherDevice?.show()
                tvOtherDevice?.text = getString(R.string.other_device) + "($deviceCount)"
            } else {
                tvOtherDevice?.gone()
            }
        }
    }

    // 辅助方法：设置单设备UI
    private fun setupSingleDeviceUI(deviceBean: DeviceConnectBean) {
        // Unlike updateBleConnectUi, this takes the model from the Bluetooth device's own name. If
        // the device or its name is null, the model is null and the video lookup gets "".
        val device = context?.getBluetoothAdapter()?.getRemoteDevice(deviceBean.remoteDevice)
        val split = device?.name?.split("_")
        val model = if (device == null || device.name == null || split == null) {
            null
        } else {
            split[0]
        }
        binding?.apply {
            tvCameraName.text = device?.name
            tvTitle.text = getString(R.string.search_new_device)
            tvDesc.text = getString(R.string.ble_connect_tip)
        }


        val videoPath = CameraConstants.getCameraConnectVideoPath(model ?:"")
        initVideo(videoPath?:"")
    }


    /**
     * Shared by updateProgress and setProgressWithAnimation, and cancelled in onDestroyView.
     */
    private var currentAnimator: ValueAnimator? = null

    /**
     * * 更新连接进度
     * *
     * @param pb 目标进度百分比 (0-100)
     * @param desc 描述文本
     * @param duration 动画持续时间 (毫秒)
     * */
    fun updateProgress(pb: Int, desc: String, duration: Long = 13000) {
        try {

            // The visibility check applies only when a binding exists; with a null binding, the
            // block runs but its view calls do nothing.
            if (binding != null && binding?.layoutPb?.visibility != View.VISIBLE) return

            ThreadUtils.runOnUiThread {
                AppLog.d("连接进度", "updateProgress========" + pb + "========duration========" + duration)

                // 获取当前动画进度
                val currentProgress = (currentAnimator?.animatedValue as? Int) ?: binding?.layoutPb?.progress

                // 仅当新进度大于当前进度时才更新（避免倒退），目标为100时总是更新
                if (pb > (currentProgress ?: 0) || pb == 100) {
                    progress = pb
                    setProgressWithAnimation(pb, duration)
                } else {
                    AppLog.d("连接进度", "Ignoring stale or already achieved progress: $pb <= $currentProgress")
                }

                binding?.tvDesc?.text = desc
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * * 设置进度（带平滑过渡动画）
     *
     * @param targetProgress 目标进度 (0-100)
     * @param duration 动画持续时间（毫秒）
     * */
    private fun setProgressWithAnimation(
        targetProgress: Int,
        duration: Long = 8000
    ) {

        // Posted to mHandler, so mHandler.removeCallbacksAndMessages in onDestroyView can drop a
        // pending start.
        if (binding?.layoutPb != null) mHandler.post {

            // 获取当前进度值
            val currentProgress = (currentAnimator?.animatedValue as? Int) ?: binding?.layoutPb?.progress

            // 如果进度没有变化，则跳过
            if (currentProgress != null && currentProgress == targetProgress) {
                return@post
            }

            // 停止当前动画
            currentAnimator?.let {
                if (it.isRunning) {
                    it.cancel()
                }
            }

            AppLog.d("连接进度", "Start Animation: $currentProgress -> $targetProgress")

            // 创建新的动画
            currentAnimator = ValueAnimator.ofInt(currentProgress ?: 0, targetProgress).apply {
                this@apply.duration = duration
                interpolator = DecelerateInterpolator()

                addUpdateListener { animation ->
                    val animatedValue = animation.animatedValue as Int
                    binding?.layoutPb?.progress = animatedValue
                }
            }
            // 启动动画
            currentAnimator?.start()
        }
    }

    /**
     * * 显示连接失败信息
     * *
     * 描述为空时显示失败原因、设备IP和ssid，否则显示描述并提示重试
     * */
    fun showError(desc: String) {
        // Pushes the bar to 100 in 300 ms. For an empty desc the text is built as connect_fail,
        // then ":1001", then ":<ip>", then "ssid:<name>", with no separator before "ssid".
        updateProgress(100, desc, 300)
        if (desc == "") {

            val realWifiName = getRealWifiName()
            val wifiRemoteIp = SJCamTools.getWifiRemoteIp(App.instance)

            val sb = StringBuilder().apply {
                append("${
                    toResString(
                        R.string.connect_fail
                    )
                }")
                append(":${1001}")
                append(":${wifiRemoteIp}")
                append("ssid:${realWifiName}")

            }
            binding?.tvDesc?.text = sb.toString()

        } else {
            binding?.tvDesc?.text = "${desc},${toResString(R.string.retry)}"
        }

    }

    /**
     * * setListener
     * * @param onBleAdapterItemClick 设备点击事件
     * * @param onDialogDismiss 对话框关闭事件
     * */  fun setListener(
        onBleAdapterItemClick: ((BluetoothDevice?, ssid: String) -> Unit)? = null, // BLE设备连接
        onDialogDismiss: (() -> Unit)? = null
    ) {
        // Replaces any earlier pair of callbacks. Set it before showing the dialog so the first
        // tap reaches the host.
        this.onBleAdapterItemClick = onBleAdapterItemClick
        this.onDialogDismiss = onDialogDismiss
    }
    /**
     * Main-looper handler shared by the progress posts.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Cancels the animator and pending posts before the views go away, so nothing writes to the
     * progress bar afterwards, and clears CameraConstants.isChangeCamera.
     */
    override fun onDestroyView() {

        binding?.apply {
            layoutPb?.removeCallbacks(null)
        }
        CameraConstants.isChangeCamera = false
        currentAnimator?.cancel()
        currentAnimator = null
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Sets the close flag, clears camera network calls and suspends the player before invoking
     * onDialogDismiss, so the host callback runs after all of these.
     */
    override fun onDismiss(dialog: DialogInterface) {
        AppLog.e("相机连接", "========相机连接弹窗==========onDismiss")
        CameraConstants.isCameraDialogClose = true
        CameraFactory.getCamera()?.clearNetCall()
        binding?.layoutPlayer?.suspend()
        super.onDismiss(dialog)
        onDialogDismiss?.invoke()
    }

}
