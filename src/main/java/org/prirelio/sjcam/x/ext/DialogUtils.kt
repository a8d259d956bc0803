/*
 * Builds XPopup center alert dialogs and keeps track of a single tip dialog. showCenterAlertDialog
 * only configures and returns a popup, so the caller must call show on it. The two tip helpers run
 * on the UI thread, dismiss any tracked dialog, create a new one into mTipDialog and then show it.
 * The new dialog's dismiss callback clears the field only while it still holds that same dialog,
 * so a replaced dialog that closes late never clears its successor.
 */
package org.prirelio.sjcam.x.ext

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.Gravity
import com.wy.lib_xpop.XPopup
import com.wy.lib_xpop.core.BasePopupView
import com.wy.lib_xpop.interfaces.SimpleCallback
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.dialog.CenterAlertDialog
import org.prirelio.sjcam.x.utils.ThreadUtils

/**
 * The singleton keeps a popup, which holds its Context, until that popup is dismissed.
 */
@SuppressLint("StaticFieldLeak")
object DialogUtils {


    /**
     * Only one tip dialog is tracked at a time. The reference is cleared when that dialog is
     * dismissed, by back press, dismissTipDialog or the next show replacing it.
     */
    private var mTipDialog:BasePopupView?=null


     /**
      * Returns an unshown popup. The navigation bar color is set on XPopup before the builder
      * runs, so it applies to this popup and to any later one until it is set again. The popup
      * closes on back press but not on an outside touch.
      */
     fun showCenterAlertDialog(ctx: Context,
                        title: String,
                        isBlack: Boolean = false,
                        cancelText: Int = R.string.cancel,
                        okText: Int = R.string.confirm,
                        bgDrawable: Int= R.drawable.shape_dialog_bg,
                        titleTextColor: Int= R.color.black,
                        tvCancelTextColor: Int= R.color.black,
                        confirmTextColor: Int= R.color.color_399EFE,
                        isOnlyShowContent: Boolean = false,
                        isCheckBoxTip: Boolean = false,
                        tipText: String = "",
                        tipGravity: Int=Gravity.CENTER,
                        onUnOk: () -> Unit,
                        onOk: () -> Unit,
                        onCheck: (Boolean) -> Unit = {},
                        onDialogDismiss: () -> Unit = {}):BasePopupView
     {
         val dialogView: CenterAlertDialog
         val blackBar:Boolean=isBlack
         val navigationBarColor:Int
         if (blackBar) {
             navigationBarColor = toColor(R.color.black)
         } else {
             navigationBarColor = toColor(R.color.white)
         }
         XPopup.setNavigationBarColor(navigationBarColor)
         val popupCallback:XPopup.Builder = (XPopup.Builder(ctx).enableDrag(true)
             .setPopupCallback(object : SimpleCallback() {
                 /**
                  * 开始显示
                  */
                 override fun beforeShow(popupView: BasePopupView) {
                     super.beforeShow(popupView)
                 }

                 override fun onDismiss(popupView: BasePopupView?) {
                     super.onDismiss(popupView)
                     onDialogDismiss()
                 }
             }))
             .hasNavigationBar(true)
             .dismissOnBackPressed(true)
             .dismissOnTouchOutside(false)
             .maxWidth(getScreenWidth(ctx))
         // Each callback is wrapped in its own lambda, and onOk and onUnOk are passed through
         // separately from onDialogDismiss, which fires on every kind of dismissal.
         dialogView = CenterAlertDialog(ctx,title,cancelText, okText, false, titleTextColor,
             bgDrawable,tvCancelTextColor,confirmTextColor,tipText,tipGravity,
                 {onUnOk()},
             {onOk()},
             {onCheck(it)},isOnlyShowContent, isCheckBoxTip)

         return popupCallback.asCustom(dialogView)
    }

