/*
 * Drives the camera connection screen, switching between a connect layout (Bluetooth and QR-scan
 * entry points) and a connected layout that shows the current camera. The connection work itself
 * is delegated to CameraConnectUtils, which reports progress back through the
 * CameraConnectUiUpdateListener installed in initEvent. Connection state is shared through globals
 * in CameraConstants, chiefly mCurrentConnectStatus and isChangeCamera, which this fragment both
 * reads and overwrites. initView registers for EventBus and, once layout has run, calls initFirst,
 * which picks either the first-install guide masks or the home check. EventBus events and
 * visibility callbacks then re-evaluate the connection and update the UI, and onDestroyView undoes
 * the registration and pending work.
 */
package org.prirelio.sjcam.x.module.camera

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.wy.lib_xpop.XPopup
import com.wy.lib_xpop.core.BasePopupView

import me.samlss.lighter.Lighter
import me.samlss.lighter.parameter.LighterParameter
import me.samlss.lighter.parameter.MarginOffset
import me.samlss.lighter.shape.RectShape

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.base.BaseLazyFragment
import org.prirelio.sjcam.x.bean.event.FragmentCameraWifiConnectEvent
import org.prirelio.sjcam.x.bean.event.JumpHomeEvent
import org.prirelio.sjcam.x.bean.event.ReqPermissionStateEvent
import org.prirelio.sjcam.x.camera.CameraConnectStatus
import org.prirelio.sjcam.x.camera.bean.CameraInfoModel
import org.prirelio.sjcam.x.camera.factory.CameraFactory
import org.prirelio.sjcam.x.camera.network.CameraWifiNetWorkHelper
import org.prirelio.sjcam.x.camera.network.LYCameraProtocol
import org.prirelio.sjcam.x.camera.network.WifiManagerHelper
import org.prirelio.sjcam.x.camera.utils.CameraConnectUtils
import org.prirelio.sjcam.x.camera.utils.CameraDialogUtils
import org.prirelio.sjcam.x.camera.utils.cameraConnect.CameraConnectUiUpdateListener
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.constant.CameraConstants.isCameraDialogClose
import org.prirelio.sjcam.x.constant.CameraConstants.connectCameraError
import org.prirelio.sjcam.x.constant.CameraConstants.isConnectFragmentShowDialog
import org.prirelio.sjcam.x.constant.CameraConstants.isCameraConnectBySplash
import org.prirelio.sjcam.x.constant.CameraConstants.isChangeCamera
import org.prirelio.sjcam.x.constant.CameraConstants.mCurrentConnectStatus
import org.prirelio.sjcam.x.constant.CameraConstants.mWifiRetryConnectCount
import org.prirelio.sjcam.x.constant.CameraConstants.notShowCameraControlLoading
import org.prirelio.sjcam.x.databinding.FragmentConnectBinding
import org.prirelio.sjcam.x.dialog.TipsDialog
import org.prirelio.sjcam.x.ext.jumpBle
import org.prirelio.sjcam.x.ext.register
import org.prirelio.sjcam.x.ext.unregister
import org.prirelio.sjcam.x.ext.pauseGif
import org.prirelio.sjcam.x.ext.loadGif
import org.prirelio.sjcam.x.ext.toColor
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.ext.dip2px
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.module.MainActivity
import org.prirelio.sjcam.x.utils.Android15Utils
import org.prirelio.sjcam.x.utils.BgSwitcherUtils
import org.prirelio.sjcam.x.utils.LoadingUtils
import org.prirelio.sjcam.x.utils.RomUtils
import org.prirelio.sjcam.x.utils.ScreenUtils
import org.prirelio.sjcam.x.utils.SpUtils
import org.prirelio.sjcam.x.utils.StatusBarUtil

import unnamed.gone
import unnamed.show
import unnamed.inVisible

/**
 * A single onClick, dispatching on view id, handles every button on both the connect and connected
 * layouts.
 */
class ConnectFragment : BaseLazyFragment<FragmentConnectBinding>(), View.OnClickListener {
    override fun inflateLayout(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ): FragmentConnectBinding {
        return FragmentConnectBinding.inflate(inflater, container, attachToParent)
    }


