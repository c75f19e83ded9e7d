/*
 * Shows one web page in a WebView, on a screen set up by intent extras: the address, the title,
 * the share mode, zoom, and flags that decide how back navigation ends. onCreate reads those
 * extras and wires up the views and WebView settings. It installs a chrome client for titles,
 * alerts and image picking, and a WebView client that catches certain links to open native
 * screens, sharing, outside apps or video players. It then calls loadPage, which adds the login
 * key and a language parameter to the address before loading. The back button and the hardware
 * back key follow a similar order: justFinish first, then web history, then the main tab.
 */
package com.evmedor.raha.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.ShareDialog2;
import com.evmedor.raha.activity.image.ImageSaver;
import com.evmedor.raha.activity.login.RaLoginInputPhoneActivity;
import com.evmedor.raha.domain.SharedInfoDomain;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.utils.UrlConstants;
import com.evmedor.raha.widget.MyWebView;

import java.util.Locale;

public class RaWebViewActivity extends RaBaseActivity implements View.OnClickListener {

    /**
     * Passes only the address, so every other extra read in onCreate takes its default: shareType
     * 0, and back simply finishes once web history runs out.
     */
    public static void start(Context context, String url) {
        Intent i = new Intent(context, RaWebViewActivity.class);
        i.putExtra("weburltag", url);
        context.startActivity(i);
    }


    private ImageButton     backButton;
    private TextView        titleView;
    private MyWebView webView;
    private String pageTitle;
    private String url;
    private boolean zoomEnabled;
    private boolean downloadMode;
    /**
     * When true, both back paths close the screen at once, skipping web history, and onCreate
     * loads the page through the needsLoad guard.
     */
    private boolean justFinish;
    private boolean needsLoad;
    /**
     * Set by the share button and cleared by every link that reaches shouldOverrideUrlLoading;
     * onCreate loads the page only while it is false.
     */
    private boolean shouldSkipLoad;
    /**
     * Set in onPageFinished; together with downloadMode it makes hardware back open the main tab.
     */
    private boolean pageLoaded;
    private String shareImageUrl;
    private String shareUrl;
    private String loginKey;
    private String deepLink;

    private ImageButton     shareButton;
    private ShareDialog2 shareDialog;
    /**
     * Read from "websharetag": a positive value attaches the share listener, -1 shows the
     * voice-about row and -2 shows the help entry.
     */
    private int shareType;
    private LinearLayout voiceAboutLayout;
    private TextView reidentifyView;
    private TextView saveImageView;
    private LinearLayout qqLayout;
    private LinearLayout wxFriendLayout;
    private TextView helpView;



    /**
     * Read from "isstart"; when web history is used up, back opens the main tab instead of only
     * finishing.
     */
    private boolean startFromOutside;
    private int loginType;


