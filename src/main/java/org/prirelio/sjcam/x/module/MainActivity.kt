/*
 * Hosts four pages (connect, media, live, settings) in a swipe-disabled ViewPager2 that is driven
 * by a bottom tab bar and by EventBus events. The tab position is saved on pause and restored on
 * create, and page changes switch the lazy-fragment visibility flags. Camera Wi-Fi callbacks are
 * rebroadcast as sticky events for the fragments. The activity also owns the loading overlay, the
 * double-back exit, and the teardown of the network helpers, camera socket and keep-alive service.
 */
package org.prirelio.sjcam.x.module

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.wy.lib_xpop.core.BasePopupView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.prirelio.sjcam.x.App
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.adapter.MainMenuAdapter
import org.prirelio.sjcam.x.base.BaseLazyFragment
import org.prirelio.sjcam.x.base.LyCameraControlBaseActivity
import org.prirelio.sjcam.x.bean.BottomMenuEvent
import org.prirelio.sjcam.x.bean.MainMenuTabBean
import org.prirelio.sjcam.x.bean.event.FragmentCameraWifiConnectEvent
import org.prirelio.sjcam.x.bean.event.InitCameraFileSelectEvent
import org.prirelio.sjcam.x.bean.event.JumpHomeEvent
import org.prirelio.sjcam.x.bean.event.StartAlbumEvent
import org.prirelio.sjcam.x.camera.CameraConnectStatus
import org.prirelio.sjcam.x.camera.factory.CameraFactory
import org.prirelio.sjcam.x.camera.network.CameraWifiNetWorkHelper
import org.prirelio.sjcam.x.camera.network.WifiManagerHelper
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.databinding.ActivityMainBinding
import org.prirelio.sjcam.x.ext.postSticky
import org.prirelio.sjcam.x.ext.register
import org.prirelio.sjcam.x.ext.removeStickyEvent
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.ext.unregister
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.module.camera.ConnectFragment
import org.prirelio.sjcam.x.module.main.LiveFragment
import org.prirelio.sjcam.x.module.main.MediaFragment
import org.prirelio.sjcam.x.module.main.SettingMainFragment
import org.prirelio.sjcam.x.receive.StateReceiver
import org.prirelio.sjcam.x.service.WifiKeepAliveService
import org.prirelio.sjcam.x.utils.Android15Utils
import org.prirelio.sjcam.x.utils.SpUtils
import org.prirelio.sjcam.x.utils.toast.ToastUtils
import unnamed.cancelAnim
import unnamed.gone
import unnamed.show
import unnamed.startAnim

class MainActivity : LyCameraControlBaseActivity<ActivityMainBinding>() {

    private var mMenuAdapter: MainMenuAdapter? = null
    /**
     * Index of the selected tab, shared by the tab list and the pager. It is restored in updateTab
     * and written back to SpUtils in onPause.
     */
    private var mCurrentTabPos: Int = 0
    private var mConnectDialog: BasePopupView? = null
    private val intentFilter = IntentFilter()
    private val stateReceiver = StateReceiver()
    /**
     * Last page handled by onPageSelected, or -1 before the first selection, so there is no
     * previous page to hide at first.
     */
    private var lastPosition = -1
    override fun initViewBinding() = ActivityMainBinding.inflate(layoutInflater)

    /**
     * Unregisters the receiver and EventBus, dismisses the dialog, and stops the network, Wi-Fi,
     * camera socket and keep-alive service. All of this sits in one try so that super.onDestroy
     * runs even if a step throws.
     */
    override fun onDestroy() {
        try {
            unregisterReceiver(stateReceiver)
            unregister(this)
            mConnectDialog?.dismiss()

            CameraWifiNetWorkHelper.unRegeditNetWork()
            WifiManagerHelper.getInstance().release()
            CameraFactory.getCamera()?.stopSocketHelper()
            WifiKeepAliveService.stopService(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()

        // A CONNECTING_BIE status is set back to CONNECT_IDE when the activity pauses, while any
        // other status is kept.
        if (CameraConstants.mCurrentConnectStatus == CameraConnectStatus.CONNECTING_BIE) {
            CameraConstants.mCurrentConnectStatus = CameraConnectStatus.CONNECT_IDE
        }
        // Saves the current tab so that updateTab reopens it on the next launch.
        SpUtils.putInt(App.instance, "last_position_key", mCurrentTabPos)
        AppLog.d("fragment底部菜单", "onPause -lastPosition-${mCurrentTabPos}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val fragment = getCurrentFragment()
                if (fragment is MediaFragment) {
                    if (fragment.handleBackPress()) return
                }
                // Back first lets MediaFragment consume the press. After that, a second press
                // within 1 to 1999 ms of the previous one exits. Because mOldExitTime starts at 0,
                // the first press always falls outside the range and shows the toast, for example
                // 5000 ms minus 3800 ms gives 1200 and finishes.
                if (System.currentTimeMillis() - mOldExitTime in 1..1999) {
                    finish()
                } else {
                    ToastUtils.showShort(R.string.press_again_exit.toResString())
                    mOldExitTime = System.currentTimeMillis()
                }
            }
        })
        AppLog.d("MainActivity", "onCreate lastPosition = ${lastPosition}")
        initReceiver()
        register(this)
        initSDK()
        // initTab must run before setCurrentItem, because its updateTab call loads mCurrentTabPos
        // from SpUtils.
        initTab()
        initVp()
        binding.layoutVp.setCurrentItem(mCurrentTabPos, false)
        Android15Utils.setNaviBarCompat(binding.layoutVp)
        Android15Utils.setNaviBarCompat(binding.flBottom)
    }

