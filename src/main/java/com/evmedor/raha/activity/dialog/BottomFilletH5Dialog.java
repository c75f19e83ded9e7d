/*
 * Shows a web page in a full-width dialog pinned to the bottom of the screen, with only its top
 * corners rounded. createContent builds a FrameLayout holding a FilletRelativeLayout that holds a
 * WebView, and onInitView finds those views again by child index, configures the WebView and
 * applies the height and radius. Before loading, a URL ending in loginKey= gets the current user's
 * login key, then a lan parameter and, where a crId is given, a crId parameter. Links to certain
 * in-app pages are intercepted and open native screens instead.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaStoreActivity;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.utils.StringUtils2;

public class BottomFilletH5Dialog extends BaseDialog {
    private int layoutHeight;
    /**
     * Radius for the top-left and top-right corners; at zero or less onDraw skips clipping.
     */
    private int radius;
    private WebView webView;
    /**
     * Set only by the five-argument constructor; if it stays null or empty, show() loads nothing
     * and callers use showUrl or showUrlWithCrId instead.
     */
    private String url;
    private FilletRelativeLayout filletLayout;

    public BottomFilletH5Dialog(Context context,int layoutHeight,int radius) {
        super(context);
        this.layoutHeight = layoutHeight;
        this.radius = radius;
    }


    /**
     * Builds the final URL once so show() can load it. Example: "/page.html?loginKey=" with login
     * key K, mode m and crId 7 becomes "/page.html?loginKey=K&lan=m&crId=7"; a URL without '?'
     * gets "?lan=" instead.
     */
    public BottomFilletH5Dialog(Context context,String url,long crId, int layoutHeight,int radius) {
        super(context);
        this.url = url;
        if (url.endsWith("loginKey=")) {
            this.url = url + Sheng.getInstance().getCurrentUserLoginKey();
        }
        if (this.url.contains("?")) {
            this.url = this.url + "&lan=" + Sheng.getInstance().getMode();
        }else{
            this.url = this.url + "?lan=" + Sheng.getInstance().getMode();
        }
        if (this.url.contains("?")) {
            this.url = this.url + "&crId=" + crId;
        }else{
            this.url = this.url + "?crId=" + crId;
        }

        this.layoutHeight = layoutHeight;
        this.radius = radius;
    }

    /**
     * 显示url
     *
     * @param url
     */
    public void showUrl(String url){
        // Adds no crId. webView is assigned only in onInitView, so this relies on the content
        // having been built by the time show() returns.
        super.show();
        if (url.endsWith("loginKey=")){
            url = url + Sheng.getInstance().getCurrentUserLoginKey();
        }
        if (url.contains("?")){
            url = url + "&lan=" + Sheng.getInstance().getMode();
        }else{
            url = url + "?lan=" + Sheng.getInstance().getMode();
        }
        webView.loadUrl(url);
    }

    /**
     * Same URL building as the five-argument constructor, but done per call and loaded at once
     * instead of being stored in url.
     */
    public void showUrlWithCrId(String url,long crId){
        super.show();
        if (url.endsWith("loginKey=")){
            url = url + Sheng.getInstance().getCurrentUserLoginKey();
        }
        if (url.contains("?")){
            url = url + "&lan=" + Sheng.getInstance().getMode();
        }else{
            url = url + "?lan=" + Sheng.getInstance().getMode();
        }
        if (url.contains("?")) {
            url = url + "&crId=" + crId;
        }else{
            url = url + "?crId=" + crId;
        }
        webView.loadUrl(url);
    }

    @Override
    protected void onInitView(View contentView) {
        // These casts and child indexes match the tree built in createContent; reordering that
        // tree breaks these lookups.
        FrameLayout rootView = (FrameLayout) contentView;
        filletLayout = (FilletRelativeLayout) rootView.getChildAt(0);
        webView = (WebView) filletLayout.getChildAt(0);
        webView.getSettings().setJavaScriptEnabled(true);
        //设置是否允许dom存储
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setBlockNetworkImage(false);
        // Mixed content mode exists only from Lollipop; compatibility mode lets an https page load
        // some http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.
                    MIXED_CONTENT_COMPATIBILITY_MODE);
        }