    /**
     * Any earlier share dialog is dismissed, so only one is on screen. The web address is the
     * argument if it is not empty, else the shareUrl extra, else the current page address.
     */
    private void showShareDialog(String shareUrl){
        if(shareDialog != null)
            shareDialog.dismiss();
        SharedInfoDomain shareInfo = new SharedInfoDomain();
        shareInfo.setTitle("Raha");
        shareInfo.setText(" ");

        if(StringUtils2.isNotEmpty(shareImageUrl)) {
            shareInfo.setImageUrl(shareImageUrl);
        }

        if (StringUtils2.isNotEmpty(shareUrl)) {
            shareInfo.setWebUrl(shareUrl);
        } else if (!TextUtils.isEmpty(RaWebViewActivity.this.shareUrl)) {
            shareInfo.setWebUrl(RaWebViewActivity.this.shareUrl);
        } else {
            shareInfo.setWebUrl(RaWebViewActivity.this.url);
        }
        String webUrl = shareInfo.getWebUrl();
        int finalShareType = 1;
        if(shareUrl.contains("share_type=")){
            String shareType = webUrl.substring(webUrl.indexOf("share_type=") + "share_type=".length());
            if(shareType.contains("&")){
                shareType = shareType.substring(0, shareType.indexOf("&"));
            }
            try {
                finalShareType = Integer.valueOf(shareType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        shareDialog = new ShareDialog2(activity, shareInfo, 5, finalShareType);
        shareDialog.show();
    }

    /**
     * Passes an empty argument, so the contains check is false and the share type stays 1, while
     * the address comes from the extra or the page.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shouldSkipLoad = true;
            showShareDialog("");
        }
    };


    /**
     * Opens the main tab screen and closes this one; both loginType branches start the same
     * target.
     */
    private void openMainTab() {
        if(loginType != 0)
            startActivity(new Intent(RaWebViewActivity.this, RaMainTabNewActivity.class));
        else
            startActivity(new Intent(RaWebViewActivity.this, RaMainTabNewActivity.class));
        finish();
    }


    /**
     * The single-Uri callback is preferred in onActivityResult when it is set; otherwise the array
     * callback stored by onShowFileChooser gets the result. Each is cleared after delivery.
     */
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> fileCallback;

    /**
     * Asks any app for openable image content; the result comes back under request code 1.
     */
    private Intent createImagePickIntent() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        return i;
    }

    /**
     * Case-insensitive suffix check, so "clip.MP4" matches but "clip.mp4?x=1" does not, because a
     * query string follows the extension.
     */
    private boolean isVideoUrl(String url) {
        return url.toLowerCase().endsWith(".mp4") || url.toLowerCase().endsWith(".3gp")
                || url.toLowerCase().endsWith(".mov") || url.toLowerCase().endsWith(".wmv");
    }

    private String urlSuffix;
    /**
     * Grows the url field in place, so each call appends again; onCreate reaches it once per
     * creation. url must be non-null.
     */
    private void loadPage() {
        try {
            // If fetching the key fails, the exception is printed and loginKey keeps its earlier
            // value.
            loginKey = AccountServiceImpl.getInstance().getLoginKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An address waiting for a login key with nobody logged in opens phone login instead, and
        // nothing is loaded.
        if (url.endsWith("loginKey=") && !Sheng.getInstance().isLoggedIn()) {
            startActivity(new Intent(RaWebViewActivity.this, RaLoginInputPhoneActivity.class));
        } else {
            if (url.endsWith("loginKey="))
                url += loginKey;
            int mode = Sheng.getInstance().getMode();
            // A mode of 3 is sent as 1; all other modes pass through unchanged.
            if (mode == 3) {
                mode = 1;
            }

            if (url.contains("?")) {
                url += "&lan=" + mode;
            } else {
                url += "?lan=" + mode;
            }
            if(urlSuffix != null)
                url += urlSuffix;
            webView.loadUrl(url);
        }
    }

    /**
     * True when at least one activity can handle the intent; a NullPointerException during the
     * query counts as not resolvable.
     */
    public boolean canResolveIntent(Context context, Intent intent) {
        boolean resolved = false;
        try {
            resolved = !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
        } catch (NullPointerException e) {
        }
        return resolved;
    }

    /**
     * Skipped once the screen is finishing. The custom layout is set on the window after show(),
     * replacing the builder's empty content, and its button only dismisses the dialog.
     */
    public void showAlert(String content) {
        if (this.isFinishing()) {
            return;
        }
        AlertDialog dlg = new AlertDialog.Builder(this).show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.alter_dialog);
        TextView tv = (TextView) window.findViewById(R.id.content);
        tv.setText(content);
        Button button = (Button) window.findViewById(R.id.dialog_button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();

            }
        });
    }

    /**
     * Exposed to page scripts as "webJsInstence". TextUtils.equals is null-safe, so a null target
     * falls through to opening the main screen. "shareJump" and "agreeJump" do nothing.
     */
    public static class JsBridge {

        Context context;

