/*
 * A bottom-anchored, full-width dialog fragment that shows one web page in a RoundWebView. The
 * page address comes from the "http" argument, and a login key and a "lan" value are added before
 * it loads. MyWebViewClient turns certain page links into native screens or room joins.
 * JavascriptBridge lets the page switch an automation mode, report an empty wallet or open a
 * capsule-toys award dialog. In automation mode, onPause can hand the web view to
 * HideWebViewService and onResume takes it back, and every dismissal is reported through
 * DialogHideCallback.onHide with the page address.
 */
package com.evmedor.raha.activity.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.activity.RaMainTabNewActivity
import com.evmedor.raha.activity.RaStoreActivity
import com.evmedor.raha.activity.service.HideWebViewService
import com.evmedor.raha.domain.MessageEvent
import com.evmedor.raha.domain.UserDomain
import com.evmedor.raha.utils.DialogHelper
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.utils.PermissionUtils
import com.evmedor.raha.utils.RoomJoinHelper
import com.evmedor.raha.widget.RoundWebView
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

/**
 * Lifecycle order matters: onCreate sets the style, onViewCreated configures and loads the web
 * view, onStart shapes the window, and onResume installs the back-key handling.
 */
class HalfSizeWebViewFragment : DialogFragment() {
    /**
     * One web view is built lazily per fragment, with the instance returned by Sheng.getInstance()
     * as its context. It survives being moved between the dialog and HideWebViewService, and is
     * destroyed only by releaseWebView.
     */
    private val webViewHolder: RoundWebView by lazy { RoundWebView(Sheng.getInstance()) }
    private val userHolder: UserDomain by lazy { Sheng.getInstance().currentUser }
    /**
     * Evaluated on first use in onStart, once the dialog exists; reading it before the dialog is
     * created would throw on dialog!!.
     */
    private val windowHolder: Window? by lazy { dialog!!.window }
    /**
     * True only between an onPause that handed the web view to HideWebViewService and the next
     * onResume, which moves it back.
     */
    private var needsReattach = false
    fun getMUser(): UserDomain {
        return userHolder
    }

    /**
     * Must be set by the caller before onViewCreated, or setupWebView installs no MyWebViewClient;
     * the link handlers and bridge also open screens through it.
     */
    var activity: Activity? = null
    var dialogHindCallBack: DialogHideCallback? = null

    /**
     * Set from the page via automationFlag and cleared in releaseWebView; it gates the
     * overlay-permission flow, the empty-wallet dialog and the web view hand-off in onPause.
     */
    var automation = false
    /**
     * True from onPause until onResume; while set, capsuleToysInfo dismisses any old award dialog
     * but opens no new one.
     */
    var paused = false
        private set
    /**
     * Holds at most one award dialog: each capsuleToysInfo call dismisses the previous one before
     * making a new one.
     */
    var capsoultToysAwardFragment: CapsoultToysAwardFragment? = null
    /**
     * Filled from the "http" argument in onViewCreated; it is also the key looked up in Sheng's
     * halfSizeFragments and the value passed to onHide.
     */
    private var url: String? = ""

    /**
     * onHide is called from the dismiss listener set in onStart; onReady is not called in this
     * class.
     */
    interface DialogHideCallback {
        fun onReady(url: String, dialog: Dialog, webView: RoundWebView)
        fun onHide(url: String?)
    }