    override fun initEvent() {
        super.initEvent()
        // 拦截点击事件
        binding.vvLoading.setOnClickListener { }
    }

    private fun initReceiver() {
        try {
            // Listens for Wi-Fi and Bluetooth adapter state changes, handled by StateReceiver and
            // unregistered in onDestroy.
            intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED")
            intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED")
            activity?.registerReceiver(this.stateReceiver, intentFilter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRestart() {
        super.onRestart()
        AppLog.e("当前fragment", "==========当前fragment======${getCurrentFragment()}")
        val currentFragment = getCurrentFragment()
        // Only the connect page is told about a restart; any exception from it is printed and
        // ignored.
        if (currentFragment is ConnectFragment) {
            try {
                currentFragment.reStart()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun initSDK() {
        if (!App.instance.isInitSDK) {
            App.instance.initSdk()
        }
    }

    /**
     * Builds four tabs, with only the first marked selected at first. updateTab then overrides the
     * selection with the saved position.
     */
    private fun initTab() {
        val list: List<MainMenuTabBean> = listOf(
            MainMenuTabBean(
                true,
                R.mipmap.ic_menu1_nor,
                R.mipmap.ic_menu1_sel,
                getString(R.string.main_menu1)
            ),
            MainMenuTabBean(
                false,
                R.mipmap.ic_menu2_nor,
                R.mipmap.ic_menu2_sel,
                getString(R.string.main_menu2)
            ),
            MainMenuTabBean(
                false,
                R.mipmap.ic_menu3_nor,
                R.mipmap.ic_menu3_sel,
                getString(R.string.main_menu3)
            ),
            MainMenuTabBean(
                false,
                R.mipmap.ic_menu4_nor,
                R.mipmap.ic_menu4_sel,
                getString(R.string.main_menu4)
            ),
        )
        binding.ryTab.layoutManager = LinearLayoutManager(ctx).apply {
            this.orientation = LinearLayoutManager.HORIZONTAL
        }
        mMenuAdapter = MainMenuAdapter(list)
        binding.ryTab.adapter = mMenuAdapter
        // Marks only the clicked tab as selected, redraws the list, and jumps the pager without
        // animation, keeping mCurrentTabPos in step.
        mMenuAdapter?.setOnItemClickListener { adapter, view, position ->
            adapter.items.forEach { it.isSel = false }
            adapter.items.forEachIndexed { index, item -> item.isSel = index == position }
            mMenuAdapter?.notifyDataSetChanged()
            binding.layoutVp.setCurrentItem(position, false)
            mCurrentTabPos = position
            AppLog.d("fragment底部菜单", "当前选中===$position")
        }
        updateTab()
    }

    private fun updateTab() {
        // Defaults to 0 (the first tab) when nothing has been saved. The value is used as an index
        // into the four tabs.
        val lastPosition = SpUtils.getInt(App.instance, "last_position_key", 0)
        mCurrentTabPos = lastPosition
        AppLog.d("fragment底部菜单", "==========updateTab=====lastPosition==$lastPosition===")
        mMenuAdapter?.items?.forEachIndexed { index, item -> item.isSel = index == lastPosition }
        mMenuAdapter?.notifyDataSetChanged()
    }

    /**
     * 初始化VP
     */
    private fun initVp() {
        AppLog.d("fragment创建", "==========fragment创建=====initVp=====")
        val list: MutableList<Fragment> = arrayListOf(
            ConnectFragment(),     // 连接页面
            MediaFragment(),       // 媒体
            LiveFragment(),        // 预览
            SettingMainFragment(), // 设置
        )
        binding.layoutVp.apply {
            // Swiping is disabled, so pages change only through tab clicks, the jump events or
            // setCurrentItem.
            this.isUserInputEnabled = false
            // Keeps all four fragments alive offscreen, so switching tabs does not recreate them.
            this.offscreenPageLimit = list.size
            this.adapter = object : FragmentStateAdapter(this@MainActivity) {
                override fun getItemCount(): Int = list.size
                // Returns the fragment instance built above, so each position always maps to the
                // same object.
                override fun createFragment(position: Int): Fragment = list[position]
            }
            this.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                // Tells the previously shown lazy fragment it is hidden and the new one it is
                // visible. For example, going from 0 to 2 hides fragment f0 and shows f2.
                // Reselecting the same position only re-marks it visible.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    AppLog.e("fragment创建", "=======onPageSelected===当前fragment======${position}======lastPosition====${lastPosition}")
                    if (this@MainActivity.lastPosition != -1 && lastPosition != position) {
                        (getFragment(this@MainActivity.lastPosition) as? BaseLazyFragment<*>)?.run {
                            setViewPagerVisibility(false)
                        }
                    }
                    // 页面显示
                    (getCurrentFragment() as? BaseLazyFragment<*>)?.run {
                        setViewPagerVisibility(true)
                    }
                    this@MainActivity.lastPosition = position
                    AppLog.e("fragment创建", "=======onPageSelected===当前fragment======${position}======lastPosition==aaa==${lastPosition}")
                }
            })
        }
    }

    private var mOldExitTime: Long = 0

    // 连接到摄像头网络，再次连接到摄像头上
    override fun onCameraWifiAvailable() {
        AppLog.e("网络连接绑定", "==============MainActivity=====onCameraWifiAvailable====")
        // Sticky, so fragments that register later still receive the latest connection state.
        postSticky(FragmentCameraWifiConnectEvent(true))
    }

    override fun onWifiBreak() {
        AppLog.e("网络连接绑定", "==============MainActivity=====onWifiBreak====")
        postSticky(FragmentCameraWifiConnectEvent(false))
    }

    override fun onCameraEvent(event: Int) {
        // Only camera event code 15 is handled. It asks the visible lazy fragment to request data
        // after a camera shot.
        if (event == 15) {
            (getCurrentFragment() as? BaseLazyFragment<*>)?.run { reqDataAfterCameraTakeClick() }
        }
    }

    /**
     * Height of the bottom bar, which is 0 before layout or while the bar is gone.
     */
    fun getBottomHeight() = binding.flBottom.height

    /**
     * Shows the overlay and starts the Lottie-style animation. An empty txt hides the tip text
     * instead of showing a blank line.
     */
    fun startLoading(txt: String = "") {
        binding.vvLoading.show()
        binding.layoutLoad.startAnim("anim/camera_loading.json")
        if (txt != "") {
            binding.tvTip.show()
            binding.tvTip.text = txt
        } else {
            binding.tvTip.gone()
        }
    }

    fun hideLoading() {
        binding.vvLoading.gone()
        binding.layoutLoad.cancelAnim()
    }

    override fun onCameraWifiDisConnectClick() {
    }

    override fun onWifiNotConnectCancelClick() {
    }

    companion object {
        /**
         * Request code that onActivityResult matches to route scan results to the connect page.
         */
        const val RC_SCAN_SCAN_DEFAULT_MODE = 369
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for this request with null data are dropped. Otherwise the data goes to
        // ConnectFragment.codeScan, and any exception is printed.
        if (requestCode == RC_SCAN_SCAN_DEFAULT_MODE) {
            if (data == null) return
            try {
                (getCurrentFragment() as ConnectFragment).codeScan(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Sticky, so a StartAlbumEvent posted before registration is still delivered. The handler
     * removes the event so it is not delivered again, asks the file selection to reset, and
     * switches to tab 1, the media page.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onStartAlbumEvent(event: StartAlbumEvent) {
        postSticky(InitCameraFileSelectEvent())
        mMenuAdapter?.items?.forEachIndexed { index, item ->
            removeStickyEvent(event)
            item.isSel = index == 1
        }
        mMenuAdapter?.notifyDataSetChanged()
        AppLog.e("ssssss", "=======onStartAlbumEvent===当前fragment======1======lastPosition====${lastPosition}")
        binding.layoutVp.setCurrentItem(1, false)
        mCurrentTabPos = 1
    }

    /**
     * Shows or hides the whole bottom tab bar on request, for example while a fragment is full
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bottomMenuEvent: BottomMenuEvent) {
        if (bottomMenuEvent.show) {
            binding.flBottom.show()
        } else {
            binding.flBottom.gone()
        }
    }

    /**
     * Returns to tab 0, the connect page, and syncs the tab selection and mCurrentTabPos.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJumpHomeEvent(event: JumpHomeEvent) {
        mMenuAdapter?.items?.forEachIndexed { index, item ->
            removeStickyEvent(event)
            item.isSel = index == 0
        }
        mMenuAdapter?.notifyDataSetChanged()
        binding.layoutVp.setCurrentItem(0, false)
        mCurrentTabPos = 0
    }

    /**
     * FragmentStateAdapter tags each fragment "f" plus its item id, which equals the position
     * here. This returns null if that page has not been created yet.
     */
    private fun getFragment(pos: Int) =
        supportFragmentManager.findFragmentByTag("f$pos")

    private fun getCurrentFragment() = getFragment(binding.layoutVp.currentItem)
}