        public JsBridge(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void adToActivity(String target){
            if(TextUtils.equals("vipShop", target)){
                RaStoreActivity.start(context, 0);
            }else if(TextUtils.equals("shareJump", target)){
            }else if(TextUtils.equals("agreeJump", target)){
            }else{
                MyUtils.openMainScreen(context);
            }
        }
    }

    //---Web app interaction

    public boolean isHttpUrl(String url) {
        return (url == null) ? false : (url.startsWith("http:") || (url.startsWith("https:")));
    }

    public boolean isNotHttpUrl(String url) {
        return !isHttpUrl(url);
    }

    final class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // On each progress update, a title that is not empty and does not start with "http" is
            // copied into the title bar and remembered in pageTitle.
            String title = view.getTitle();
            if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                pageTitle = view.getTitle();
                titleView.setText(view.getTitle());
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            showAlert(message);

            // The JS alert is confirmed at once, so the page script goes on while the custom
            // dialog stays up. Returning true suppresses the WebView's own dialog.
            result.confirm();
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Returning true means the chooser is handled here, so onActivityResult must later
            // call this callback with a result or with null.
            fileCallback = filePathCallback;
            startActivityForResult(createImagePickIntent(), 1);
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, or a result with no data, hands null to the pending callback so the page's
        // file input is released, and both callbacks are cleared.
        if (resultCode == RESULT_OK && data != null) {
            if(requestCode == 1) {
                Uri uri = data.getData();

                if(uploadCallback != null) {
                    uploadCallback.onReceiveValue(uri);

                    uploadCallback = null;
                } else {
                    // When no single-Uri callback is pending, the picked Uri is wrapped in a
                    // one-element array for the file chooser callback.
                    fileCallback.onReceiveValue(new Uri[] { uri });

                    fileCallback = null;
                }
            }
        } else {
            if(uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
            } else if(fileCallback != null) {
                fileCallback.onReceiveValue(null);
            }
            uploadCallback = null;
            fileCallback = null;
        }
    }


