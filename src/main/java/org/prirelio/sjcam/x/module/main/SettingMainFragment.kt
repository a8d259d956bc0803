/*
 * Builds the settings screen. It fills in the version and app name, and sends each row either to
 * the firmware upgrade screen or to a WebActivity page through jumpActivity.
 * CountryUtil.isChinaArea() picks the region-specific links and decides whether tvSh is shown.
 * Opening the screen also asks SettingMainViewModel for camera info.
 */
package org.prirelio.sjcam.x.module.main

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.base.BaseLazyFragment
import org.prirelio.sjcam.x.databinding.FragmentSettingMainBinding
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.module.WebActivity
import org.prirelio.sjcam.x.module.camera.FirmwareUpgradeActivity
import org.prirelio.sjcam.x.utils.country.CountryUtil
import org.prirelio.sjcam.x.vm.SettingMainViewModel
import unnamed.gone
import unnamed.show

class SettingMainFragment : BaseLazyFragment<FragmentSettingMainBinding>() {


    /**
     * Scoped to this fragment through ViewModelProvider(this). The lazy delegate builds it on
     * first access, which here happens in initEvent.
     */
    private val settingMainViewModel: SettingMainViewModel by lazy {
        ViewModelProvider(this)[SettingMainViewModel::class.java]
    }

    override fun inflateLayout(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attach: Boolean
    ): FragmentSettingMainBinding {
        return FragmentSettingMainBinding.inflate(inflater, container, attach)
    }

    override fun initView() {
        // Joins the localized label with a fixed literal, so a label of "Version" yields "Version
        // 1.0.6".
        binding.tvVersion.text = "${toResString(R.string.version)} 1.0.6"
        binding.tvName.text = toResString(R.string.app_name)

        binding.llFirmwareUpgrade.setOnClickListener {
            startActivity(Intent(context, FirmwareUpgradeActivity::class.java))
        }

        binding.llSaleSupport.setOnClickListener {
            // The region is checked on every click, so the chosen URL follows whatever
            // isChinaArea() returns at click time.
            val url = if (CountryUtil.isChinaArea()) {
                "https://www.brand.example/cn"
            } else {
                "https://www.brand.example"
            }
            val title = resources.getString(R.string.setting_sale_support)
            jumpActivity(url,title)
        }

        binding.llUseHelp.setOnClickListener {
            val url = if (CountryUtil.isChinaArea()) {
                "https://www.support-site.example/support.html"
            } else {
                "https://support.brand.example/support/home"
            }
            val title = resources.getString(R.string.setting_use_help)
            jumpActivity(url,title)
        }

        binding.llPrivacyPolicy.setOnClickListener {
            val title = resources.getString(R.string.setting_privacy_policy)
           jumpActivity("https://support-site.example/app/privacy_policy.html",title)
        }

        binding.llUserPolicy.setOnClickListener {
            val title = resources.getString(R.string.setting_user_policy)
            jumpActivity("https://support-site.example/app/user_agreement.html",title)
        }

        // Only the China-area case shows tvSh; every other region removes it with gone().
        if(CountryUtil.isChinaArea()){
            binding.tvSh.show()
        }else{
            binding.tvSh.gone()
        }
    }

    /**
     * URL and title travel as extras under WebActivity's EX_URL and EX_TITLE keys, so WebActivity
     * must read those same keys.
     */
    private fun jumpActivity(url: String, title: String) {
        val intent = Intent(
            context,
            WebActivity::class.java
        )
        intent.putExtra(WebActivity.EX_URL, url)
        intent.putExtra(WebActivity.EX_TITLE, title)
        startActivity(intent)
    }

    override fun observeViewModel() {
    }

    override fun initEvent() {
        // requireContext() throws IllegalStateException if the fragment is not attached when this
        // runs.
        settingMainViewModel.getCameraInfo(requireContext())
    }

    companion object {
        const val TAG = "SettingMainFragment"
    }
}
