/*
 * Shows a web page inside a lazily loaded tab, builds the page address from the fragment
 * arguments, the login key and a language parameter, and sends certain in-page links to native
 * screens or outside apps instead of loading them. newInstance stores the address in the
 * arguments, and parseArguments reads it back. initView binds the WebView, so it must run before
 * initViews, which sets up the WebView, installs the page and JavaScript clients, exposes the
 * JavaScript bridge and then loads the page. loadNewUrl swaps the address later, and a waiting
 * dialog covers every page load from its start until it finishes.
 */
package com.evmedor.raha.activity.tabfragment

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView
import com.facebook.FacebookSdk
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.activity.RaBaseActivity
import com.evmedor.raha.activity.RaMainTabNewActivity
import com.evmedor.raha.activity.RaStoreActivity
import com.evmedor.raha.activity.RaWebViewActivity
import com.evmedor.raha.activity.login.RaLoginInputPhoneActivity
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyNewFragment
import com.evmedor.raha.service.impl.AccountServiceImpl
import com.evmedor.raha.utils.DialogHelper
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.widget.MyWebView
import java.util.Locale

class WebFragment : LazyNewFragment() {
    /**
     * Fixed to true, so initViews takes the single-column, zoomable branch and the wide-viewport
     * branch is not reached.
     */
    private val singleColumnLayout: Boolean = true

    /**
     * Bound in initView; reload and loadUrlWithParams check isInitialized, so calling them before
     * the view exists does not crash.
     */
    private lateinit var webView: MyWebView

    /**
     * The page address; loadUrlWithParams appends parameters to it in place, and the host check in
     * shouldOverrideUrlLoading compares links against this value.
     */
    private lateinit var url: String
    private lateinit var loginkey: String


    /**
     * Forces a reload through page JavaScript, and does nothing until the WebView is bound.
     */
    fun reload() {
        if (::webView.isInitialized) {
            webView.loadUrl("javascript:window.location.reload(true)")
        }
    }

    fun loadNewUrl(url: String) {
        this.url = url
        loadUrlWithParams()
    }

