/*
 * Inflates the app's layouts under Robolectric with a plain `Application` and the app theme. One
 * test inflates through each generated `ViewBinding`; a generated binding throws when a view it
 * binds is absent, so a missing view fails the test. Another inflates four layouts that their code
 * searches with `findViewById`, and checks each listed id is present. A last test formats a count
 * string and loads the Lottie loading animation from assets.
 */
package org.prirelio.sjcam.x.res

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieCompositionFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.databinding.*
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Every screen, dialog, row and guide whose views exist in this build inflates with the views its
 * binding or its code looks up. Layouts naming widgets of other issues (CommonShadowLayout,
 * MoxGeekImageView, OvalCornerImageView, HorizontalPicker, ShadowLayout, MagicIndicator, the
 * toast layout) are left out until those classes are in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LayoutsInflateTest {

    /**
     * Wrapping the application in the app theme lets theme attributes that the layouts refer to
     * resolve during inflation.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_SjcamX)
    /**
     * One inflater, built from the themed context, is shared by every test.
     */
    private val inflater = LayoutInflater.from(context)

    @Test
    fun bindingsFindAllTheirViews() {
        // Each entry is the one-argument `inflate` overload, taken as a function from
        // `LayoutInflater` to `ViewBinding`.
        val bindings: List<(LayoutInflater) -> ViewBinding> = listOf(
            ActivityCameraDownloadBinding::inflate, ActivityCameraSdcardInfoBinding::inflate,
            ActivityFirmwareUpgradeBinding::inflate, ActivityLocalMediaPreviewBinding::inflate,
            ActivityLogBinding::inflate, ActivityWebBinding::inflate,
            DialogBleNotFoundBinding::inflate, DialogCameraConnectBinding::inflate,
            DialogCameraModelBinding::inflate, DialogCameraReqPermissionBinding::inflate,
            DialogCameraSettingBinding::inflate, DialogCenterAlertBinding::inflate,
            DialogCustomUpgradeFirmBinding::inflate, DialogFirmwareBinding::inflate,
            DialogLoadingBinding::inflate, DialogMobileDateCloseTipBinding::inflate,
            DialogPrivateBinding::inflate, DialogTipsBinding::inflate,
            DialogWifiConnectFailBinding::inflate, DialogWifiNotConnectBinding::inflate,
            DialogWifiSelectListBinding::inflate, FragmentCameraMediaBinding::inflate,
            FragmentNoCameraMediaBinding::inflate, FragmentSettingMainBinding::inflate,
            ItemBleConnectDeviceListBinding::inflate, ItemCameraConnectPremissionReqListBinding::inflate,
            ItemCameraModelBinding::inflate, ItemCameraQuickSettingListBinding::inflate,
            ItemCameraSettingAdapterBottomBinding::inflate, ItemCameraSettingAdapterHeadBinding::inflate,
            ItemCameraSettingAdapterListBinding::inflate, ItemCameraSettingAdapterListBottomBinding::inflate,
            ItemCameraSettingTitleBinding::inflate, ItemDataTitleListBinding::inflate,
            ItemMainMenuBinding::inflate, ItemSettingListBinding::inflate,
            ItemWifiSelectListBinding::inflate, LayoutBleConnectDeviceListBinding::inflate,
            LayoutEmptyCameraDownloadBinding::inflate, ViewBleConnectGuideBinding::inflate,
            ViewBtnConnectGuideBinding::inflate, ViewCameraModelGuideBinding::inflate,
            ViewCameraSettingGuideBinding::inflate, ViewCodeGuildBinding::inflate,
        )
        // The real check is that `inflate` does not throw; the non-null root only guards the call.
        bindings.forEach { assertNotNull(it(inflater).root) }
    }

    @Test
    fun popupAndStateLayoutsHoldTheIdsTheirCodeFinds() {
        // Maps each layout to the ids its code looks up by hand, since no binding guards these.
        val found = mapOf(
            R.layout.dialog_private to listOf(R.id.protocol_tv, R.id.action_cancel, R.id.action_confirm),
            R.layout.dialog_tips to listOf(R.id.checkbox, R.id.actionConfirm, R.id.content),
            R.layout.dialog_center_alert to listOf(
                R.id.tv_title, R.id.tv_cancel, R.id.tv_confirm, R.id.layout_parent,
                R.id.tv_tip, R.id.vv_line, R.id.vv_center_line, R.id.checkbox
            ),
            R.layout.fragment_no_camera_media to listOf(R.id.tv_note, R.id.btn_connect_camera),
        )
        // With a parent and attach set to false, `inflate` returns the layout's own root and gives
        // it `FrameLayout` layout params.
        val parent = FrameLayout(context)
        found.forEach { (layout, ids) ->
            val root: View = inflater.inflate(layout, parent, false)
            // The message is the id's resource name, so a failure names the missing view rather
            // than a number.
            ids.forEach { assertNotNull(context.resources.getResourceName(it), root.findViewById(it)) }
        }
    }

    @Test
    fun countTextsAndLoadingAnimationLoad() {
        // The download toasts fill the count into the text with String.format.
        val added = String.format(context.getString(R.string.d_files_have_been_added_to_the_download_list), 3)
        // If the string had no placeholder, `format` would return it unchanged and "3" would be
        // missing. Formatting with 3 and finding "3" shows that the count slot was filled.
        assertEquals(true, added.contains("3"))
        // `fromAssetSync` returns a result whose value is null when the asset is missing or does
        // not parse.
        assertNotNull(LottieCompositionFactory.fromAssetSync(context, "anim/camera_loading.json").value)
    }
}