    /**
     * Reaches the fragment through a WeakReference, so each callback reads it with get() at the
     * time of the call.
     */
    class MyWebViewClient(fragment: HalfSizeWebViewFragment) : WebViewClient() {
        val activityWeak: WeakReference<HalfSizeWebViewFragment> by lazy { WeakReference(fragment) }
        override fun onPageFinished(view: WebView?, url: String) {
            try {
                val fragment = activityWeak.get()
                val view = fragment!!.webViewHolder
                view.getSettings()
                // setupWebView leaves automatic image loading off below KITKAT, so each finished
                // page turns it back on for later loads.
                if (view.getSettings().loadsImagesAutomatically == false) {
                    val settings = activityWeak.get()?.webViewHolder?.settings
                    settings?.loadsImagesAutomatically = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        /**
         * The checks run in order and the first match wins; returning true keeps the WebView from
         * loading that URL itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            if (url.contains("/info.html?ssId=")) {
                // Takes the text after the first "=" up to the next "&":
                // ".../info.html?ssId=42&x=1" splits into "…?ssId", "42&x", "1", and "42&x"
                // becomes 42.
                val ssId = java.lang.Long.valueOf(url.split("=".toRegex()).toTypedArray().get(1).substringBefore("&").toLong())
                val fragment = activityWeak.get()
                MyUtils.openUserZone(fragment?.activity, ssId)
                return true
            }
            if (url.contains("/person.html?ssId=")) {
                val ssId = java.lang.Long.valueOf(url.split("=".toRegex()).toTypedArray().get(1).substringBefore("&").toLong())
                val fragment = activityWeak.get()
                MyUtils.openUserZone(fragment?.activity, ssId)
                return true
            }
            if (url.contains("/room.html?roomId=")) {
                // Unlike the user-page cases, the whole second piece must parse as a number:
                // "/room.html?roomId=7" joins room 7. Zero, negative or unparsable ids are caught
                // or skipped, but the URL is still consumed.
                val urls = url.split("=".toRegex()).toTypedArray()
                try {
                    val roomId = java.lang.Long.valueOf(urls.get(1).toLong())
                    if (roomId!! > 0) {
                        val fragment = activityWeak.get()
                        RoomJoinHelper.joinRoom(fragment?.activity, roomId.toString())
                    }
                } catch (e: Exception) {
                    e.message.toString()
                }
                return true
            }
            // Opens the native screen, then steps the web view's own history back one entry.
            if (url.contains("/beike.html")) {
                val fragment = activityWeak.get()
                MyUtils.openMainScreen(fragment?.activity)
                activityWeak.get()?.webViewHolder?.goBack()
                return true
            }
            if (url.contains("/toushi.html")) {
                val fragment = activityWeak.get()
                RaStoreActivity.start(fragment?.activity, 0)
                activityWeak.get()?.webViewHolder?.goBack()
                return true
            }
            // Hands ".apk" links to the system viewer but still returns false, so the WebView goes
            // on with the URL as well.
            if (url.endsWith("apk")) {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                val fragment = activityWeak.get()
                fragment?.activity?.startActivity(intent)
            }
            return false
        }
    }

    /**
     * Exposed to page scripts under the name "webJsInstence"; its methods are called from the
     * WebView's script thread, not the main thread.
     */
    class JavascriptBridge(var mFragment: HalfSizeWebViewFragment, var mUser: UserDomain) {
        @JavascriptInterface
        fun automationFlag(flag: String) {
            // An empty flag changes nothing. Any other value except "false" turns on both
            // automation and Sheng's isDebug, so "true" and "0" both enable them.
            if (!TextUtils.isEmpty(flag)) {
                mFragment!!.automation = !TextUtils.equals(flag, "false")
                val sheng = Sheng.getInstance()
                sheng?.isDebug = !TextUtils.equals(flag, "false")
            }
        }

        @JavascriptInterface
        fun adToActivity(destActivity: String) {
        }

        @JavascriptInterface
        fun emptyWallet(flag: String) {
            // Posted to the main looper because the dialog below must be built on the UI thread.
            Handler(Looper.getMainLooper()).post {
            try {
                //支付状态，true代表没有钱，false代表有钱
                if (TextUtils.equals(flag, "true") && mFragment!!.automation) {
                    // Shown only when the page reports "true" while automation is on. Confirm
                    // opens the main screen and closes this sheet; cancel only closes it.
                    DialogHelper.showTwoButtonDialog(mFragment?.context,
                        mFragment?.context?.getString(R.string.tips), mFragment?.context?.getString(R.string.not_sufficient_funds),
                        mFragment?.context?.getString(R.string.cancel),mFragment?.context?.getString(R.string.recharge_title), object : DialogHelper.ConfirmCancelListener {
                        override fun onConfirm() {
                            MyUtils.openMainScreen(mFragment!!.activity)
                            mFragment!!.dismissAllowingStateLoss()
                        }

                        override fun onCancel2() {
                            mFragment?.dismissAllowingStateLoss()
                        }
                    })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            }
        }

        @JavascriptInterface
        fun capsuleToysInfo(json: String) {
            try {
                // Any earlier award dialog is dismissed first, even when the fragment is paused or
                // its url is not registered.
                if (mFragment!!.activity != null) {
                    if (mFragment!!.capsoultToysAwardFragment != null) {
                        mFragment!!.capsoultToysAwardFragment?.dismissAllowingStateLoss()
                        mFragment!!.capsoultToysAwardFragment = null
                    }
                    if (mFragment!!.paused) {
                        return
                    }
                    val sheng = Sheng.getInstance()
                    val map = sheng?.halfSizeFragments
                    // Nothing is shown unless this fragment's url is a key in Sheng's
                    // halfSizeFragments.
                    val targetFragment = map?.get(mFragment!!.url)
                    if (targetFragment == null) {
                        return
                    }
                    // A bare list is wrapped under the key the award dialog expects: "[{…}]"
                    // becomes "{\n   \"gashaponBaseModelList\":[{…}]}". Empty or already-wrapped
                    // JSON is passed on unchanged.
                    if (!TextUtils.isEmpty(json) && !json.contains("gashaponBaseModelList")) {
                        val jsonBuilder = StringBuilder()
                        jsonBuilder.append(
                            "{\n" +
                                    "                                        \"gashaponBaseModelList\":"
                        )
                        jsonBuilder.append(json)
                        jsonBuilder.append("}")
                        mFragment!!.capsoultToysAwardFragment =
                            CapsoultToysAwardFragment.newInstance(jsonBuilder.toString())
                    } else {
                        mFragment!!.capsoultToysAwardFragment =
                            CapsoultToysAwardFragment.newInstance(json)
                    }
                    // The award dialog is shown only when the host activity is a
                    // RaMainTabNewActivity; otherwise it is created but never shown.
                    if (mFragment!!.activity is RaMainTabNewActivity) {
                        mFragment!!.capsoultToysAwardFragment?.show(
                            (mFragment!!.activity as RaMainTabNewActivity).supportFragmentManager,
                            mFragment!!.capsoultToysAwardFragment?.tag
                        )
                    } else if (mFragment!!.activity is RaMainTabNewActivity) {
                        mFragment!!.capsoultToysAwardFragment?.show(
                            (mFragment!!.activity as RaMainTabNewActivity).supportFragmentManager,
                            mFragment!!.capsoultToysAwardFragment?.tag
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JavascriptInterface
        fun accreditState(accState: String, accessToken: String?) {
        }
    }

    /**
     * Needs the inflated view, so it runs from onViewCreated. If mWebViewBox is missing, the web
     * view is configured but never added to the layout.
     */
    private fun setupWebView() {
        var webSettings = webViewHolder!!.settings
        webSettings.javaScriptEnabled = true
        if (activity != null) {
            webViewHolder!!.webViewClient = MyWebViewClient(this)
        }
        webViewHolder!!.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webViewHolder!!.settings.textZoom = 100
        webViewHolder!!.settings.javaScriptEnabled = true
        webViewHolder!!.settings.domStorageEnabled = true
        webViewHolder!!.settings.blockNetworkImage = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webViewHolder!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webViewHolder!!.settings.loadsImagesAutomatically = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        webViewHolder!!.settings.userAgentString = "mchangapp/android"
        webViewHolder!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // The bridge gets the fragment itself, so page scripts act on this fragment's fields
        // directly.
        webViewHolder!!.addJavascriptInterface(JavascriptBridge(this, getMUser()), "webJsInstence")
        val viewRoot = view?.findViewById<LinearLayout>(R.id.mWebViewBox)
        if (viewRoot != null) {
            viewRoot.addView(
                webViewHolder,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
        webViewHolder!!.setRadius(resources.getDimension(R.dimen.dp_15), resources.getDimension(R.dimen.dp_15), 0f, 0f)
    }

    @SuppressLint("NewApi")
    private fun initNullView() {
        val nullView = view?.findViewById<View>(R.id.mNullView)
        nullView?.setOnClickListener(View.OnClickListener {
            try {
                val messageEvent = MessageEvent(9009)
                EventBus.getDefault().post(messageEvent)
                if (automation) {
                    if (!canDrawOverlays(context)) {
                        DialogHelper.showMsgDialogWithCancel(context, context?.getString(R.string.niudanquanxian), object :
                            DialogHelper.ConfirmCancelListener {
                            override fun onConfirm() {
                                try {
                                    // Both branches open the overlay-permission screen for this
                                    // package: one passes the package URI to the constructor, the
                                    // other sets it as intent data.
                                    val judgeRet = PermissionUtils.isMiuiRom()
                                    if (judgeRet) {
                                        val intent = Intent(
                                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + context?.packageName)
                                        )
                                        context?.startActivity(intent)
                                    } else {
                                        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                                        intent.data = Uri.fromParts("package", context?.packageName, null)
                                        context?.startActivity(intent)
                                    }
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                            }

                            override fun onCancel2() {
                                dismissAllowingStateLoss()
                            }

                        })
                    } else {
                        try {
                            DialogHelper.showAutomaticHideDialog(activity, dialog, dialogHindCallBack, url, webViewHolder!!)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    dismissAllowingStateLoss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    private fun canDrawOverlays(context: Context?): Boolean {
        // Below API 23 (M), overlay drawing is treated as already granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(context)
        } else true
    }

    /**
     * The root view is made focusable and focused so it gets key events. Each call replaces the
     * previous listener; it runs on every onResume and in reattachAndShow.
     */
    private fun setupKeyListener() {
        try {
            requireView().isFocusableInTouchMode = true
            requireView().requestFocus()
            requireView().setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                    // Only the back key's ACTION_DOWN is consumed: it first walks back through web
                    // history and closes the sheet only when there is none. The matching ACTION_UP
                    // and all other keys return false.
                    if (event?.action == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (webViewHolder!!.canGoBack()) {
                                webViewHolder!!.goBack()
                            } else {
                                try {
                                    if (!TextUtils.isEmpty(url) && url!!.contains("capsuleToys.html")) {
                                        Sheng.getInstance()?.isDebug = false
                                    }
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                                dismissAllowingStateLoss()
                            }
                            return true
                        }
                    }
                    return false
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 加载url，身份key
     */
    private fun loadUrlWithParams(url: String?) {
        try {
            var hindUrl: String? = url
            if (url!!.endsWith("loginKey=")) {
                val loginKey = Sheng.getInstance().currentUserLoginKey
                hindUrl = StringBuilder().append(hindUrl).append(loginKey).toString()
            }
            if (hindUrl!!.contains("?")) {
                hindUrl = StringBuilder().append(hindUrl).append("&lan=").append(Sheng.getInstance().mode).toString()
            } else {
                hindUrl = StringBuilder().append(hindUrl).append("?lan=").append(Sheng.getInstance().mode).toString()
            }
            webViewHolder!!.loadUrl(hindUrl)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style applies when the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.dialog_gift_detail)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.fragment_half_size_web_view, container, false)
        return view
    }

    override fun onDestroy() {
        // The lazy web view is not rebuilt after destroy, so this fragment cannot show a page
        // again.
        releaseWebView()
        super.onDestroy()
    }

    /**
     * Also callable from outside. It clears automation and, for capsule-toys pages, Sheng's
     * isDebug. The web view is removed from whatever parent holds it, including the service host,
     * before it is stopped and destroyed.
     */
    fun releaseWebView() {
        automation = false
        try {
            if (!TextUtils.isEmpty(url) && url!!.contains("capsuleToys.html")) {
                Sheng.getInstance()?.isDebug = false
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        try {
            val parent = webViewHolder.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(webViewHolder)
            }
            webViewHolder.stopLoading()
            webViewHolder!!.settings.javaScriptEnabled = false
            webViewHolder!!.clearHistory()
            webViewHolder!!.clearView()
            webViewHolder!!.removeAllViews()
            webViewHolder!!.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        // The web view is parked in HideWebViewService only in automation mode, and only when url
        // is not already a key in halfSizeFragments. needsReattach marks that onResume must move
        // it back.
        if (automation) {
            val s = Sheng.getInstance()
            var need = true
            s?.halfSizeFragments?.keys!!.forEach {
                if (TextUtils.equals(url, it)) {
                    need = false
                }

            }
            if (need) {
                HideWebViewService.attachWebView(webViewHolder)
                needsReattach = true
            }
        }
        super.onPause()
        paused = true
    }

    /**
     * Moves the web view from its current parent back into mWebViewBox and shows the dialog. If
     * the web view has no parent, the cast throws and is caught, so nothing is moved or shown.
     */
    fun reattachAndShow() {
        try {
            setupKeyListener()
            val parent = webViewHolder.parent
            (parent as ViewGroup).removeView(webViewHolder)
            val viewRoot = view?.findViewById<LinearLayout>(R.id.mWebViewBox)
            if (viewRoot != null) {
                viewRoot.addView(
                    webViewHolder,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }
            dialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        paused = false

        // Runs once per hand-off: the flag is cleared first, then the web view leaves the
        // service's parent and goes back into the layout box.
        if (needsReattach) {
            needsReattach = false

            try {
                // 从 Service 拿回来
                val parent = webViewHolder.parent
                (parent as ViewGroup).removeView(webViewHolder)

                val viewRoot = view?.findViewById<LinearLayout>(R.id.mWebViewBox)
                if (viewRoot != null) {
                    viewRoot.addView(
                        webViewHolder,
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        setupKeyListener()
        try {
            if (!automation) {
                webViewHolder
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        // Places the window at the bottom at full width and content height, with a transparent
        // background and a dim amount of 0 while FLAG_DIM_BEHIND stays set.
        if (dialog != null) {
            windowHolder!!.setGravity(Gravity.BOTTOM)
            windowHolder!!.setWindowAnimations(R.style.luck_box_dialog_theme)
            windowHolder!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            windowHolder!!.setBackgroundDrawable(ColorDrawable(0))
            val params = windowHolder!!.attributes
            params.dimAmount = 0.0f
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            windowHolder!!.attributes = params
            // Registered on every onStart, so each dismissal, by any path, reports url through
            // onHide.
            dialog!!.setOnDismissListener { notifyDismissed(this, it) }
        }
    }

    /**
     * Reads the callback at dismiss time, so a callback set after the dialog was shown is still
     * used.
     */
    private fun notifyDismissed(fragment: HalfSizeWebViewFragment, di: DialogInterface) {
        val dialogHindCallBack = fragment.dialogHindCallBack
        dialogHindCallBack?.onHide(fragment.url)
    }

    /**
     * url must be read before loadUrlWithParams, and setupWebView must finish first so the page
     * loads with these settings, the client and the bridge in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = getArguments()
        url = arguments?.getString("http")
        setupWebView()
        initNullView()
        loadUrlWithParams(url)
    }

    companion object {
        @JvmStatic
        fun newInstance(http: String): HalfSizeWebViewFragment {
            val fragment = HalfSizeWebViewFragment()
            val bundle = Bundle()
            bundle.putString("http", http)
            fragment.arguments = bundle
            return fragment
        }
    }
}