    private fun loadUrlWithParams() {
        try {
            // If the account lookup throws, the stack trace is printed and loginkey keeps whatever
            // value it already had.
            val account = AccountServiceImpl.getInstance()
            loginkey = account.loginKey
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // An address ending in an empty loginKey= needs a logged-in user; without one, the phone
        // login screen opens and nothing is loaded.
        if (url.endsWith("loginKey=") && !Sheng.getInstance().isLoggedIn) {
            startActivity(
                Intent(
                    requireContext(),
                    RaLoginInputPhoneActivity::class.java
                )
            )
        } else {
            if (url.endsWith("loginKey=")) url += loginkey
            var selectedLanguageIndex = Sheng.getInstance().mode
            // Mode 3 is sent as 1, and every other mode value is sent unchanged.
            if (selectedLanguageIndex == 3) selectedLanguageIndex = 1
            // The separator depends on whether the address already has a query string.
            url += if (url.contains("?")) {
                "&lan=$selectedLanguageIndex"
            } else {
                "?lan=$selectedLanguageIndex"
            }
            // If the view is not bound yet, the address is still updated but the load is skipped.
            if (::webView.isInitialized) {
                webView.loadUrl(url)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_web_layout
    }

    override fun initData() {
    }

    override fun parseArguments(bundle: Bundle?) {
        // getString returns the String that newInstance stored with putSerializable, and a missing
        // bundle or key gives an empty string.
        url = bundle?.getString(URL, "") ?: ""
    }

    override fun initView(view: View) {
        webView = view.findViewById(R.id.webView)
    }

    override fun initViews() {
        webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        if (singleColumnLayout) {
            webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            // 支持缩放，默认为true。是下面那个的前提。
            webView.settings.setSupportZoom(true)
            // 设置内置的缩放控件。若为false，则该WebView不可缩放
            webView.settings.builtInZoomControls = true
        } else {
            // 将图片调整到合适的大小
            webView.settings.useWideViewPort = true
            // 缩放至屏幕的大小
            webView.settings.loadWithOverviewMode = true
        }
        webView.settings.textZoom = 100
        webView.settings.javaScriptEnabled = true
        // 开启 DOM storage API 功能
        webView.settings.domStorageEnabled = true
        // 不允许阻止网络图像
        webView.settings.blockNetworkImage = false
        // 5.0以上开启混合模式加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // On KitKat and newer, images load at once; on older versions they stay off until
        // onPageFinished turns them on, so the page text appears first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.settings.loadsImagesAutomatically = true
        } else {
            webView.settings.loadsImagesAutomatically = false
        }
        //设置Web视图
        webView.webChromeClient = JsAlertChromeClient() //1.基本的web视图不能够处理JS的对话框。必须执行一个 WebChromeClient，然后填充onJsAlert() 方法
        // Replaces the default user agent, so pages see only this fixed string.
        val userAgent = "mchangapp/android"
        webView.settings.userAgentString = userAgent
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Page JavaScript can call the bridge's exposed methods through the global name
        // "webJsInstence".
        webView.addJavascriptInterface(
            RaWebViewActivity.JsBridge(
                requireContext()
            ), "webJsInstence"
        )
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                DialogHelper.hideLoadingAll()
                if (!webView.settings.loadsImagesAutomatically) {
                    webView.settings.loadsImagesAutomatically = true
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Runs on every page start, redirects included, and onPageFinished hides the
                // dialog again.
                DialogHelper.showWaitingDialogNonCancelable(hostActivity)
            }

            // Returning true stops the WebView from loading the link, and false lets it load. The
            // checks run in order, and the first one that matches decides.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                "***url = $url"
                try {
                    if (url.contains("/info.html?ssId=")) {
                        val infoArr =
                            url.split("=".toRegex())
                                .toTypedArray()
                        val userId = infoArr[1].substringBefore("&").toLong()
                        MyUtils.openUserZone(requireContext(), userId)
                        return true
                    }
                    if (url.contains("/person.html?ssId=")) {
                        val infoArr =
                            url.split("=".toRegex())
                                .toTypedArray()
                        val userId = infoArr[1].substringBefore("&").toLong()
                        MyUtils.openUserZone(requireContext(), userId)
                        return true
                    }
                    if (url.contains("/room.html?roomId=")) {
                        val infoArr =
                            url.split("=".toRegex())
                                .toTypedArray()
                        // The room id is all of the text between the first and second '='.
                        val groupId = infoArr[1].toLong()
                        // The chat opens only when the host activity is a RaBaseActivity, but the
                        // link counts as handled either way.
                        if (requireActivity() is RaBaseActivity) {
                            (requireActivity() as RaBaseActivity).openChat(groupId, null)
                        }
                        return true
                    }
                    //返回到首页
                    if (url.contains("/beike.html")) {
                        MyUtils.openMainScreen(requireContext())
                        // The intercepted page never loaded, so this steps the WebView back one
                        // entry in its own history.
                        webView.goBack()
                        return true
                    }
                    if (url.contains("/toushi.html")) {
                        RaStoreActivity.start(requireContext(), 0)
                        webView.goBack()
                        return true
                    }
                    //判断是否为视频
                    if (checkVideoUrl(url)) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        var ext = ""
                        ext = if (url.lowercase(Locale.getDefault()).endsWith(".mp4")) {
                            "mp4"
                        } else if (url.lowercase(Locale.getDefault()).endsWith(".3gp")) {
                            "3gp"
                        } else if (url.lowercase(Locale.getDefault()).endsWith(".mov")) {
                            "mov"
                        } else if (url.lowercase(Locale.getDefault()).endsWith(".wmv")) {
                            "wmv"
                        } else {
                            ""
                        }
                        intent.setDataAndType(Uri.parse(url), "video/$ext")
                        startActivity(intent)
                        return false
                    }
                    // This branch has no return of its own, so after starting the viewer it
                    // reaches the final return false.
                    if (url.endsWith("apk")) { //拦截APK链接
                        val uri = Uri.parse(url)
                        val it = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(it)
                    } else if (isNotHttpUrl(url)) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        if (canResolveIntent(FacebookSdk.getApplicationContext(), intent))
                            startActivity(intent)
                        return true
                    } else if (url.contains("/accomplish.html")) {
                        val intent =
                            Intent(requireContext(), RaMainTabNewActivity::class.java)
                        startActivity(intent)
                        return true
                    } else if (!Uri.parse(url).host.equals(Uri.parse(this@WebFragment.url).host, ignoreCase = true)) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        return true
                    }
                } catch (ignored: Exception) {
                    // Any parse or activity-start exception is printed, and the method falls
                    // through to return false, so the WebView loads the link itself.
                    ignored.printStackTrace()
                }
                return false
            }
        }
        loadUrlWithParams()
    }

    fun isNotHttpUrl(url: String?): Boolean {
        return !isHttpUrl(url)
    }

    fun isHttpUrl(url: String?): Boolean {
        // Null gives false, and the prefix check is case-sensitive, so "HTTP:" counts as not http.
        return if (url == null) false else url.startsWith("http:") || url.startsWith("https:")
    }

    fun canResolveIntent(context: Context, intent: Intent?): Boolean {
        try {
            val packageManager = context.packageManager
            // A null intent makes !! throw a NullPointerException, which is caught, so the result
            // is false, as it is when no activity matches.
            val resolveInfos = packageManager.queryIntentActivities(intent!!, 0)
            return resolveInfos.isNotEmpty()
        } catch (ignored: NullPointerException) {
        }
        return false
    }

    private fun checkVideoUrl(url: String): Boolean {
        // A case-insensitive check for the same four extensions that shouldOverrideUrlLoading maps
        // to video types.
        return "${url.lowercase(Locale.getDefault())}".endsWith(".mp4")
                || "${url.lowercase(Locale.getDefault())}".endsWith(".3gp")
                || "${url.lowercase(Locale.getDefault())}".endsWith(".mov")
                || "${url.lowercase(Locale.getDefault())}".endsWith(".wmv")
    }

    override fun loadData() {
    }

    fun showAlertDialog(message: String) {
        // The dialog is shown first, and its window content is then replaced with the custom
        // layout.
        val dialog = AlertDialog.Builder(requireContext()).show()
        val window = dialog.window
        window!!.setContentView(R.layout.alter_dialog)
        val text_content = window.findViewById<View>(R.id.content) as TextView

        text_content.text = message
        val dialog_button = window.findViewById<View>(R.id.dialog_button) as Button
        dialog_button.setOnClickListener { dialog.dismiss() }
    }

    //JS弹出框
    inner class JsAlertChromeClient : WebChromeClient() {
        override fun onJsAlert(
            view: WebView,
            url: String,
            message: String,
            result: JsResult
        ): Boolean {
            // The result is confirmed at once, so page JavaScript goes on without waiting for the
            // user. Returning true tells the WebView the alert is handled and stops its own
            // dialog.
            showAlertDialog(message) //弹框
            result.confirm() //android端的弹框处理
            return true
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            view.title
            super.onProgressChanged(view, newProgress)
        }
    }

    companion object {
        /**
         * The argument key that both newInstance and parseArguments use for the page address.
         */
        val URL: String = "URL"

        @JvmStatic
        fun newInstance(url: String): WebFragment {
            val fragment = WebFragment()
            val args = Bundle()
            args.putSerializable(URL, url)
            fragment.arguments = args
            return fragment
        }
    }
}
