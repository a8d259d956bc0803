/*
 * Shows a bottom sheet listing the conditions still unmet before a camera connection: Wi-Fi on,
 * the GPS provider on and location permission, plus either the Bluetooth switch and (Android 12+)
 * Bluetooth scan/connect permission for a BLE connection, or camera permission otherwise. initView
 * builds the list once and drops entries already satisfied. Tapping an entry opens a system
 * settings screen, or shows a tip popup that leads to a runtime permission request. onResume,
 * reqPermission and the permission callbacks remove entries as they become satisfied, and each of
 * these paths ends in initUi, which closes the sheet once hasAllPermission reports every condition
 * met. A caller-supplied callback runs on every dismiss.
 */
package org.prirelio.sjcam.x.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.ViewGroup

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.wy.lib_xpop.XPopup
import com.wy.lib_xpop.core.BasePopupView

import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.adapter.CameraPermissionReqListAdapter
import org.prirelio.sjcam.x.base.BaseBottomDialogFragment
import org.prirelio.sjcam.x.bean.CameraConnectPermissionBean
import org.prirelio.sjcam.x.camera.tools.SJCamTools
import org.prirelio.sjcam.x.databinding.DialogCameraReqPermissionBinding
import org.prirelio.sjcam.x.ext.DialogUtils
import org.prirelio.sjcam.x.ext.dp2px
import org.prirelio.sjcam.x.ext.isBluetoothEnabled
import org.prirelio.sjcam.x.ext.isBluetoothSupported
import org.prirelio.sjcam.x.ext.jumpBle
import org.prirelio.sjcam.x.ext.jumpWifiSetting
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.utils.SpUtils

class CameraPermissionReqDialogFragment : BaseBottomDialogFragment<DialogCameraReqPermissionBinding>() {
    /**
     * Set in initView and used only to ask whether the GPS provider is enabled; every use is
     * null-safe, so a missing manager counts as "not enabled".
     */
    private var locationManager: LocationManager? = null
    private var isPermissionReqClick = false
    /**
     * Holds only the entries whose condition is still unmet. Entries are keyed by the pType
     * strings ("is_wifi", "GPS_PROVIDER", "ACCESS_COARSE_LOCATION", "BleSWICH",
     * "BLUETOOTH_CONNECT", "CAMERA"), and every removal and click branch matches on these
     * literals. Renaming a key therefore means changing all of those places together.
     */
    internal val permissionReqList = mutableListOf<CameraConnectPermissionBean>()
    /**
     * The same adapter instance is attached to the RecyclerView and given permissionReqList. Later
     * code edits that list in place and then calls the adapter's notify methods itself.
     */
    private val mReqPermissionAdapter: CameraPermissionReqListAdapter by lazy { CameraPermissionReqListAdapter() }
    /**
     * The single explanatory popup shown before a runtime request. Each branch decides whether to
     * reuse it or build a new one, and the popup's trailing lambda resets this field to null.
     */
    private var mTipDialog: BasePopupView? = null
    /**
     * Chooses between the Bluetooth entries and the camera entry when the list is built. It also
     * changes which checks hasAllPermission requires.
     */
    private var isBleConnect = false
    /**
     * Caller-supplied listener, invoked from onDismiss; set through setDialogDismiss.
     */
    private var onDialogDismiss: (() -> Unit?)? = null