    companion object {
        const val TAG = "ConnectFragment"
    }
    /**
     * Set only by bleScanFail and cleared in onWifiStateEvent once Bluetooth is reported on, so a
     * Bluetooth-on event triggers a rescan only after a scan has failed.
     */
    private var isBleScanFail:Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        // The keep-screen-on flag goes on the host activity's window, not the fragment, so it
        // covers whatever that window shows.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
        CameraWifiNetWorkHelper.regeditNetWork()
        // Stays true while this fragment is the shown one; onFragmentHide clears it and
        // onFragmentShow sets it again.
        isConnectFragmentShowDialog = true
        notShowCameraControlLoading = false
        activity?.apply {
            // mConnectUtils is built at construction, but it needs the activity and
            // childFragmentManager before any connect call; if the activity is null here, this
            // step is skipped.
            mConnectUtils.setContext(this,childFragmentManager)
        }
    }

    override fun onStart() {
        super.onStart()
        AppLog.e("fragment切换","onStart")
        // Resets the protocol singleton's cancel flag every time the fragment starts, so network
        // work is not treated as cancelled after a restart.
        LYCameraProtocol.getInstance().setIsCancelNetwork(false)
    }
    override fun onStop() {
        super.onStop()
        AppLog.e("fragment切换","onStop")
        // Stops the colour animation while the fragment is not visible; the switcher object itself
        // is kept until onDestroyView.
        stopBleColorSwitch()
    }

    override fun onDestroyView() {
        // A null token removes every pending runnable and message on mHandler, so nothing posted
        // to it can touch the binding after the view is gone.
        mHandler.removeCallbacksAndMessages(null)
        binding.flParent.removeCallbacks(null)
        mNetTipsDialog?.dismiss()
        mNetTipsDialog = null
        // The switcher holds a view from the destroyed layout, so the reference is dropped here
        // and a new one is created on the next scan.
        mColorSwitcher = null
        LoadingUtils.closeDialog()
        // Pairs with register() in initView; the subscriber methods use binding, so they must stop
        // receiving events before the view is destroyed.
        unregister()
        super.onDestroyView()
    }

    private var mNetTipsDialog: BasePopupView?=null
    private var mColorSwitcher: BgSwitcherUtils?=null
    private var mConnectUtils= CameraConnectUtils(this)
    private var isFirst = true
    private var isRefreshConnectedShadowLayout = false
    private var isRefreshConnectingShadowLayout = false
    private var isBleConnect : Boolean = true
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    private var mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Re-checks the connection only for the listed statuses. When the camera is connected and the
     * connected layout is not yet visible, it releases camera dialogs and switches to the
     * connected UI. When the camera is not connected, it falls back to the connect UI, except
     * during a BLE scan. For example, with status CONNECTING_BIE and no connection, nothing
     * changes, so the running scan keeps its screen.
     */
    fun reStart(){
        AppLog.e("网络连接绑定","===========reStart======当前相机状态===="+ mCurrentConnectStatus)
        if (mCurrentConnectStatus == CameraConnectStatus.CONNECT_IDE||
            mCurrentConnectStatus == CameraConnectStatus.CONNECTING_BLE_FAIL||
            mCurrentConnectStatus == CameraConnectStatus.CONNECTING_BIE||
            mCurrentConnectStatus == CameraConnectStatus.CONNECT_NET_DISCONNECT||
            mCurrentConnectStatus == CameraConnectStatus.CONNECTING_CODE_SCAN_WIFI||
            mCurrentConnectStatus == CameraConnectStatus.CONNECT_SUCCESS){
            activity?.let {
                CameraFactory.isCameraConnection(it) { isConnect, error ->
                    if (isConnect){
                        // The visibility check stops a repeated reStart from re-running the dialog
                        // release and network registration when the connected layout is already
                        // showing.
                        val isVisibility = binding.layoutConnected.visibility
                        if (isVisibility != View.VISIBLE) {
                            CameraDialogUtils.release()
                            CameraWifiNetWorkHelper.regeditNetWork()
                            showConnectedUi()
                            showConnected()
                        }
                    }else{
                        if (mCurrentConnectStatus != CameraConnectStatus.CONNECTING_BIE) {
                            showConnectUi()
                        }
                    }
                }

            }
        }
    }

    override fun initView() {
        initBleSearchTipUi()

        // Registers for EventBus before the subscriber methods can fire; the matching unregister
        // is in onDestroyView.
        register()
        // Pushes the top views below the status bar and keeps the bottom menus clear of the
        // navigation bar.
        StatusBarUtil.addMarginTopEqualStatusBarHeight(binding.tvTop)
        StatusBarUtil.addMarginTopEqualStatusBarHeight(binding.layoutConnectedTop)
        Android15Utils.setNaviBarCompat(binding.layoutBleConnectedMenu)
        Android15Utils.setNaviBarCompat(binding.layoutConnectMenu)
        Android15Utils.setNaviBarCompat(binding.layoutConnectedBottom)
        initUi()
    }
    override fun onFragmentHide() {
        super.onFragmentHide()
        AppLog.e("fragment切换","onHide")
        isConnectFragmentShowDialog = false
        showStopBleScanUi()
        // A running BLE scan is released when the fragment hides. The status is then forced to
        // CONNECTING_BLE_FAIL in every case, so reStart treats it as re-checkable and the
        // Bluetooth-off branch of onWifiStateEvent no longer matches.
        if (mCurrentConnectStatus == CameraConnectStatus.CONNECTING_BIE) {
            mConnectUtils.release()
        }
        mCurrentConnectStatus = CameraConnectStatus.CONNECTING_BLE_FAIL

    }
    override fun onFragmentShow() {
        super.onFragmentShow()
        val firstInstall = SpUtils.getString(context, "isFirstInstall", "")
        // The key stays empty until the first-install guide finishes (initCodeHighLight writes
        // "1"), so while the guide is pending, showing the fragment does nothing here.
        if (firstInstall!!.isNotEmpty()) {
            AppLog.e("fragment切换","onShow")
            isConnectFragmentShowDialog = true
            // Without a splash-time connection, every network binding is dropped and control
            // stops. Otherwise startCameraControl checks the Wi-Fi and may open the control
            // screen.
            if (!isCameraConnectBySplash){
                WifiManagerHelper.getInstance().unBindAllNetWork()
                return
            }
            startCameraControl()
        }

    }

    /**
     * Appends the tip resource text and a newline to whatever the view already holds.
     * LinkMovementMethod lets any clickable spans in that text respond to taps.
     */
    private fun initBleSearchTipUi() {
        val strTipStart = SpannableString(R.string.ble_connect_tip_start.toResString())
        val builderStart = SpannableString("\n")
        binding.tvBleConnectTipStart.apply {
            append(strTipStart)
            append(builderStart)
            movementMethod = LinkMovementMethod.getInstance()
        }
    }


    private fun initUi() {
        val model = Build.MODEL
        AppLog.e("手机","======phoneModel==========="+model+"=====BRAND===="+RomUtils.getBrand()+"=====MANUFACTURER======"+RomUtils.getManufacturer())
        val brand = "${RomUtils.getBrand()} $model"
        //适配一加
        binding.flParent.post {
            if (!isSafe()) return@post
            val layoutParams = binding.flParent.layoutParams as FrameLayout.LayoutParams
            // Only an exact match on this brand-and-model string gets a raw 54 bottom margin;
            // every other device gets 54.dip2px().
            if (brand == "oneplus PKG110") {
                layoutParams.setMargins(0, 0, 0, 54)
            } else {
                layoutParams.setMargins(0, 0, 0, 54.dip2px())
            }
            binding.flParent.layoutParams = layoutParams
            // The listener removes itself on its first callback, so initFirst runs once per view
            // creation, after the new margins have been laid out.
            binding.flParent.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.flParent.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    initFirst()
                }
            })
        }

        //适配底部light toolbar 50处
        binding.layoutConnected.post {
            if (!isSafe()) return@post
            val layoutParams = binding.layoutConnected.layoutParams as FrameLayout.LayoutParams
            if (brand == "oneplus PKG110") {
            } else {
                // A negative bottom margin, (-50).dip2px(), pulls the connected layout downward;
                // the matched device keeps its params unchanged.
                layoutParams.setMargins(0, 0, 0, (-50).dip2px())
            }
            binding.layoutConnected.layoutParams = layoutParams
        }
        //适配小屏相机图标
        adjustConnectedLayoutWeights()
    }
    /**
     * 调整已连接页面中 layoutConnectedTop（权重 2f）与 layoutConnectedBottom 的权重：
     * 非高屏为 1f，高屏或无 context 时为 0.8f；LayoutParams 不是 LinearLayout.LayoutParams 时不处理
     */
    private fun adjustConnectedLayoutWeights() {
        val context = this.ctx
        val bottomWeight = if (context != null && !ScreenUtils.isHighScreen(context)) 1f else 0.8f

        val layoutConnectedBottom = binding.layoutConnectedBottom
        val layoutConnectedTop = binding.layoutConnectedTop
        val bottomParams = layoutConnectedBottom.layoutParams as? LinearLayout.LayoutParams
        val topParams = layoutConnectedTop.layoutParams as? LinearLayout.LayoutParams

        if (bottomParams != null && topParams != null) {
            topParams.weight = 2f
            // With a top weight of 2, a bottom weight of 1f gives the bottom 1/3 of the weighted
            // space, while 0.8f gives it 0.8/2.8, about 28.6%.
            bottomParams.weight = bottomWeight
            layoutConnectedBottom.layoutParams = bottomParams
            layoutConnectedTop.layoutParams = topParams
        }
    }

    override fun initEvent() {
        binding.run {

            layoutBleConnect.setOnClickListener(this@ConnectFragment)
            btnBleConnect.setOnClickListener(this@ConnectFragment)

            layoutCodeConnect.setOnClickListener(this@ConnectFragment)
            btnJump.setOnClickListener(this@ConnectFragment)

            vvBleConnected.setOnClickListener(this@ConnectFragment)
            vvCodeConnected.setOnClickListener(this@ConnectFragment)

            btnToCameraControl.setOnClickListener(this@ConnectFragment)
        }
        // Bridges connect-progress callbacks to the views. isChangeCamera decides which circle is
        // animated or reset: vvBleConnected on the connected layout when changing cameras, or
        // vvBle on the connect layout otherwise.
        mConnectUtils.setUiUpdateListener(object : CameraConnectUiUpdateListener {
            override fun showConnectUi() {
                this@ConnectFragment.showConnectUi()
            }

            override fun onBleStartUi() {
                if(isChangeCamera){
                    AppLog.e("蓝牙连接","=========已连接=======开启已连接蓝牙动画")
                    // Animates the Bluetooth circle on the connected layout, because a camera
                    // change starts from that screen.
                    mColorSwitcher = BgSwitcherUtils(binding.vvBleConnected).apply {
                        start()
                    }
                }else{
                    bleScanUi()
                }
            }

            override fun onStopBleUi() {
                if (isChangeCamera){
                    this@ConnectFragment.stopBleColorSwitch()
                    binding.vvBleConnected.setBackgroundResource(R.drawable.shape_oval_blue)
                }else{
                    this@ConnectFragment.stopBleColorSwitch()
                    this@ConnectFragment.showStopBleScanUi()
                }
            }

            override fun showStopBleScanUi() {
                this@ConnectFragment.showStopBleScanUi()
                // Resets the connected-layout circle as well when the scan was started by a camera
                // change.
                if(isChangeCamera) binding.vvBleConnected.setBackgroundResource(R.drawable.shape_oval_blue)

            }

            override fun bleScanFailUi() {
                if (isChangeCamera){
                    this@ConnectFragment.stopBleColorSwitch()
                    binding.vvBleConnected.setBackgroundResource(R.drawable.shape_oval_blue)
                }else{
                    // Shows the full failure state only on the connect layout; during a camera
                    // change, only the circle animation is stopped.
                    this@ConnectFragment.bleScanFail()
                }
            }

            override fun onCameraConnect(model: CameraInfoModel) {
                // The work is run through runOnUiThread because it touches views. It launches
                // CameraControlActivity first and then fills the connected layout with the
                // reported model.
                activity?.runOnUiThread {
                    activity?.let {
                        it.startActivity(Intent(it, CameraControlActivity::class.java))
                    }
                    showConnected(model)
                    if(isChangeCamera)  binding.vvBleConnected.setBackgroundResource(R.drawable.shape_oval_blue)
                }

            }
        })
    }

    /**
     * An absent or empty "isFirstInstall" key means the guide has not been completed, so the guide
     * masks are shown instead of the home check.
     */
    internal fun initFirst() {
        //是否是第一次安装启动
        val firstInstall = SpUtils.getString(context, "isFirstInstall", "")
        if (firstInstall.isNullOrEmpty()) {
            //第一次启动
            initBleHighLight()
        } else {
            initHomeUi()
        }
    }

    private fun initHomeUi() {
        context?.let {
            // A splash-time connection is used once and the flag is then cleared; later calls
            // always ask CameraFactory.
            if (isCameraConnectBySplash){
                showConnectedUi()
                showConnected()
                isCameraConnectBySplash = false
            }else{
                CameraFactory.isCameraConnection(it){ isConnect,error->
                    if (!isSafe()) {
                        return@isCameraConnection
                    }
                    if (isConnect){
                        showConnectedUi()
                        showConnected()
                    }else{
                        showConnectUi()
                        // Auto-starts a BLE connect only on the first failed check. If the
                        // storage-permission marker is "1", the early return leaves isFirst true,
                        // so a later call tries again.
                        if (isFirst) {
                            val storagePermissionDenied = SpUtils.getString(activity, "isStoragePermissionDenied", "")
                            if(storagePermissionDenied.equals("1")) return@isCameraConnection
                            initBleConnect()
                            isFirst = false
                        }
                    }


                }
            }
        }
    }

    /**
     * 首次安装时的引导蒙版：高亮蓝牙连接入口和蓝牙连接按钮，点击蒙版后显示扫码连接引导
     */
    private fun initBleHighLight() {
        // Both highlights are shown together in one mask; tapping it chains to the scan-code guide
        // in initCodeHighLight.
        val lightBleParameter = LighterParameter.Builder()
            .setHighlightedViewId(R.id.layout_ble_connect)
            .setTipLayoutId(R.layout.view_ble_connect_guide)
            .setShapeXOffset(41f)
            .setShapeYOffset(16f)
            .setLighterShape(RectShape(16f, 16f, 0f))
            .setTipViewRelativeDirection(3)
            .setTipViewRelativeOffset(MarginOffset(-205,0,75,0))
            .build()
        val codeBleParameter = LighterParameter.Builder()
            .setHighlightedViewId(R.id.btn_ble_connect)
            .setTipLayoutId(R.layout.view_btn_connect_guide)
            .setShapeXOffset(41f)
            .setShapeYOffset(16f)
            .setLighterShape(RectShape(16f, 16f, 0f))
            .setTipViewRelativeDirection(2)
            .setTipViewRelativeOffset(MarginOffset(20,0,0,75))
            .build()
        Lighter
            .with(activity)
            .setBackgroundColor(R.color.color_alpha_74_01070D.toColor())
            .addHighlight(
                lightBleParameter,
                codeBleParameter
            ).setOnClickListener {
                initCodeHighLight()//弹出下一个蒙版
            }
            .show()
    }

    /**
     * 扫码连接引导蒙版，点击后标记已完成首次安装引导并开始连接
     */
    private fun initCodeHighLight() {
        val codeBleParameter = LighterParameter.Builder()
            .setHighlightedViewId(R.id.layout_code_connect)
            .setTipLayoutId(R.layout.view_code_guild)
            .setShapeXOffset(41f)
            .setShapeYOffset(16f)
            .setLighterShape(RectShape( 16f, 16f, 0f))
            .setTipViewRelativeDirection(3)
            .setTipViewRelativeOffset(MarginOffset(0,-98,0,0))
            .build()
        Lighter
            .with(activity)
            .setBackgroundColor(R.color.color_alpha_74_01070D.toColor())
            .addHighlight(
                codeBleParameter
            ).setOnClickListener{
                //标记第一次安装启动
                SpUtils.putString(context, "isFirstInstall", "1")
                // After the guide is marked done, a splash-time connection with the phone on
                // camera Wi-Fi goes straight to the connected UI; any other case starts a BLE
                // connect.
                if (isCameraConnectBySplash){
                    val currentCtx = ctx
                    if (currentCtx != null && CameraFactory.isConnectCameraWifi(currentCtx)){
                        showConnectedUi()
                        showConnected(CameraFactory.currentCameraInfo)
                        return@setOnClickListener
                    }
                }
                initBleConnect()

            }
            .show()
    }
    /**
     * 蓝牙连接
     */
    private fun initBleConnect() {
        // Every Bluetooth entry point in this fragment (clicks, the guide, rescans, the
        // permission-dialog retry) funnels through this call.
        mConnectUtils.connectionByBle()
    }

    private fun bleScanFail() {
        // Recorded so that a later Bluetooth-on event in onWifiStateEvent retries the scan.
        isBleScanFail = true
        stopBleColorSwitch()
        binding.layoutBleConnectedMenu.gone()
        binding.layoutConnectMenu.show()
        // Re-enables the Bluetooth entry and shows the failure tips and the jump button, so the
        // user can retry or leave.
        binding.layoutBleConnect.isEnabled = true
        //停止加载gif动图
        binding.ivBle.pauseGif()
        binding.ivBle.setImageResource(R.mipmap.ic_ble_connect_bg)
        binding.vvBle.setBackgroundResource(R.drawable.shape_oval_blue)
        binding.tvBleTip1.gone()
        binding.tvBleTip2.gone()
        binding.tvBleTip3.gone()
        binding.tvBleTip4.show()
        binding.tvBleTip5.show()
        binding.btnJump.show()
    }
    /**
     * 蓝牙连接UI变化
     */
    private fun bleScanUi() {
        // Disabled during the scan so repeated taps cannot start a second one; showStopBleScanUi
        // and bleScanFail enable it again.
        binding.layoutBleConnect.isEnabled = false
        binding.layoutConnectMenu.show()
        binding.layoutBleConnectedMenu.inVisible() //面板隐藏占位
        mColorSwitcher = BgSwitcherUtils(binding.vvBle).apply {
            start()
        }
        binding.tvBleTip1.show()
        binding.tvBleTip2.show()
        binding.tvBleTip3.show()
        binding.tvBleTip4.gone()
        binding.tvBleTip5.gone()
        binding.btnJump.gone()
        //加载gif动图
        ctx?.let {
            // The animated image is loaded from the app's assets only while a context is
            // available.
            binding.ivBle.loadGif(it, "file:///android_asset/anim/blue_link.gif")
        }
    }

    /**
     * Reverses bleScanUi's menu, animation and image changes, but leaves the tip texts as they
     * were.
     */
    private fun showStopBleScanUi() {
        stopBleColorSwitch()
        binding.layoutBleConnect.isEnabled = true
        binding.layoutConnectMenu.gone()
        binding.layoutBleConnectedMenu.visibility = View.VISIBLE
        binding.ivBle.pauseGif()
        binding.vvBle.setBackgroundResource(R.drawable.shape_oval_blue)

    }

    private fun stopBleColorSwitch() {
        mColorSwitcher?.stop()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_jump -> {
                activity?.jumpBle()
            }

            R.id.layout_ble_connect,
            R.id.btn_ble_connect -> {
                // Starts a fresh connection rather than a camera change; the retry count is reset
                // so the new attempt starts from zero.
                isChangeCamera = false // 切换相机标识符
                isBleConnect = true // 切换相机标识符
                AppLog.d(TAG,"===ConnectFragment==onClick==相机连接= $mCurrentConnectStatus")
                mWifiRetryConnectCount = 0
                if (isBleConnect){
                    initBleConnect()
                } else {
                    initScanCodeConnect()
                }
            }



            //扫码连接
            R.id.layout_code_connect -> {
                isChangeCamera = false// 切换相机标识符
                isBleConnect = false // 切换相机标识符
                mWifiRetryConnectCount = 0
                showCameraConnectTip()
            }

            R.id.btn_to_camera_control -> {//进入相机界面
                isCameraDialogClose = false
                // A running BLE scan is stopped before reconnecting over Wi-Fi. The error flag is
                // cleared and a loading dialog is shown, and the connect call uses the last camera
                // SSID stored in preferences.
                if (CameraConstants.mCurrentConnectStatus == CameraConnectStatus.CONNECTING_BIE){
                    //停止扫描
                    mConnectUtils.releaseBle()
                }
                connectCameraError = false
                startLoading(R.drawable.shape_camera_control_loading_bg_white)
                ctx?.let {

                    val mCurrentSSID = SpUtils.getString(it, "currentConnectCameraSSID", "")
                    mConnectUtils.connectCamera(mCurrentSSID!!)
                }
            }

            R.id.vv_ble_connected ->{
                // Changing cameras from the connected screen sets status CONNECT_CHANGE and passes
                // isAgain = true, so the scan path uses startScanByChangeCamera. isChangeCamera
                // also makes onCameraWifiConnectEvent skip the next event.
                isChangeCamera = true
                isBleConnect = true //默认进入蓝牙连接
                mWifiRetryConnectCount = 0
                mCurrentConnectStatus = CameraConnectStatus.CONNECT_CHANGE
                showCameraConnectTip(true)
            }

            R.id.vv_code_connected ->{
                isChangeCamera = true
                isBleConnect = false
                mWifiRetryConnectCount = 0
                mCurrentConnectStatus = CameraConnectStatus.CONNECT_CHANGE
                showCameraConnectTip(true)
            }
        }
    }

    private fun showCameraConnectTip(isAgain: Boolean = false) {

        activity?.let {
            // A stored true for this key skips the tip dialog and connects at once.
            val spTip = SpUtils.getBoolean(it,"NET_NOT_SCAN_TIPS",false)
            if ((spTip)) {
                if (isBleConnect){
                    initBleConnect()
                }else{
                    initScanCodeConnect(isAgain)
                }
            } else {
                // Any existing dialog is dismissed and rebuilt, so its confirm action uses the
                // current isAgain value, while isBleConnect is read at click time.
                if (mNetTipsDialog != null) {
                    mNetTipsDialog?.dismiss()
                    mNetTipsDialog = null
                }
                if (mNetTipsDialog == null) {
                    mNetTipsDialog = XPopup.Builder(activity)
                        .asCustom(TipsDialog(it, R.string.connect_tip.toResString(),"NET_NOT_SCAN_TIPS")
                            .setOnConfirmListener {
                                if (isBleConnect){
                                    initBleConnect()
                                }else{
                                    initScanCodeConnect(isAgain)
                                }
                            })
                }
                mNetTipsDialog?.show()
            }
        }
    }

    private fun initScanCodeConnect(isAgain: Boolean = false) {
        // Both scan paths use request code RC_SCAN_SCAN_DEFAULT_MODE. The scan result returns
        // through codeScan.
        if (!isAgain)mConnectUtils.startScan(MainActivity.RC_SCAN_SCAN_DEFAULT_MODE)
        else mConnectUtils.startScanByChangeCamera(MainActivity.RC_SCAN_SCAN_DEFAULT_MODE)
    }
    /**
     * 处理扫描二维码回调
     */
    fun codeScan(data: Intent?) {
        // Forwards the scan result Intent, which may be null, unchanged to mConnectUtils.
        mConnectUtils.codeScan(data)
    }

    private fun showConnected(cameraInfoModelBean: CameraInfoModel?=null) {
        // If the status is mid hand-off from BLE to Wi-Fi, the scan UI is stopped before the
        // connected layout is shown.
        if (CameraConstants.mCurrentConnectStatus == CameraConnectStatus.CONNECTING_BLE_CONNECT_WIFI){
            showStopBleScanUi()
        }
        AppLog.e("相机连接成功","====ConnectFragment=====showConnected======准备执行showConnectedUi========")
        showConnectedUi()
        // With no model given, it asks CameraFactory and reads currentCameraInfo. If connected but
        // no info is held, it just shows the connected layout; if not connected, it falls back to
        // the connect UI.
        if (cameraInfoModelBean == null){
            ctx?.let {
                CameraFactory.isCameraConnection(it){ isConnect,error->
                    if (isConnect){
                        if (CameraFactory.currentCameraInfo != null){
                            // A null camera name becomes "" and is shown as-is, since it contains
                            // neither mapped pattern.
                            val cameraName = CameraFactory.currentCameraInfo?.cameraName ?: ""
                            binding.ivCameraImg.setImageResource(CameraConstants.getDeviceImg(cameraName))
                            var cameraNamePrefix = cameraName
                            // The same display-name mapping as for a given model is applied.
                            if (cameraName.contains("SJ10_580")) {
                                cameraNamePrefix = "SJ11"
                            }else if (cameraName.contains("SJ20_580")) {
                                cameraNamePrefix = "SJ20"
                            }
                            binding.tvCameraName.setText(cameraNamePrefix)
                        }else{
                            showConnectedUi()
                        }
                    }else{
                        showConnectUi()
                    }

                }
            }
        }else{
            AppLog.e("相机连接成功","====ConnectFragment=====showConnected======显示showConnectedUi========")
            val cameraName = cameraInfoModelBean.cameraName ?: ""
            binding.ivCameraImg.setImageResource(CameraConstants.getDeviceImg(cameraName))
            var cameraNamePrefix = cameraName
            // Display names are mapped: a name containing "SJ10_580" shows as "SJ11", and one
            // containing "SJ20_580" shows as "SJ20".
            if (cameraName.contains("SJ10_580")) {
                cameraNamePrefix = "SJ11"
            }else if (cameraName.contains("SJ20_580")) {
                cameraNamePrefix = "SJ20"
            }
            binding.tvCameraName.setText(cameraNamePrefix)
        }
    }

    private fun showConnectedUi() {
        // Swaps the layouts only; mCurrentConnectStatus is left unchanged, unlike in
        // showConnectUi.
        isRefreshConnectedShadowLayout = true
        binding.apply {
            layoutConnect.gone()
            layoutConnected.show()
        }
    }

    private fun showConnectUi() {
        // Returning to the connect screen always resets the shared status to CONNECT_IDE and
        // closes both the connect and loading dialogs.
        mCurrentConnectStatus = CameraConnectStatus.CONNECT_IDE
        CameraDialogUtils.dismissConnectDialog()
        isRefreshConnectingShadowLayout = true
        LoadingUtils.closeDialog()
        binding.layoutConnect.show()
        binding.layoutConnected.gone()
        AppLog.e("dialog====dismiss","=============showConnectUi")
    }

    private fun startLoading(dialogBg:Int) {
        // Shows nothing when the fragment has no activity.
        activity?.let {
            LoadingUtils.showLoading(
                it,
                dialogBg = dialogBg
            )
        }

    }

    private fun isSafe():Boolean{
        // Checked in async callbacks before they touch binding, so results that arrive after
        // detach are dropped.
        return isAdded && !isDetached && context != null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCameraWifiConnectEvent(event: FragmentCameraWifiConnectEvent) {
        AppLog.e("网络连接绑定", "=====ConnectFragment====onCameraWifiConnectEvent========"+event.isWifiConnect +"==========当前相机状态===="+ mCurrentConnectStatus)
        AppLog.e("网络连接绑定", "是否切换相机======="+ isChangeCamera)
        // A camera change consumes exactly one Wi-Fi event: the flag is cleared and the event is
        // ignored.
        if (isChangeCamera) {
            isChangeCamera = false // 切换相机标识符
            return
        }
        if (!event.isWifiConnect) { //wifi未成功
            // The test passes for every status except CONNECTING_BLE_CONNECT_WIFI, since
            // CONNECTING_CODE_SCAN_WIFI already satisfies the first clause, so a failure during
            // the BLE-to-Wi-Fi hand-off leaves the screen as it is.
            if (mCurrentConnectStatus != CameraConnectStatus.CONNECTING_BLE_CONNECT_WIFI||mCurrentConnectStatus == CameraConnectStatus.CONNECTING_CODE_SCAN_WIFI) {
                CameraDialogUtils.dismissConnectDialog()
                showConnectUi()
            }
        } else {//成功
            showConnected(CameraFactory.currentCameraInfo)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJumpHomeEvent(event: JumpHomeEvent) {
        // Re-runs the home check: splash flag first, then a fresh connection query.
        initHomeUi()
    }

    /**
     * 已连接相机wifi时直接进入相机界面
     */
    private fun startCameraControl() {
        ctx?.let {
            // Opens the control screen only when the phone is on camera Wi-Fi; otherwise it shows
            // the connect screen. Nothing happens without a context.
            if (CameraFactory.isConnectCameraWifi(it)){
                activity?.let {
                    it.startActivity(Intent(it, CameraControlActivity::class.java))
                }
            }else{
                showConnectUi()
            }

        }
    }
    /**
     * 蓝牙未打开，位置权限打开前都会提示。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWifiStateEvent(event: ReqPermissionStateEvent) {
        AppLog.e("StateReceiver","=====ConnectFragment=========ReqPermissionStateEvent====")
        // Bluetooth turned off during a scan marks the scan failed, stops the scan UI and opens
        // the permission dialog, whose callback retries the BLE connect.
        if (!event.isBleOpen && mCurrentConnectStatus == CameraConnectStatus.CONNECTING_BIE) {//需要打开
            mCurrentConnectStatus = CameraConnectStatus.CONNECTING_BLE_FAIL
            showStopBleScanUi()
            activity?.let {
                CameraDialogUtils.showPermissionReqDialog(it,it.supportFragmentManager,true,{
                    initBleConnect()
                })
            }

        } else if (event.isBleOpen && isBleScanFail) {
            initBleConnect()//蓝牙开启后，进行蓝牙扫描判断
            isBleScanFail = false
        }
        // Any open permission dialog is told the current Bluetooth state, whichever branch above
        // ran.
        if (CameraDialogUtils.getPermissionReqDialog() != null) {
            CameraDialogUtils.getPermissionReqDialog()?.reqPermission(event.isBleOpen)
        }
    }

    override fun observeViewModel() {}

}