//        设置是否允许显示网页图片
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            // Before KitKat images start off disabled, and onPageFinished turns them on once the
            // page is done, so text shows first.
            webView.getSettings().setLoadsImagesAutomatically(true);
        }else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.getSettings().setUserAgentString("mchangapp/android");

//        不使用缓存加载
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                DialogHelper.hideProgressDialog();

                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true); //图片自动加载

                }
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //h5跳转个人主页
                if (url.contains("/info.html?ssId=")) {
                    // Takes the text after the first '=' up to the next '&':
                    // ".../info.html?ssId=42&t=1" gives 42, so ssId must be the first parameter.
                    // Returning true stops the WebView from loading the page itself.
                    long ssId = Long.parseLong(url.split("=")[1].split("&")[0]);
                    MyUtils.openUserZone(context, ssId);
                    return true;
                }

                //h5跳转个人主页
                if (url.contains("/person.html?ssId=")) {
                    long ssId = Long.parseLong(url.split("=")[1].split("&")[0]);
                    MyUtils.openUserZone(context, ssId);
                    return true;
                }

                if (url.contains("/room.html?roomId=")) {
                    // Everything after the first '=' is parsed here, so roomId must be the only
                    // parameter: "room.html?roomId=5" gives 5.
                    long roomId = Long.parseLong(url.split("=")[1]);
                    RoomJoinHelper.joinRoom(context, String.valueOf(roomId));
                    return true;
                }

                //跳转首页
                if (url.contains("/beike.html")) {
                    // Opens the native main screen, then goBack returns the WebView to the page
                    // shown before this link.
                    MyUtils.openMainScreen(context);
                    webView.goBack();
                    return true;
                }
                if (url.contains("/toushi.html")) {
                    RaStoreActivity.start(context, 0);
                    webView.goBack();
                    return true;
                }

                // Hands .apk links to the system viewer, but still falls through to return false,
                // so the WebView also goes on loading the URL.
                if (url.endsWith("apk")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
                return false;
            }
        });
        filletLayout.getLayoutParams().height = layoutHeight;
        filletLayout.setRadius(radius);
    }

    @Override
    protected void applyConfig(DialogConfig config) {
        // Anchors the window to the bottom edge at full width, with the same height as the rounded
        // container.
        config.gravity = Gravity.BOTTOM;
        config.width = ViewGroup.LayoutParams.MATCH_PARENT;
        config.height = layoutHeight;
        config.animationStyle = R.style.AnimBottom;
    }

    @Override
    protected Object createContent() {
        FrameLayout rootView = new FrameLayout(context);
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FilletRelativeLayout rl = new FilletRelativeLayout(context);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(rl);
        WebView view = new WebView(context);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rl.addView(view);
        return rootView;
    }

    @Override
    public void show() {
        super.show();
        if (StringUtils2.isNotEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    class FilletRelativeLayout extends RelativeLayout {
        private int radius,width,height;

        public FilletRelativeLayout(Context context) {
            super(context);
            // ViewGroups skip onDraw by default; turning this off lets the clip path below run.
            setWillNotDraw(false);
        }

        public void setRadius(int radius) {
            this.radius = radius;
            postInvalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (BottomFilletH5Dialog.this.radius>0) {
                Path path = new Path();
                // The eight values are x/y radii for top-left, top-right, bottom-right and
                // bottom-left, so only the top corners are rounded.
                RectF rect = new RectF(0, 0, width, height);
                path.addRoundRect(rect, new float[]{radius, radius, radius, radius, 0, 0, 0, 0},
                        Path.Direction.CW);
                canvas.clipPath(path);
            }
            super.onDraw(canvas);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // Caches the measured size so onDraw clips to the current bounds.
            width = getMeasuredWidth();
            height = getMeasuredHeight();
        }
    }
}