    companion object {
        private const val ARG_IS_BLE = "is_ble"

        /**
         * Stores the flag in the arguments bundle, so it survives fragment recreation; onCreate
         * reads it back from there.
         */
        fun newInstance(isBle: Boolean): CameraPermissionReqDialogFragment {
            val fragment = CameraPermissionReqDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean(ARG_IS_BLE, isBle)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DialogCameraReqPermissionBinding {
        return DialogCameraReqPermissionBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // Looked up before initPermissionReqList runs, because the GPS entry's initial state is
        // read from this manager.
        locationManager = context?.applicationContext?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        initPermissionReqList()
        setDialogMaxHeight()
        // The close button dismisses without checking any condition. dismissAllowingStateLoss
        // avoids the exception a plain dismiss throws once state has been saved.
        binding?.ivClose?.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun initEvent() {
    }

    override fun getDialogConfig(): DialogConfig {
        // The 438 dp height is converted to pixels by dp2px; width fills the parent and the sheet
        // sits at the bottom.
        return DialogConfig(
            width = ViewGroup.LayoutParams.MATCH_PARENT,
            height = 438f.dp2px(),
            gravity = android.view.Gravity.BOTTOM,
            theme = R.style.BottomSheetDialogWithTransparent
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to false (camera-permission mode) when the fragment has no arguments, for
        // example when it is constructed directly instead of through newInstance.
        isBleConnect = arguments?.getBoolean(ARG_IS_BLE, false) ?: false
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Closes any tip popup still showing so it does not outlive the sheet, then notifies the
        // caller.
        mTipDialog?.dismiss()
        onDialogDismiss?.invoke()
    }
    override fun onResume() {
        super.onResume()
        // Deferred with post so the check runs from the list view's message queue after resume
        // finishes, which is typically when the user returns from a settings screen opened by a
        // list tap.
        binding?.ryPermissionReqList?.post {
            // Only the GPS-provider entry is rechecked on resume. Other entries stay listed until
            // reqPermission or a permission callback removes them, although initUi still evaluates
            // every condition.
            if (locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true) {
                //只有开了GPS才可以允许
                if (permissionReqList.removeAll { it.pType == "GPS_PROVIDER" }) {
                    mReqPermissionAdapter.notifyDataSetChanged()
                }
            }
            // Runs whether or not an entry was removed, so the sheet can close even if stale rows
            // are still listed.
            initUi()
        }
    }

    /**
     * Re-evaluates only the Wi-Fi, Bluetooth-switch and Bluetooth-permission entries, using the
     * switch state passed in by the caller, then drops those now satisfied. Example: with list
     * [is_wifi, BleSWICH, BLUETOOTH_CONNECT], Wi-Fi now on, isBleOpen false and both Bluetooth
     * permissions granted, two entries are flagged and removed, leaving [BleSWICH]. GPS, location
     * and camera entries keep their flags.
     */
    fun reqPermission(isBleOpen: Boolean) {
        // Does nothing when the adapter has no items, that is, when every entry is already gone or
        // no list has been submitted yet.
        if (mReqPermissionAdapter.items.isEmpty()) return
        permissionReqList.forEach {
            when (it.pType) {
                "is_wifi" -> {
                    //判断wifi是否开启
                    it.isReq = SJCamTools.isWifiOpened(context)
                }

                "BleSWICH" -> {
                    it.isReq = isBleOpen
                }

                "BLUETOOTH_CONNECT" -> {
                    it.isReq = context?.let { con ->
                        XXPermissions.isGranted(
                            con,
                            Permission.BLUETOOTH_SCAN,
                            Permission.BLUETOOTH_CONNECT
                        )
                    } ?: false
                }
            }
        }
        // Removes every flagged entry, including one flagged earlier by another path.
        permissionReqList.removeAll { item: CameraConnectPermissionBean ->
            item.isReq
        }
        AppLog.d("CameraPermissionReqListAdapter", "permissionReqList size = ${permissionReqList.size}")
        // Refreshes the whole list because several positions may have disappeared at once.
        mReqPermissionAdapter.notifyDataSetChanged()
        initUi()
    }

    /**
     * Builds the entries in a fixed order: Wi-Fi, GPS provider and location permission, then
     * either the Bluetooth entries or the camera entry. Each entry starts with isReq set to
     * whether its condition already holds. Clearing first keeps repeated calls from adding
     * duplicates.
     */
    private fun initPermissionReqList() {
        permissionReqList.clear()
        permissionReqList.add(
            CameraConnectPermissionBean(
                title = toResString(R.string.wi_fi_req_permission_title),
                content = toResString(R.string.wi_fi_req_permission_content),
                isReq = SJCamTools.isWifiOpened(context),
                pType = "is_wifi"
            )
        )
        permissionReqList.add(
            CameraConnectPermissionBean(
                title = toResString(R.string.location_server_req_permission_title),
                content = toResString(R.string.location_server_req_permission_content),
                isReq = locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false,
                pType = "GPS_PROVIDER"
            )
        )
        // The location entry reuses the location-service content text. isGranted with two
        // permissions is true only when both fine and coarse location are granted.
        permissionReqList.add(
            CameraConnectPermissionBean(
                title = toResString(R.string.gps_req_permission),
                content = toResString(R.string.location_server_req_permission_content),
                isReq = context?.let {
                    XXPermissions.isGranted(
                        it,
                        Permission.ACCESS_FINE_LOCATION,
                        Permission.ACCESS_COARSE_LOCATION
                    )
                } ?: false,
                pType = "ACCESS_COARSE_LOCATION"
            )
        )
        // Bluetooth entries are added only when the device reports Bluetooth support; on a device
        // without it, BLE mode lists no Bluetooth row.
        if (isBleConnect) {
            context?.let { ctx ->
                if (ctx.isBluetoothSupported) {
                    permissionReqList.add(
                        CameraConnectPermissionBean(
                            title = toResString(R.string.ble_req_permission_title),
                            content = toResString(R.string.wi_fi_req_permission_content),
                            isReq = isBluetoothEnabled(context),
                            pType = "BleSWICH"
                        )
                    )
                    // Bluetooth scan/connect are runtime permissions only from Android 12 (API 31,
                    // VERSION_CODES.S), so older versions get no such entry.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S) {
                        permissionReqList.add(
                            CameraConnectPermissionBean(
                                title = toResString(R.string.ble_search_req_permission_title),
                                content = toResString(R.string.ble_search_req_permission_content),
                                isReq = context?.let {
                                    XXPermissions.isGranted(
                                        it,
                                        Permission.BLUETOOTH_SCAN,
                                        Permission.BLUETOOTH_CONNECT
                                    )
                                } ?: false,
                                pType = "BLUETOOTH_CONNECT"
                            )
                        )
                    }
                }
            }
        } else {
            // In non-BLE mode, camera permission takes the place of the Bluetooth entries.
            permissionReqList.add(
                CameraConnectPermissionBean(
                    title = toResString(R.string.camera_req_permission_title),
                    content = toResString(R.string.camera_req_permission_content),
                    isReq = context?.let {
                        XXPermissions.isGranted(
                            it,
                            Permission.CAMERA
                        )
                    } ?: false,
                    pType = "CAMERA"
                )
            )
        }
        binding?.ryPermissionReqList?.adapter = mReqPermissionAdapter
        // Drops entries that are already satisfied. Example: non-BLE mode with Wi-Fi on, GPS off,
        // location granted and camera denied builds four entries; two are flagged, leaving
        // [GPS_PROVIDER, CAMERA], so the log line below prints size 2.
        permissionReqList.removeAll {
            it.isReq
        }
        AppLog.d("CameraPermissionReqListAdapter", " size -- ${permissionReqList.size}")
        mReqPermissionAdapter.submitList(permissionReqList)
        // Position i indexes permissionReqList directly, which relies on the adapter's items and
        // this list staying in step.
        mReqPermissionAdapter.setOnItemClickListener { _, _, i ->
            isPermissionReqClick = true
            AppLog.d("CameraPermissionReqListAdapter", " pType -- ${permissionReqList[i].pType}   pos = $i")
            // Switch-type entries (Wi-Fi, GPS, Bluetooth switch) open a system screen and are
            // rechecked later. Permission entries show a tip popup first and request the
            // permission only after the user confirms.
            when (permissionReqList[i].pType) {
                "is_wifi" -> {
                    context?.let {
                        jumpWifiSetting(it)
                    }
                }
                "BLUETOOTH_CONNECT" -> {
                    context?.let {
                        //安卓12以上
                        if (!XXPermissions.isGranted(
                                it,
                                Permission.BLUETOOTH_SCAN,
                                Permission.BLUETOOTH_CONNECT
                            )
                        ) {
                            // A popup left showing is closed and dropped, so a new one is built
                            // with this entry's texts and callbacks.
                            if (mTipDialog?.isShow == true) {
                                mTipDialog?.dismiss()
                                mTipDialog = null
                            }
                            if (mTipDialog == null) {
                                // "Cancel" only marks the entry unmet and closes the popup,
                                // leaving the row in place. "OK" starts the runtime request.
                                mTipDialog = DialogUtils.showCenterAlertDialog(
                                    ctx = it,
                                    title = toResString(R.string.hint_tip),
                                    tipText = toResString(R.string.ble_req_tip),
                                    onUnOk = {
                                        permissionReqList[i].isReq = false
                                        mTipDialog?.dismiss()
                                    },
                                    onOk = {
                                        XXPermissions.with(it).permission(Permission.BLUETOOTH_SCAN, Permission.BLUETOOTH_CONNECT)
                                            .request(object : OnPermissionCallback {
                                                override fun onGranted(
                                                    permissions: MutableList<String>,
                                                    allGranted: Boolean
                                                ) {
                                                    // A partial grant leaves the entry listed.
                                                    if (!allGranted) return
                                                    binding?.ryPermissionReqList?.post {
                                                        // notifyDataSetChanged and initUi run only when a
                                                        // row was actually removed.
                                                        if (permissionReqList.removeAll { item ->
                                                                    item.pType == "BLUETOOTH_CONNECT"
                                                            }) {
                                                            mReqPermissionAdapter.notifyDataSetChanged()
                                                            initUi()
                                                        }
                                                    }

                                                }

                                                override fun onDenied(
                                                    permissions: MutableList<String>,
                                                    doNotAskAgain: Boolean
                                                ) {
                                                    super.onDenied(permissions, doNotAskAgain)
                                                    // A denial keeps the row and marks it unmet.
                                                    permissionReqList[i].isReq = false
                                                    // Records the denial in shared preferences; the
                                                    // location grant path writes an empty value to the
                                                    // same key.
                                                    SpUtils.putString(context,"isStoragePermissionDenied","1")
                                                    // Once the system will no longer prompt, a confirm
                                                    // popup offers the app's permission settings screen
                                                    // instead.
                                                    if (doNotAskAgain) {
                                                        XPopup.Builder(context).asConfirm(
                                                            toResString(R.string.hint_tip),
                                                            toResString(R.string.ble_req_tip),
                                                            toResString(R.string.cancel),
                                                            toResString(R.string.confirm),
                                                            {
                                                                XXPermissions.startPermissionActivity(
                                                                    it,
                                                                    Permission.BLUETOOTH_SCAN,
                                                                    Permission.BLUETOOTH_CONNECT
                                                                )
                                                                // initUi runs right after the settings screen is
                                                                // started, before the user changes anything there,
                                                                // so it closes the sheet only if every condition
                                                                // already holds.
                                                                initUi()
                                                            },
                                                            null,
                                                            false
                                                        ).show()
                                                    }
                                                }
                                            })
                                    },
                                    onCheck = { }
                                ) {
                                    mTipDialog = null
                                }
                            }
                            mTipDialog?.apply {
                                show()
                            }
                        }
                    }
                    // Runs immediately after the tap, before any request result arrives, and
                    // redraws only the tapped row.
                    mReqPermissionAdapter.notifyItemChanged(i)
                }
                "ACCESS_COARSE_LOCATION" -> {
                    context?.let {
                        if (!XXPermissions.isGranted(
                                it,
                                Permission.ACCESS_FINE_LOCATION,
                                Permission.ACCESS_COARSE_LOCATION
                            )
                        ) {
                            // Unlike the Bluetooth and camera branches, this one closes a showing
                            // popup but does not clear the field. A new popup is built only when
                            // mTipDialog is already null; otherwise the existing instance is shown
                            // again.
                            mTipDialog?.apply {
                                if (isShow)
                                    dismiss() // 关闭弹窗
                            }
                            if (mTipDialog == null) {
                                mTipDialog = DialogUtils.showCenterAlertDialog(
                                    ctx = it,
                                    title = toResString(R.string.hint_tip),
                                    tipText = toResString(R.string.location_req_tip),
                                    onUnOk = {
                                        permissionReqList[i].isReq = false
                                        mTipDialog?.dismiss()
                                    },
                                    onOk = {
                                        XXPermissions.with(it).permission(Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)
                                            .request(object : OnPermissionCallback {
                                                override fun onGranted(
                                                    permissions: MutableList<String>,
                                                    allGranted: Boolean
                                                ) {
                                                    if (allGranted) {
                                                        // A full grant resets the preference value that the
                                                        // denial branches set to "1".
                                                        SpUtils.putString(context,"isStoragePermissionDenied","")
                                                        // Unlike the Bluetooth and camera branches, the
                                                        // removal here is not posted. The refresh and initUi
                                                        // run even if nothing was removed.
                                                        permissionReqList.removeAll { item ->
                                                            item.pType == "ACCESS_COARSE_LOCATION"
                                                        }
                                                        mReqPermissionAdapter.notifyDataSetChanged()
                                                        initUi()
                                                    }
                                                }

                                                override fun onDenied(
                                                    permissions: MutableList<String>,
                                                    doNotAskAgain: Boolean
                                                ) {
                                                    super.onDenied(permissions, doNotAskAgain)
                                                    permissionReqList[i].isReq = false
                                                    SpUtils.putString(context,"isStoragePermissionDenied","1")
                                                    if (doNotAskAgain) {
                                                        XPopup.Builder(it).asConfirm(
                                                            toResString(R.string.hint_tip),
                                                            toResString(R.string.location_req_tip),
                                                            toResString(R.string.cancel),
                                                            toResString(R.string.confirm),
                                                            {
                                                                XXPermissions.startPermissionActivity(
                                                                    it,
                                                                    Permission.ACCESS_FINE_LOCATION,
                                                                    Permission.ACCESS_COARSE_LOCATION
                                                                )
                                                                // Inside the confirm listener, dismiss() resolves to
                                                                // this fragment's DialogFragment.dismiss, so the
                                                                // whole sheet closes after the settings screen is
                                                                // opened.
                                                                dismiss()
                                                            },
                                                            null,
                                                            false
                                                        ).show()
                                                    }
                                                }
                                            })
                                    },
                                    onCheck = { }
                                ) {
                                    mTipDialog = null
                                }
                            }
                            mTipDialog?.apply {
                                show()
                            }
                        }
                    }
                    // Same immediate single-row redraw as in the Bluetooth branch.
                    mReqPermissionAdapter.notifyItemChanged(i)
                }
                "CAMERA" -> {
                    context?.let {
                        if (!XXPermissions.isGranted(
                                it,
                                Permission.CAMERA
                            )
                        ) {
                            // As in the Bluetooth branch, a showing popup is closed and dropped
                            // before a new one is built.
                            if (mTipDialog?.isShow == true) {
                                mTipDialog?.dismiss()
                                mTipDialog = null
                            }
                            if (mTipDialog == null) {
                                mTipDialog = DialogUtils.showCenterAlertDialog(
                                    ctx = it,
                                    title = toResString(R.string.hint_tip),
                                    tipText = toResString(R.string.camera_req_permission_content),
                                    onUnOk = {
                                        permissionReqList[i].isReq = false
                                        mTipDialog?.dismiss()
                                    },
                                    onOk = {
                                        XXPermissions.with(it).permission(Permission.CAMERA)
                                            .request(object : OnPermissionCallback {
                                                override fun onGranted(
                                                    permissions: MutableList<String>,
                                                    allGranted: Boolean
                                                ) {
                                                    // A partial grant leaves the camera entry listed.
                                                    if (!allGranted) return
                                                    // Posted like the Bluetooth grant path. initUi runs
                                                    // only if a camera row was removed.
                                                    binding?.ryPermissionReqList?.post {
                                                        if (permissionReqList.removeAll { item ->
                                                                    item.pType == "CAMERA"
                                                            }) {
                                                            mReqPermissionAdapter.notifyDataSetChanged()
                                                            initUi()
                                                        }
                                                    }
                                                }

                                                override fun onDenied(
                                                    permissions: MutableList<String>,
                                                    doNotAskAgain: Boolean
                                                ) {
                                                    super.onDenied(permissions, doNotAskAgain)
                                                    // A denial keeps the row. This branch writes no
                                                    // preference value.
                                                    permissionReqList[i].isReq = false
                                                    // When the system will no longer prompt, the confirm
                                                    // popup offers the app's permission settings screen;
                                                    // initUi then runs immediately, as in the Bluetooth
                                                    // branch.
                                                    if (doNotAskAgain) {
                                                        XPopup.Builder(context).asConfirm(
                                                            toResString(R.string.hint_tip),
                                                            toResString(R.string.ble_req_tip),
                                                            toResString(R.string.cancel),
                                                            toResString(R.string.confirm),
                                                            {
                                                                XXPermissions.startPermissionActivity(
                                                                    it,
                                                                    Permission.CAMERA
                                                                )
                                                                initUi()
                                                            },
                                                            null,
                                                            false
                                                        ).show()
                                                    }
                                                }
                                            })
                                    },
                                    onCheck = { }
                                ) {
                                    mTipDialog = null
                                }
                            }
                            mTipDialog?.apply {
                                show()
                            }
                        }
                    }
                    // Same immediate single-row redraw as the other permission branches.
                    mReqPermissionAdapter.notifyItemChanged(i)
                }
                "GPS_PROVIDER" -> {
                    // Opens the system location-source settings. The row is removed by onResume
                    // after return, once the GPS provider reports enabled.
                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).also {
                        context?.startActivity(it)
                    }
                }
                "BleSWICH" -> {
                    context?.let {
                        // The BleSWICH row is removed only when reqPermission is later called with
                        // isBleOpen true.
                        jumpBle(it)
                    }
                }
            }
        }
    }


    /**
     * Registers the callback run on every dismiss, whether from the close button, initUi's
     * auto-close or the location settings path. Passing null clears it.
     */
    fun setDialogDismiss(
        onDialogDismiss: (() -> Unit?)? = null
    ) {
        this.onDialogDismiss = onDialogDismiss
    }

    /**
     * Combines every requirement into one answer. All four branches require Wi-Fi on, the GPS
     * provider enabled, and both fine and coarse location granted. BLE mode adds Bluetooth
     * enabled, plus scan/connect permission on API 31+; non-BLE mode adds camera permission on
     * every API level. isGranted with several permissions is true only if all are granted. A null
     * locationManager makes the GPS check false through the elvis fallback, which binds tighter
     * than &&.
     */
    private fun hasAllPermission(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= 31) { //安卓12以上
            if (isBleConnect) {
                if (XXPermissions.isGranted(
                        context,
                        Permission.BLUETOOTH_SCAN,
                        Permission.BLUETOOTH_CONNECT,
                        Permission.ACCESS_FINE_LOCATION,
                        Permission.ACCESS_COARSE_LOCATION
                    )
                    && SJCamTools.isWifiOpened(context)
                    && isBluetoothEnabled(context)
                    && locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
                ) {
                    return true
                } else {
                    return false
                }
            } else {
                if (XXPermissions.isGranted(
                        context,
                        Permission.CAMERA,
                        Permission.ACCESS_FINE_LOCATION,
                        Permission.ACCESS_COARSE_LOCATION
                    )
                    && SJCamTools.isWifiOpened(context)
                    && locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
                ) {
                    return true
                } else {
                    return false
                }
            }
        } else {
            if (isBleConnect) {
                if (SJCamTools.isWifiOpened(context)
                    && isBluetoothEnabled(context)
                    && XXPermissions.isGranted(
                        context,
                        Permission.ACCESS_FINE_LOCATION,
                        Permission.ACCESS_COARSE_LOCATION
                    )
                    && locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
                ) {
                    return true
                } else {
                    return false
                }
            } else {
                if (XXPermissions.isGranted(
                        context,
                        Permission.CAMERA,
                        Permission.ACCESS_FINE_LOCATION,
                        Permission.ACCESS_COARSE_LOCATION
                    )
                    && SJCamTools.isWifiOpened(context)
                    && locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
                ) {
                    return true
                } else {
                    return false
                }
            }
        }
    }

    /**
     * Called after each list change. When hasAllPermission is true, the sheet closes through
     * dismissAllowingStateLoss, which reaches onDismiss and the caller's callback. Nothing happens
     * while the fragment has no context.
     */
    internal fun initUi() {
        context?.let {
            if (hasAllPermission(it)) {
                dismissAllowingStateLoss()
            }
        }
    }
}
