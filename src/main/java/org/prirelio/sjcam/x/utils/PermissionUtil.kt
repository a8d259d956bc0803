/*
 * Runs an action only after Android runtime permissions are held, using XXPermissions for the
 * checks and XPopup confirm dialogs for the prompts. Both public checks pass their own permission
 * array into checkPermission. If every permission is already granted, the action runs at once.
 * Otherwise an explanatory dialog comes first, and accepting it starts the system request. A
 * permanent denial leads to a second dialog that opens the permission settings page, while a
 * normal denial or dismissing the first dialog calls the optional callbacks.
 */
package org.prirelio.sjcam.x.utils

import android.Manifest
import android.content.Context
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.wy.lib_xpop.XPopup
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.log.AppLog

object PermissionUtil {

    /**
     * isGranted checks this whole set, so one missing entry sends the caller through the dialog
     * path.
     */
    private val permissions = arrayOf(
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    )

    private val bleScanPermission = arrayOf(
        Manifest.permission.BLUETOOTH_SCAN,
    )

    /**
     *@param reqPermissionTips 权限通知内容
     */
    fun checkBleScanPermission(
        context: Context, reqPermissionTips: String, onRes: () -> Unit,
        onDenied: (() -> Unit)? = null,
        cancel: (() -> Unit)? = null
    ) {
        checkPermission(context, bleScanPermission, reqPermissionTips, onRes, onDenied, cancel)
    }

    /**
     *@param reqPermissionTips 权限通知内容
     */
    fun checkStoragePermission(
        context: Context, reqPermissionTips: String, onRes: () -> Unit,
        onDenied: (() -> Unit)? = null,
        cancel: (() -> Unit)? = null
    ) {
        checkPermission(context, permissions, reqPermissionTips, onRes, onDenied, cancel)
    }

    private fun checkPermission(
        context: Context,
        permissionList: Array<String>,
        reqPermissionTips: String,
        onRes: () -> Unit,
        onDenied: (() -> Unit)? = null,
        cancel: (() -> Unit)? = null
    ) {
        // The already-granted path calls onRes synchronously and shows no dialog.
        if (XXPermissions.isGranted(context, permissionList)) {
            onRes()
        } else {
            try {
                XPopup.Builder(context)
                    .asConfirm(
                        R.string.permission_prompt.toResString(),
                        reqPermissionTips,
                        R.string.not_yet.toResString(),
                        R.string.enable_permissions.toResString(),
                        {
                            XXPermissions.with(context)
                                .permission(permissionList)
                                .request(object : OnPermissionCallback {
                                    override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                                        // If only some permissions are granted, onRes is not
                                        // called here.
                                        if (allGranted) {
                                            onRes()
                                        }
                                    }

                                    override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                                        super.onDenied(permissions, doNotAskAgain)
                                        // After "don't ask again" the system request no longer
                                        // appears, so a second dialog offers the settings page
                                        // instead; onDenied is not called on this path.
                                        if (doNotAskAgain) {
                                            XPopup.Builder(context)
                                                .asConfirm(R.string.permission_prompt.toResString(), reqPermissionTips,
                                                    R.string.not_yet.toResString(),
                                                    R.string.enable_permissions.toResString(),
                                                    {
                                                        // Receives only the list passed to onDenied, not the
                                                        // full requested set.
                                                        XXPermissions.startPermissionActivity(context, permissions)
                                                    }, null, false)
                                                .show()
                                        } else {
                                            onDenied?.invoke()
                                        }
                                    }
                                })
                        }, {
                            // Dismissing the first dialog only logs and calls cancel; no
                            // permission request is made.
                            AppLog.d("MediaFragment", "取消权限")
                            cancel?.invoke()
                        }, false
                    ).show()
            } catch (e: Exception) {
                // If building or showing the dialog throws, the stack trace is printed and none of
                // the callbacks run.
                e.printStackTrace()
            }
        }
    }

}
