/*
 * Shows the crash entries passed in the "fileContent" string-list extra and gives a button that
 * continues to MainActivity.
 */
package org.prirelio.sjcam.x.module

import android.content.Intent
import org.prirelio.sjcam.x.base.BaseActivity
import org.prirelio.sjcam.x.databinding.ActivityLogBinding
import org.prirelio.sjcam.x.utils.Android15Utils
import org.prirelio.sjcam.x.utils.StatusBarUtil

class TestLogActivity : BaseActivity<ActivityLogBinding>() {
    override fun initViewBinding(): ActivityLogBinding {
       return ActivityLogBinding.inflate(layoutInflater)
    }

    override fun initData() {
        super.initData()
        initView()
        StatusBarUtil.addMarginTopEqualStatusBarHeight(binding.layoutScroll)
        Android15Utils.setNaviBarCompat(binding.llParent)
    }

    private fun initView(){
        val contentBuilder = StringBuilder()
        // Each entry is prefixed with its zero-based index, and entries are joined with no
        // separator. A missing extra leaves the builder empty.
        intent.getStringArrayListExtra("fileContent")?.forEachIndexed { index, s ->
            contentBuilder.append("崩溃：$index  $s")
        }
        // With no entries, tvContent keeps the text set by its layout.
        if(contentBuilder.toString().isNotEmpty()){
            binding.tvContent.text = contentBuilder.toString()
        }
        binding.tvJump.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }

    }
}