    @Override
    public void onClick(View v) {
        // reidentify, qq and wxfriend also register this listener, but their ids reach the default
        // branch and do nothing.
        switch (v.getId()) {
            case R.id.tv_save_image:
                // Capturing and saving the page image runs on the shared cache pool. The file name
                // uses the current user's id, and the toast is posted back on the UI thread only
                // if the screen is still alive.
                Sheng.getInstance().getCacheThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = ImageSaver.captureView(webView);
                        ImageSaver.saveBitmap(activity, bitmap, String.format(Locale.CHINA, "share_voice_%d", Sheng.getInstance().getCurrentUser().getSsId()));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (activity.isFinishing()) {
                                    return;
                                }
                                showShortToast("Raha:保存图片成功");
                            }
                        });
                    }
                });
                break;
            case R.id.tv_help:
                // Opens another instance of this screen on the help address with share type 0, so
                // that page shows neither a share listener nor the help entry.
                Intent intent = new Intent(activity, RaWebViewActivity.class);
                intent.putExtra("weburltag", UrlConstants.HELP_URL);
                intent.putExtra("websharetag", 0);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setFullScreenStyle(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        // The loading dialog stays up until onPageFinished or onDestroy hides it.
        DialogHelper.showLoading(RaWebViewActivity.this, getString(R.string.loading));

        Sheng.getInstance().getCurrentUser();
        pageTitle = getIntent().getStringExtra("webtitletag");
        url = getIntent().getStringExtra("weburltag");
        deepLink = getIntent().getStringExtra("webdeeplink");
        downloadMode = getIntent().getBooleanExtra("webdownloadtag", false);
        zoomEnabled = getIntent().getBooleanExtra("webzoomtag", false);
        shareType = getIntent().getIntExtra("websharetag", 0);
        shareImageUrl = getIntent().getStringExtra("webshare_imgurl");
        shareUrl = getIntent().getStringExtra("webshare_url");
        getIntent().getLongExtra("singerpublishnum", 0);
        getIntent().getLongExtra("singerlistenernum", 0);

        startFromOutside = getIntent().getBooleanExtra("isstart", false);
        justFinish = getIntent().getBooleanExtra("isjustfinish", false);
        loginType = getIntent().getIntExtra("user_login", 0);
        getIntent().getStringExtra("singerselefname");
        getIntent().getBooleanExtra("issingerselefpager", false);
        getIntent().getStringExtra("singericon");
        getIntent().getIntExtra("formType", 0);
        urlSuffix = getIntent().getStringExtra("weburlendtext");

        backButton = (ImageButton) findViewById(R.id.ibt_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        shareButton = (ImageButton) findViewById(R.id.ibt_web_share);
        webView = (MyWebView) findViewById(R.id.webView);
        voiceAboutLayout = (LinearLayout) findViewById(R.id.ll_voice_about);
        reidentifyView = (TextView) findViewById(R.id.tv_reidentify);
        reidentifyView.setOnClickListener(this);
        saveImageView = (TextView) findViewById(R.id.tv_save_image);
        saveImageView.setOnClickListener(this);
        qqLayout = (LinearLayout) findViewById(R.id.ll_voice_qq);
        qqLayout.setOnClickListener(this);
        wxFriendLayout = (LinearLayout) findViewById(R.id.ll_voice_wxfriend);
        wxFriendLayout.setOnClickListener(this);
        helpView = (TextView) findView(R.id.tv_help);
        helpView.setOnClickListener(this);



        // The share button stays hidden in both branches; positive types only attach its listener.
        if(shareType > 0) {
            shareButton.setVisibility(View.GONE);
            shareButton.setOnClickListener(shareClickListener);
        } else {
            shareButton.setVisibility(View.GONE);
            if (shareType == -1) {
                voiceAboutLayout.setVisibility(View.VISIBLE);
            } else if (shareType == -2) {
                helpView.setVisibility(View.VISIBLE);
            }
        }
        needsLoad = true;
        titleView.setText(pageTitle);
        // Order matters: justFinish wins over web history, and only when there is no history does
        // startFromOutside choose between the main tab and a plain finish.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(justFinish) {
                    finish();
                } else if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (startFromOutside) {
                        openMainTab();
                    } else {
                        finish();
                    }
                }
            }
        });

        // This cache mode is replaced later by LOAD_NO_CACHE, which is the setting in effect.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // With zoom, the page is laid out as a single column with built-in zoom controls. Without
        // it, a wide viewport in overview mode fits the page to the screen width.
        if (zoomEnabled) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
        } else {
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
        }
        // A fixed 100 percent keeps page text size from following the system font scale.
        webView.getSettings().setTextZoom(100);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Before KitKat, images are held back until onPageFinished turns automatic image loading
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.getSettings().setUserAgentString("mchangapp/android");

        webView.setWebChromeClient(new ChromeClient());
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.addJavascriptInterface(new JsBridge(this), "webJsInstence");

        // The draw-finished callback is installed but does nothing.
        webView.setDf(new MyWebView.DrawCallback() {
            @Override
            public void onDrawFinished() {

            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the loading dialog, turns on images that were held back, and records that
                // a page has finished loading.
                DialogHelper.hideProgressDialog();
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                pageLoaded = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                shouldSkipLoad = false;
                String log = "***url = " + url;
                try {

                    if(url.contains("/info.html?ssId=")) {
                        String id = url.split("=")[1].split("&")[0];
                        long user_id = Long.parseLong(id);
                        MyUtils.openUserZone(activity, user_id);
                        return true;
                    } else if(url.contains("/person.html?ssId=")) {
                        String id = url.split("=")[1].split("&")[0];
                        long singerid = Long.parseLong(id);
                        MyUtils.openUserZone(activity, singerid);
                        return true;
                    }
                    else if(url.endsWith("status=SUCCESS") && url.contains("tradeToken=")) {
                        finish();
                        return true;
                    } else if(url.endsWith("status=CLOSED") && url.contains("tradeToken=")) {
                        finish();
                        return true;
                    } else if(url.contains("/room.html?roomId=")) {
                        // The id is everything after the first "=", so "room.html?roomId=7" opens
                        // room 7, while extra parameters make the parse fail and return false.
                        String id = url.split("=")[1];
                        long liveRoomId = Long.parseLong(id);
                        openChat(liveRoomId, null);
                        return true;
                    } else if(url.contains("/beike.html")) {
                        //回到首页
                        MyUtils.openMainScreen(activity);
                        // The WebView also steps back one page after the native screen opens.
                        webView.goBack();
                        return true;
                    } else if(url.contains("/toushi.html")) {
                        RaStoreActivity.start(activity, 0);
                        webView.goBack();
                        return true;
                    } else if(isVideoUrl(url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String ext = "";
                        if (url.toLowerCase().endsWith(".mp4"))
                            ext = "mp4";
                        else if (url.toLowerCase().endsWith(".3gp"))
                            ext = "3gp";
                        else if (url.toLowerCase().endsWith(".mov"))
                            ext = "mov";
                        else if (url.toLowerCase().endsWith(".wmv"))
                            ext = "wmv";
                        intent.setDataAndType(Uri.parse(url), "video/" + ext);
                        startActivity(intent);
                    } else if(url.endsWith("apk")) {
                        Uri uri = Uri.parse(url);
                        Intent intent   = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else if(isNotHttpUrl(url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (canResolveIntent(getApplicationContext(), intent)) {
                            startActivity(intent);
                        }
                        return true;
                    } else if(url.contains("/accomplish.html")) {
                        Intent intent = new Intent(activity, RaMainTabNewActivity.class);
                        startActivity(intent);
                        //关闭页面
                        finish();
                        return true;
                    } else if(url.contains("/shareSoftware.html")) { //分享软件
                        String cuttedUrl = url.substring(url.indexOf("url=") + "url=".length());

                        showShareDialog(cuttedUrl);

                        return true;
                    }
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        // A resolvable deep link is started in a new task first. The loading logic after it
        // matches the branch without a deep link.
        if (deepLink != null && !deepLink.equals("")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
            if (canResolveIntent(activity, intent)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            if (justFinish) {
                // needsLoad limits the justFinish path to a single loadPage call.
                if (needsLoad) {
                    loadPage();
                    needsLoad = false;
                }
            } else if (downloadMode && pageLoaded) {
                openMainTab();
            } else {
                if (!shouldSkipLoad) {
                    // Clearing history before loading keeps back from returning to entries before
                    // this page.
                    webView.clearHistory();
                    loadPage();
                }
            }
        } else {
            if (justFinish) {
                if (needsLoad) {
                    loadPage();
                    needsLoad = false;
                }
            } else if (downloadMode && pageLoaded) {
                openMainTab();
            } else {
                if (!shouldSkipLoad) {
                    webView.clearHistory();
                    loadPage();
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before it is stopped, cleared and destroyed;
        // destroy comes last, after the view tree no longer holds it.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }


            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
        // Hiding the progress dialog here covers a screen that closes before any page finishes.
        DialogHelper.hideProgressDialog();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key order: justFinish finishes, then web history is walked, then the main tab opens
        // for download mode after a load or for outside starts.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(justFinish) {
                finish();
            } else if (webView.canGoBack()) {
                webView.goBack();
                // Returning without calling the superclass keeps the default back handling from
                // running for this key press, so the screen stays open.
                return false;
            } else {
                if (downloadMode && pageLoaded) {
                    openMainTab();
                } else if (startFromOutside) {
                    openMainTab();
                }
            }
        }
        // Every other path, including the back cases above, still goes to the superclass, which
        // handles the key as usual.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These lifecycle overrides only hand control to the base class.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
