/*
 * Drives a three-step setup screen for a custom live stream: the user enters a stream address,
 * then picks a Wi-Fi network and password, and finally gets a QR code that carries those values
 * plus fixed platform and resolution codes. The next button and the step indicators move between
 * steps through mLiveStep, and each show-step method swaps which panels are visible and fills
 * mLiveStreamParams along the way. A global-layout listener on the window's decor view detects the
 * soft keyboard and slides the content up. QR encoding runs on a worker thread and posts the
 * bitmap back to the UI thread.
 */
package org.prirelio.sjcam.x.module.main

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Rect
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.core.content.ContextCompat

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.hjq.permissions.XXPermissions
import com.wy.lib_xpop.util.KeyboardUtils

import java.util.HashMap

import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.base.BaseLazyFragment
import org.prirelio.sjcam.x.camera.utils.getRealWifiName
import org.prirelio.sjcam.x.constant.LiveStep
import org.prirelio.sjcam.x.databinding.FragmentLiveBinding
import org.prirelio.sjcam.x.dialog.WifiSelectListDialogFragment
import org.prirelio.sjcam.x.ext.dp2px
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.model.LiveStreamParams
import org.prirelio.sjcam.x.module.MainActivity
import org.prirelio.sjcam.x.utils.SpUtils
import org.prirelio.sjcam.x.utils.StatusBarUtil
import org.prirelio.sjcam.x.utils.ThreadUtils
import org.prirelio.sjcam.x.utils.toast.ToastUtils

import unnamed.gone
import unnamed.show


class LiveFragment : BaseLazyFragment<FragmentLiveBinding>() {
    companion object {
        /**
         * Written into live_resolution_type in showStepThree, so it becomes the fifth line of the
         * QR text.
         */
        const val LIVE_RESOLUTION_TYPE = 2
        /**
         * Written into live_platform_type in showStepThree, which makes the QR text start with
         * "SJ4".
         */
        const val TYPE_CUSTOMIZE = 4
        /**
         * Preference key under which each accepted address is saved on a next press; initView
         * reads it back to prefill step one.
         */
        const val CUSTOM_PLATFORM = "custom_platform"
    }

    /**
     * Holds only the most recently shown dialog; showWifiSelectListDialog dismisses and replaces
     * it on every call.
     */
    private var mWifiSelectListDialog: WifiSelectListDialogFragment? = null
    /**
     * Starts false, so the first tap on the eye icon masks the password and shows the closed icon.
     */
    private var mIsWifiPasswordSwitch = false
    /**
     * Current step; the next button and the three step indicators branch on it.
     */
    private var mLiveStep: LiveStep = LiveStep.STEP_FIRST
    /**
     * Filled in stages: the token in showStepTwo, and the Wi-Fi and type codes in showStepThree,
     * before the QR text is built.
     */
    private var mLiveStreamParams = LiveStreamParams()

    // 键盘状态相关变量
    private var mRootView: View? = null
    private var mContentView: View? = null
    /**
     * Recorded each time the keyboard first appears; the offset math uses keyboardHeight, not this
     * value.
     */
    private var mInitialContentBottom:Int = 0
    private var isKeyboardShowing = false
    /**
     * Latest measured keyboard height in pixels, written by the layout listener before
     * showKeyboard or hideKeyboard runs.
     */
    private var keyboardHeight = 0
    /**
     * Height the current slide was computed for, so a resize while shown re-animates only when it
     * differs; reset to 0 on hide.
     */
    private var lastKeyboardHeight = 0
    private val KEYBOARD_ANIMATION_DURATION = 250L

    /**
     * Mirrors whether the address field has text; the TextWatcher keeps it in sync, and the click
     * handler checks it first.
     */
    private var isBtnNextCanClick = true
    /**
     * Captured from the layout once, because steps two and three overwrite the title and
     * showStepOne must restore it.
     */
    private var mStepOneTitle: CharSequence? = null

    override fun inflateLayout(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ): FragmentLiveBinding {
        return FragmentLiveBinding.inflate(inflater, container, attachToParent)
    }

