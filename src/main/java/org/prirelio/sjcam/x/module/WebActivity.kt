/*
 * Shows a web page in a WebView, taking the URL and title from the EX_URL and EX_TITLE extras.
 * initData calls WifiManagerHelper.unBindAllNetWork(), registers a network-change listener and
 * then loads the page. Load errors, SSL errors, HTTP errors and network-change callbacks all go to
 * showNetError. That method switches between the error layout and the WebView based on current
 * connectivity. onDestroy blanks and destroys the WebView and removes the listener registered in
 * initData.
 */
package org.prirelio.sjcam.x.module

import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import org.prirelio.sjcam.x.base.BaseActivity
import org.prirelio.sjcam.x.camera.network.WifiManagerHelper
import org.prirelio.sjcam.x.databinding.ActivityWebBinding
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.network.NetWorkUtil
import org.prirelio.sjcam.x.utils.Android15Utils
import org.prirelio.sjcam.x.utils.StatusBarUtil
import org.prirelio.sjcam.x.utils.net.NetWorkConnHelper

class WebActivity : BaseActivity<ActivityWebBinding>() {
    private var mNetWorkHelper: NetWorkConnHelper? = null

    companion object {
        /**
         * Intent extra keys that callers use to pass the page URL and the title shown in tvTitle.
         */
        val EX_URL = "loadUrl"
        val EX_TITLE = "title"
    }

    override fun initViewBinding(): ActivityWebBinding {
        return ActivityWebBinding.inflate(layoutInflater)
    }

    private var title = ""
    private var webUrl = ""

    override fun initData() {
        super.initData()
        WifiManagerHelper.getInstance().unBindAllNetWork()
            // getStringExtra returns null for a missing extra, and toString on that null gives the
            // text "null".
            title = intent.getStringExtra(EX_TITLE).toString()
            webUrl = intent.getStringExtra(EX_URL).toString()
        binding.tvTitle.text=title
        StatusBarUtil.addMarginTopEqualStatusBarHeight(binding.ivBack)
        Android15Utils.setNaviBarCompat(binding.layoutWeb)
        // Registered here and released with unListener in onDestroy.
        mNetWorkHelper = NetWorkConnHelper()
        mNetWorkHelper?.listener(this, object : NetWorkConnHelper.OnNetWorkConnListener {
            // Any network-change type, whether connecting or disconnecting, re-evaluates the error
            // view.
            override fun onNetWorkConnListener(type: Int) {
                showNetError()
            }
        })
        initWeb()
    }

    override fun initEvent() {
        super.initEvent()
        binding.ivBack.setOnClickListener { finish() }
    }

    override fun onDestroy() {
        // Loads an empty page before destroy so the current page is cleared first.
        binding.layoutWeb.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        binding.layoutWeb.destroy()
        super.onDestroy()
        mNetWorkHelper?.unListener(this)
    }

    private fun initWeb() {

        binding.layoutWeb.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // The loading overlay is hidden only here. The error callbacks leave it as it is.
                binding.layoutLoading.visibility = View.GONE
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                AppLog.e("网页", "onReceiveError")
                showNetError()
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // The default WebViewClient handling cancels the load, so pages with certificate
                // errors are not shown.
                super.onReceivedSslError(view, handler, error)
                AppLog.e("网页", "onReceivedSslError")
                showNetError()
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                AppLog.e("网页", "onReceivedHttpError")
                showNetError()
            }

        })
        binding.layoutWeb.settings.apply {
            // Together with clearCache(true) below, every load is fetched from the network instead
            // of the cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
            useWideViewPort = true
            loadWithOverviewMode = true
            javaScriptEnabled = true
            useWideViewPort = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            loadWithOverviewMode = true
            domStorageEnabled = true
            defaultTextEncodingName = "utf-8"
            setSupportZoom(true)

        }

        binding.layoutWeb.apply {
            clearCache(true)
            clearHistory()
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
        }
        binding.layoutWeb.loadUrl(webUrl)
    }

    /**
     * The choice rests only on connectivity, not on which error occurred. With the network up, the
     * WebView stays visible even after a page error.
     */
    private fun showNetError() {
        if (NetWorkUtil.isNetworkAvailable(this)) {
            binding.llNetWorkError.visibility = View.GONE
            binding.layoutWeb.visibility = View.VISIBLE
        } else {
            binding.llNetWorkError.visibility = View.VISIBLE
            binding.layoutWeb.visibility = View.GONE
        }
    }

}
