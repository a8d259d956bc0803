/*
 * A centered popup that shows the consent text for the user agreement and privacy policy and
 * records whether the user accepts. onCreate builds the message by appending six string pieces to
 * one TextView. Two of those pieces carry ClickableSpans that open WebActivity with a fixed
 * address and a localized title, and LinkMovementMethod is set so that those spans receive taps.
 * Cancel ends the process with System.exit(0). Confirm stores true under the "PrivacyDialog" key
 * through SpUtils, calls the optional positive listener and then dismisses. The popup's size is
 * computed as fractions of the screen size through XPopupUtils.
 */
package org.prirelio.sjcam.x.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.wy.lib_xpop.animator.PopupAnimator
import com.wy.lib_xpop.core.CenterPopupView
import com.wy.lib_xpop.util.XPopupUtils
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.module.WebActivity
import org.prirelio.sjcam.x.utils.SpUtils

class PrivacyDialog(context: Context) : CenterPopupView(context) {
    /**
     * Set through setOnPositiveListener; while it is null, confirming only saves the flag and
     * dismisses.
     */
    private var mOnPositiveListener: OnPositiveListener? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_private
    }

    override fun onCreate() {
        super.onCreate()
        //用户协议
        var tvp = findViewById<TextView>(R.id.protocol_tv)
        //前文字体
        var str0 = SpannableString(context.getString(R.string.splash_xy_content1))
        //用户协议点击事件
        val str1 = SpannableString(context.getString(R.string.user_policy2))
        // The span runs from 0 to str1.length, so the whole phrase is tappable;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link.
        str1.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                // The default link styling is applied first and then overridden, so the link shows
                // as blue text without an underline.
                super.updateDrawState(ds)
                //设置点击域名颜色
                ds.color = Color.BLUE
                //设置去掉下划线
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                //设置点击事件逻辑
                val intent = Intent(activity, WebActivity::class.java)
                // The extras carry the page address and title under WebActivity's EX_URL and
                // EX_TITLE keys.
                val bundle = Bundle()
                //跳转链接
                bundle.putString(WebActivity.EX_URL, "https://docs.example/app/user_agreement.html")
                //标题
                bundle.putString(WebActivity.EX_TITLE, R.string.user_policy.toResString())
                intent.putExtras(bundle)
                activity.startActivity(intent)
            }
        }, 0, str1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //用户协议连接字体
        val str2 = SpannableString(R.string.and.toResString())
        //隐私协议点击事件
        val str3 = SpannableString(R.string.private_policy2.toResString())
        // Same styling and navigation as the agreement link, but pointing to the privacy policy
        // page and title.
        str3.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                //设置点击域名颜色
                ds.color = Color.BLUE
                //设置去掉下划线
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                //设置点击事件逻辑
                val intent = Intent(activity, WebActivity::class.java)
                val bundle = Bundle()
                bundle.putString(WebActivity.EX_URL, "https://docs.example/app/privacy_policy.html")
                bundle.putString(WebActivity.EX_TITLE, R.string.private_policy.toResString())
                intent.putExtras(bundle)
                activity.startActivity(intent)
            }
        }, 0, str3.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //用户协议连接后字体
        val str5 = SpannableString(R.string.splash_xy_content2.toResString())
        //用户协议连接后字体
        val str6 = SpannableString(R.string.splash_xy_content3.toResString())
        // The order builds the sentence: intro text, agreement link, connector word, privacy link,
        // then the two trailing pieces; changing the order scrambles the message.
        tvp.append(str0);
        tvp.append(str1);
        tvp.append(str2);
        tvp.append(str3);
        tvp.append(str5);
        tvp.append(str6);
        //url生效
        tvp.movementMethod = LinkMovementMethod.getInstance();
        // Declining kills the process at once with System.exit(0), and no preference is written.
        findViewById<View>(R.id.action_cancel).setOnClickListener {
            System.exit(0)
        }
        findViewById<View>(R.id.action_confirm).setOnClickListener {
            // The flag is saved before the listener runs, so the listener already sees acceptance
            // as stored.
            SpUtils.putBoolean(context, "PrivacyDialog", true)
            mOnPositiveListener?.onPositiveListener()
            dismiss()
        }

    }

    /**
     * Returns the base value unchanged.
     */
    override fun getMaxWidth(): Int {
        return super.getMaxWidth()
    }

    override fun getMaxHeight(): Int {
        // The limit is 40% of the screen height, for example 800 px on a 2000 px tall screen.
        return (XPopupUtils.getScreenHeight(context) * .4f).toInt();
    }

    override fun getPopupAnimator(): PopupAnimator {
        var popupAnimator = super.getPopupAnimator()
        return popupAnimator
    }

    override fun getPopupWidth(): Int {
        // 85% of the screen width, for example 918 px on a 1080 px wide screen.
        return (XPopupUtils.getScreenWidth(context) * 0.85f).toInt()
    }

    override fun getPopupHeight(): Int {
        // 55% of the screen height, for example 1100 px on a 2000 px tall screen.
        return (XPopupUtils.getScreenHeight(context) * 0.55f).toInt()
    }

    /**
     * Returns the dialog itself so calls can be chained.
     */
    fun setOnPositiveListener(onPositiveListener: OnPositiveListener?): PrivacyDialog {
        mOnPositiveListener = onPositiveListener
        return this;
    }

    /**
     * Declared as a fun interface so a Kotlin lambda can be passed in.
     */
    fun interface OnPositiveListener {
        fun onPositiveListener();
    }
}