    override fun initView() {
        // The decor view spans the whole window, so its height and visible frame together show how
        // much the keyboard covers.
        mRootView = activity?.window?.decorView
        mContentView = binding.layoutParent

        AppLog.e("状态栏边距","=====margin=====")
        StatusBarUtil.addMarginTopEqualStatusBarHeight(binding.tvLiveTitle)
        mStepOneTitle = binding.tvStepNoteTitle.text

        // 设置键盘监听
        setupKeyboardListener()

        // The permission callback ignores its result, so the SSID lookup runs after the request
        // whether or not it was granted.
        if (!XXPermissions.isGranted(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            XXPermissions.with(requireContext()).permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .request { _, _ ->
                    getWifiSSidInfo()
                }
        } else {
            getWifiSSidInfo()
        }
        // A saved non-empty address is restored with the cursor at its end, and next is enabled so
        // the user can continue at once.
        SpUtils.getString(context, CUSTOM_PLATFORM, "")?.let {
            if (it.isNotEmpty()) {
                binding.etValue.setText(it)
                binding.etValue.setSelection(it.length)
                binding.btnNext.isEnabled = true
                AppLog.d("llllll","=====jjjjjjjj=====")
            }
        }

    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Stops keyboard tracking and undoes any slide while the fragment is hidden.
        detachFromRootView()
    }

    override fun observeViewModel() {
    }

    /**
     * 显示第一步
     */
    private fun showStepOne() {
        binding.ivLiveStep.setImageResource(R.mipmap.ic_live_step_one)
        // Null only if initView has not run yet, in which case the current title is left as it is.
        mStepOneTitle?.let { binding.tvStepNoteTitle.text = it }
        binding.etValue.show()
        binding.clWifi.gone()
        binding.clQrcode.gone()
        binding.clAgain.gone()
        binding.btnNext.show()
        binding.tvStepNoteSubTitle.text = getString(R.string.live_step_note_sub_title)
        // Step three centres this text, so returning here must set left alignment again.
        binding.tvStepNoteSubTitle.gravity = Gravity.LEFT
        mLiveStep = LiveStep.STEP_FIRST
    }

    /**
     * 显示第二步
     */
    private fun showStepTwo() {
        binding.ivLiveStep.setImageResource(R.mipmap.ic_live_step_two)
        binding.tvStepNoteTitle.setText(R.string.live_step_note_two)

        // The three parts are joined, and only the middle part is coloured; its span runs from
        // str1.length to str1.length + str2.length.
        val str1 = getString(R.string.live_step_note_sub_title_sub1)
        val str2 = getString(R.string.live_step_note_sub_title_sub2)
        val str3 = getString(R.string.live_step_note_sub_title_sub3)

        // 拼接最终文本
        val fullText = str1 + str2 + str3
        val spannableString = SpannableString(fullText)

        // 设置 str2 的颜色为蓝色
        val blueColor = ContextCompat.getColor(requireContext(), R.color.color_399EFE)
        val colorSpan = ForegroundColorSpan(blueColor)

        spannableString.setSpan(
            colorSpan,
            str1.length,
            str1.length + str2.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.tvStepNoteSubTitle.text = spannableString

        binding.etValue.gone()
        binding.clQrcode.gone()
        binding.clAgain.gone()
        binding.clWifi.show()
        binding.btnNext.show()


        // Taken from the field at the moment step two is shown; showStepThree later builds the QR
        // text from this stored token.
        mLiveStreamParams.live_token = binding.etValue.text.toString().trim()

        mLiveStep = LiveStep.STEP_SECOND
    }

    /**
     * 显示第三步
     */
    private fun showStepThree() {
        binding.apply {
            // Hidden before the password check, so the keyboard also closes when the step is
            // refused.
            KeyboardUtils.hideSoftInput(binding.etPassword)
            // 第二步的时候 选择连接的wifi信息
            val password = binding.etPassword.text.toString()
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showShort(R.string.live_step_select_password)
                // apply is inline, so this return leaves showStepThree itself, and the screen
                // stays on step two.
                return
            }
            mLiveStreamParams.apply {
                // The SSID comes from the editable network field, so a name the user typed by hand
                // is used just like a picked one.
                wifi_ssid = tvWifi.text.toString()
                wifi_pass = password
                live_platform_type = TYPE_CUSTOMIZE
                live_resolution_type = LIVE_RESOLUTION_TYPE
            }
            ivLiveStep.setImageResource(R.mipmap.ic_live_step_three)
            tvStepNoteTitle.setText(R.string.live_step_note_three)
            tvStepNoteSubTitle.text = getString(R.string.live_step_note_sub_title_three)
            etValue.gone()
            clWifi.gone()
            clQrcode.show()
            clAgain.show()
            tvStepNoteSubTitle.gravity = Gravity.CENTER_HORIZONTAL
            btnNext.gone()

            // The QR step has no input, so keyboard tracking is removed here; the step-one and
            // step-two handlers attach it again when the user leaves this step.
            detachFromRootView()
            createQrCode(buildQRCodeText(mLiveStreamParams.live_token))
            mLiveStep = LiveStep.STEP_THREE
        }
    }

    /**
     * 设置键盘监听
     */
    private fun setupKeyboardListener() {
        mRootView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
    }

    /**
     * 全局布局监听器，用于监听键盘状态变化
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // Runs on every layout pass of the window, so each branch below returns early when the
        // state has not changed.
        mRootView?.let { rootView ->
            mContentView?.let { contentView ->
                val r = Rect()
                rootView.getWindowVisibleDisplayFrame(r)
                val screenHeight = rootView.height
                val bottomHeight = (activity as?MainActivity)?.getBottomHeight()?:0
                // 键盘高度（扣除底部栏高度）
                keyboardHeight = screenHeight - r.bottom - bottomHeight
                if (keyboardHeight > screenHeight / 4) { // 键盘高度超过屏幕1/4认为键盘已显示
                    AppLog.e("键盘突出","showKeyBoard")
                    showKeyboard()
                } else {
                    AppLog.e("键盘突出","hideKeyboard")
                    hideKeyboard()
                }
            }
        }
    }

    /**
     * 显示键盘
     */
    private fun showKeyboard() {
        mContentView?.let { contentView ->
            if (!isKeyboardShowing) {
                isKeyboardShowing = true
                // Only the first show of a keyboard session records these values; later passes go
                // to the resize branch.
                mInitialContentBottom = contentView.bottom
                lastKeyboardHeight = keyboardHeight

                // 上移距离，可以根据实际效果调整
                val offset = ( lastKeyboardHeight - (44f.dp2px() + 98f.dp2px())).toFloat()

                contentView.animate()
                    .translationY(-offset)
                    .setDuration(KEYBOARD_ANIMATION_DURATION)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .start()
            } else {
                // 键盘高度可能发生变化
                if (lastKeyboardHeight != keyboardHeight) {
                    // Uses the same 142dp allowance as the first show, so the content follows the
                    // new keyboard top.
                    lastKeyboardHeight = keyboardHeight
                    // When the height changes while shown, the shift keeps the same 142dp
                    // allowance used on first show.
                    val newOffset =  -( keyboardHeight - (44f.dp2px() + 98f.dp2px())).toFloat()
                    contentView.animate()
                        .translationY(newOffset)
                        .setDuration(KEYBOARD_ANIMATION_DURATION)
                        .setInterpolator(AccelerateDecelerateInterpolator())
                        .start()
                }
            }
        }
    }

    /**
     * 隐藏键盘
     */
    private fun hideKeyboard() {
        mContentView?.let { contentView ->
            if (isKeyboardShowing) {
                isKeyboardShowing = false
                // Cleared so the next show starts a fresh session and the resize branch does not
                // compare against a stale height.
                lastKeyboardHeight = 0

                contentView.animate()
                    .translationY(0f) // 恢复原位
                    .setDuration(KEYBOARD_ANIMATION_DURATION)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .start()
            }
        }
    }

    /**
     * 附加到RootView
     */
    private fun attachToRootView() {
        // Removing first stops the listener from being registered twice, for example when onResume
        // follows initView.
        detachFromRootView() // 先移除旧的监听器
        setupKeyboardListener()
    }

    /**
     * 从RootView移除
     */
    private fun detachFromRootView() {
        // Resets the slide before the listener goes away, because after removal nothing would
        // return the content to 0.
        if (isKeyboardShowing) {
            hideKeyboard()
        }
        mRootView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    private fun showWifiSelectListDialog() {
        mWifiSelectListDialog?.dismissAllowingStateLoss()
        mWifiSelectListDialog = null
        try {
            mWifiSelectListDialog = WifiSelectListDialogFragment()
            // Guard checks on the new instance; the manager state check avoids showing into a
            // destroyed child manager.
            if (mWifiSelectListDialog?.isAdded == true) {
                return
            }
            if (childFragmentManager.isDestroyed) {
                return
            }
            mWifiSelectListDialog?.show(
                childFragmentManager, "WifiSelectListDialogFragment"
            )
            // The listener is set after show. A picked network fills the name field with the
            // cursor at its end and clears the password.
            mWifiSelectListDialog?.setListener {
                binding.tvWifi.setText(it.name)
                binding.tvWifi.setSelection(it.name.length)
                binding.etPassword.text = null
            }
        } catch (e: Exception) {
            // Any failure while creating or showing is dropped, and the reference is cleared so
            // the next call starts clean.
            mWifiSelectListDialog = null
        }
    }

    private fun dismissWifiSelectListDialog() {
        // 关闭WiFi选择弹窗
        if (mWifiSelectListDialog?.isAdded == true) {
            mWifiSelectListDialog?.apply {
                if (isAdded) {
                    dismissAllowingStateLoss()
                }
            }
            // The reference is cleared only when the dialog was added; otherwise it is kept.
            mWifiSelectListDialog = null
        }
    }

    override fun onDestroyView() {
        // 关闭WiFi选择弹窗
        dismissWifiSelectListDialog()
        // 调用父类的onDestroyView
        super.onDestroyView()
    }

    private fun getWifiSSidInfo() {
        val wifiName = getRealWifiName()
        // The name goes into the field with the cursor at its end. The arrow is hidden and the
        // change-network link is shown in its place.
        binding.tvWifi.setText(wifiName)
        binding.tvWifi.setSelection(wifiName.length)
        binding.ivRightArrow.visibility = View.GONE
        binding.tvChangeNet.visibility = View.VISIBLE
    }

    private fun buildQRCodeText(liveToken: String): String {
        // Builds seven newline-separated lines: "SJ" plus the platform type, then SSID, password,
        // token, resolution type, bitrate, and a literal "7". With the codes above this starts
        // "SJ4" and has "2" on the fifth line.
        return "SJ" + mLiveStreamParams.live_platform_type + "\n" +
                mLiveStreamParams.wifi_ssid + "\n" +
                mLiveStreamParams.wifi_pass + "\n" +
                liveToken + "\n" +
                mLiveStreamParams.live_resolution_type + "\n" +
                mLiveStreamParams.live_bitrate + "\n" +
                "7"
    }

    private fun createQrCode(liveToken: String) {
        val thread = Thread {
            // Encoding a 500px code is done off the UI thread; a null result from a failed encode
            // is still posted and clears the image.
            val bitmap = createQRCode(liveToken, 500)
            ThreadUtils.runOnUiThread {
                binding.ivQrcode.setImageBitmap(bitmap)
            }
        }
        thread.start()
    }

    private fun createQRCode(content: String, widthAndHeight: Int): Bitmap? {
        try {
            val hst = HashMap<EncodeHintType, Any>().apply {
                // UTF-8 keeps non-ASCII SSIDs and passwords intact, and a zero margin leaves no
                // quiet zone around the modules.
                put(EncodeHintType.CHARACTER_SET, "utf-8") // 编码
                put(EncodeHintType.MARGIN, 0) // 边界距离
            }
            val matrix = MultiFormatWriter().encode(
                content,
                BarcodeFormat.QR_CODE,
                widthAndHeight,
                widthAndHeight,
                hst
            )
            // Row-major ARGB buffer with index y * width + x; at 500px this is 250,000 ints.
            val pixels = IntArray(widthAndHeight * widthAndHeight)
            for (y in 0 until widthAndHeight) {
                for (x in 0 until widthAndHeight) {
                    if (matrix[x, y]) {
                        // Set modules become opaque black and unset ones opaque white.
                        pixels[y * widthAndHeight + x] = -0x1000000
                    } else {
                        pixels[y * widthAndHeight + x] = -0x1
                    }
                }
            }
            return Bitmap.createBitmap(
                widthAndHeight,
                widthAndHeight,
                Bitmap.Config.ARGB_8888
            ).apply {
                setPixels(
                    pixels,
                    0,
                    widthAndHeight,
                    0,
                    0,
                    widthAndHeight,
                    widthAndHeight
                )
            }
        } catch (e: Exception) {
            // Any encoding or bitmap failure becomes null, which the caller passes straight to the
            // image view.
            return null
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-attaches on every resume, paired with the detach in onPause.
        attachToRootView()
    }

    override fun onPause() {
        super.onPause()
        detachFromRootView()
    }

    override fun initEvent() {
        binding.etValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // The raw text is tested, so spaces alone still enable next; the click handler
                // trims and checks the text again.
                if (!TextUtils.isEmpty(p0.toString())) {
                    binding.btnNext.isEnabled = true
                    isBtnNextCanClick = true
                } else {
                    binding.btnNext.isEnabled = false
                    isBtnNextCanClick = false
                }
            }
        })
        binding.btnNext.setOnClickListener {
            if (!isBtnNextCanClick) {
                ToastUtils.showShort(toResString(R.string.error_live_address))
                return@setOnClickListener
            }
            val txt = binding.etValue.text.toString().trim()
            // Runs at every step, even though the field is hidden after step one, so the saved
            // address is checked again on each press.
            if(!checkAddress(txt)){
                ToastUtils.showLong(R.string.live_addres_eeror)

                return@setOnClickListener
            }
            if (!TextUtils.isEmpty(txt)) {
                // Saved on every accepted press, so the last valid address is restored the next
                // time the screen opens.
                SpUtils.putString(context, CUSTOM_PLATFORM, txt)
                when (mLiveStep) {
                    LiveStep.STEP_FIRST -> {
                        showStepTwo()
                    }

                    LiveStep.STEP_SECOND -> {
                        showStepThree()
                    }

                    // Unreachable from the button, since btnNext is hidden on step three.
                    LiveStep.STEP_THREE -> {
                    }
                }
            } else {
                ToastUtils.showShort(R.string.live_platform_hint5)
            }
        }
        binding.vvStep1.setOnClickListener {
            // Leaving the QR step restores the keyboard tracking that showStepThree removed.
            if (mLiveStep == LiveStep.STEP_THREE) {
                attachToRootView()
            }
            showStepOne()
        }
        binding.vvStep2.setOnClickListener {
            // Step two can be reached by its indicator only after step one has been passed.
            if (mLiveStep == LiveStep.STEP_FIRST) {
                return@setOnClickListener
            }
            if (mLiveStep == LiveStep.STEP_THREE) {
                attachToRootView()
            }
            showStepTwo()
        }
        binding.vvStep3.setOnClickListener {
            // 第一步和第二步不允许点
            if (mLiveStep == LiveStep.STEP_SECOND || mLiveStep == LiveStep.STEP_FIRST) {
                return@setOnClickListener
            }
            // Only reached from step three, where it re-reads the password and encodes the QR code
            // again.
            showStepThree()
        }
        binding.clAgain.setOnClickListener {
            attachToRootView()
            showStepOne()
        }
        binding.llNetName.setOnClickListener { showWifiSelectListDialog() }
        binding.tvChangeNet.setOnClickListener { showWifiSelectListDialog() }
        binding.ivRightPassword.setOnClickListener {
            mIsWifiPasswordSwitch = !mIsWifiPasswordSwitch
            // true selects PasswordTransformationMethod (masked, closed icon); false selects
            // HideReturnsTransformationMethod (plain text, open icon).
            binding.ivRightPassword.setImageResource(if (mIsWifiPasswordSwitch) R.mipmap.ic_live_password_close else R.mipmap.ic_live_password_open)
            binding.etPassword.transformationMethod =
                if (mIsWifiPasswordSwitch) PasswordTransformationMethod.getInstance() else HideReturnsTransformationMethod.getInstance()
        }
    }

    private fun checkAddress(txt: String): Boolean {
        return if (!TextUtils.isEmpty(txt)) {
            var isAddress = txt.contains("hls")
            if (!isAddress) {
                isAddress = txt.contains("HLS")
                if (!isAddress) {
                    isAddress = txt.contains("Hls")
                    if (!isAddress) {
                        isAddress = txt.contains("webrtc")
                        if (!isAddress) {
                            isAddress = txt.contains("WebRTC")
                            if (!isAddress) {
                                isAddress = txt.contains("rtmp")
                                if (!isAddress) {
                                    isAddress = txt.contains("RTMP")
                                    if (!isAddress) {
                                        isAddress = txt.contains("rtsp")
                                        if (!isAddress) {
                                            isAddress = txt.contains("RTSP")
                                            if (!isAddress) {
                                                isAddress = txt.contains("RtSP")
                                                if (!isAddress) {
                                                    isAddress = txt.contains("RTsP")
                                                    if (!isAddress) {
                                                        isAddress = txt.contains("RtsP")
                                                        if (!isAddress) {
                                                            isAddress = txt.contains("http")
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            isAddress
        } else {
            // Empty text is rejected here, before the btnNext handler's own empty branch is
            // reached.
            false
        }
    }

}