    /**
     * Uses every default, with no checkbox handling, and the returned popup still has to be shown.
     */
    fun showCenterAlertDialogSimple(ctx: Context,title: String,tipText: String = "", onUnOk: () -> Unit,onOk: () -> Unit,onDialogDismiss: () -> Unit):BasePopupView
    {
        return showCenterAlertDialog(ctx, title, onUnOk = onUnOk, onOk = onOk, onCheck = {}, onDialogDismiss = onDialogDismiss, tipText = tipText)
    }



    fun showHintTipDialog(activity: Activity, tip: String, tipGravity: Int=Gravity.CENTER,onUnOk: (() -> Unit)?=null,onClick: (() -> Unit)?=null)
    {
        // Dismissing, creating and showing happen together on the UI thread, so only one tip
        // dialog is ever tracked.
        ThreadUtils.runOnUiThread(Runnable {
            if (isWifiTipDialogShowing())
            {
                dismissTipDialog()
            }
            createWifiTipDialog(ctx = activity, title = activity.getString(R.string.hint_tip), tip = tip, tipGravity = tipGravity,activity=activity,onUnOk = onUnOk,onClick = onClick)
            showWifiTipDialog(activity)
        })
    }

    fun showTitleHintTipDialog(activity: Activity, title: String,tip: String, tipGravity: Int=Gravity.CENTER,okTxt:Int=R.string.confirm,onCancelTxt:Int=R.string.cancel,onClick: (() -> Unit)?=null,onUnOk: (() -> Unit)?=null)
    {
        ThreadUtils.runOnUiThread(Runnable {
            if (isWifiTipDialogShowing())
            {
                dismissTipDialog()
            }
            createWifiTipDialog(ctx = activity, title = title, tip = tip, tipGravity = tipGravity,activity=activity, okTxt = okTxt,onCancelTxt = onCancelTxt, onUnOk = onUnOk,onClick = onClick)
            showWifiTipDialog(activity)
        })
    }

    /**
     * Shows only whether a reference is held, not whether the popup is on screen.
     */
    private fun isWifiTipDialogShowing():Boolean
    {
        return mTipDialog!=null
    }


    private fun createWifiTipDialog(ctx: Context, title: String,tip: String, tipGravity: Int,activity: Activity,okTxt:Int=R.string.confirm,onCancelTxt:Int=R.string.cancel,onUnOk: (() -> Unit)?=null,onClick: (() -> Unit)?=null)
    {
        // If the activity is finishing or destroyed, no dialog is built and mTipDialog keeps its
        // previous value, which is null after a replacing show.
        if (activity.isFinishing||activity.isDestroyed)
        {
            return
        }
        // dialog is declared before it is assigned so that the dismiss lambda captures the
        // variable. By the time a dismissal fires, the variable holds this popup, and the identity
        // check works.
        var dialog: BasePopupView? = null
        dialog = showCenterAlertDialog(ctx, title, onUnOk = {
            if (onUnOk!=null){
                onUnOk()
            }
        }, onOk = {
            Log.d("iiiiii","onClick")
            if (onClick!=null){
                onClick()
            }
        }, onCheck = {

        }, onDialogDismiss = { if (mTipDialog === dialog) mTipDialog = null }, tipText = tip,tipGravity = tipGravity, cancelText = onCancelTxt,okText = okTxt)
        // Storing happens after creation; the earlier dismissTipDialog call already released the
        // previous dialog.
        mTipDialog = dialog

    }

    private fun showWifiTipDialog(activity: Activity)
    {
        // The activity is checked again because it can finish between creation and show, and then
        // the popup is dropped without being shown.
        if (activity.isFinishing||activity.isDestroyed)
        {
            mTipDialog =null
            return
        }
        mTipDialog?.show()
    }


    fun dismissTipDialog()
    {
        if (mTipDialog!=null){
            // The field is cleared here as well as in the dismiss callback, so the reference is
            // released even if that callback runs later or not at all.
            mTipDialog?.dismiss()
            mTipDialog =null
        }
    }

}
