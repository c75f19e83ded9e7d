/*
 * Runs the store screen: a tab pager of store fragments and a preview of a commodity's mount
 * effect over the page. A preview takes one of two paths. A ".svga" URL is decoded and played in
 * the SVGA view, with the current user's avatar and nickname put into the animation, and its voice
 * plays once. Any other URL is shown as a looping animated WebP in an overlay with the user's
 * head, name and the commodity name, and its voice loops until the overlay is tapped. Both paths
 * share one lazily created MediaPlayer, which onDestroy releases.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.rastermill.FrameSequenceDrawable;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.util.ByteBufferUtil;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.tabfragment.StoreCarsFragment;
import com.evmedor.raha.activity.tabfragment.StoreFramesFragment;
import com.evmedor.raha.activity.tabfragment.StoreGoodIdsFragment;
import com.evmedor.raha.activity.tabfragment.StoreMineFragment;
import com.evmedor.raha.adapter.FragmentPageAdapter;
import com.evmedor.raha.domain.ShoppingCommodityDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.ProxyCacheHolder;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.tab.CustomLineTabView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class RaStoreActivity extends RaBaseActivity {

    private ImageView backButton;
    private LinearLayout tabContainer;
    private ViewPager tabViewPager;
    private SVGAImageView svgaImageView;
    /**
     * Overlay for the non-SVGA preview; it is shown by showMounts and hidden again by tapping it.
     */
    private RelativeLayout mountsShowLayout;
    private CircleImageView showHeadView;
    private TextView showNameText;
    private TextView showMountsText;
    private ImageView mountsImage;

    /**
     * Kept so refreshMineFragment can reach the mine page by index; its size is 3 or 4, depending
     * on whether the unique-ID page was added.
     */
    private List<Fragment> fragments;
    private UserDomain currentUser;
    /**
     * Created on the first playVoice and reused for every later clip; it stays null until then.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Replaced with a new parser on every SVGA preview that starts.
     */
    public static SVGAParser svgaParser = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yys_store);

        setFullScreenStyle(true);

        // Views must be bound before setupTabs and setListeners, since both use these fields.
        findViews();
        setupTabs();
        setListeners();
    }

    private void findViews() {

        backButton = (ImageView)findViewById(R.id.backIV);
        tabContainer = (LinearLayout)findViewById(R.id.tabContainer);
        tabViewPager = (ViewPager)findViewById(R.id.vp_store_content);
        svgaImageView = (SVGAImageView)findViewById(R.id.svga_car);
        mountsShowLayout = (RelativeLayout)findViewOf(R.id.rl_store_mounts_show);
        showHeadView = (CircleImageView)findViewOf(R.id.iv_store_mounts_show_head);
        showNameText = (TextView)findViewOf(R.id.tv_store_mounts_show_name);
        showMountsText = (TextView)findViewOf(R.id.tv_store_mounts_show_mounts);
        mountsImage = (ImageView)findViewOf(R.id.iv_store_mounts_show_mounts);
        ImageView closeImage = (ImageView)findViewOf(R.id.iv_store_mounts_show_close);
    }

    /**
     * Builds the page list and the tab titles under the same AppPreferences.getBeforeReview()
     * check, so tab i always names page i. For example, when the check is true there are three
     * pages and three titles, and "Mine" is at index 2.
     */
    private void setupTabs() {

        currentUser = Sheng.getInstance().getCurrentUser();
        // Page index to open with, taken from the extra that start() puts; it defaults to 0, the
        // cars page.
        final int selectPos = getIntent().getIntExtra("selectPos", 0);

        fragments = new ArrayList<>();
        fragments.add(new StoreCarsFragment());
        fragments.add(new StoreFramesFragment());

        if (!AppPreferences.getBeforeReview()){

            fragments.add(new StoreGoodIdsFragment());
        }

        fragments.add(new StoreMineFragment());

        FragmentPageAdapter adapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);
        tabViewPager.setAdapter(adapter);
        // With at most four pages, a limit of 3 keeps every page alive whichever one is current.
        tabViewPager.setOffscreenPageLimit(3);

        tabViewPager.setCurrentItem(selectPos);

        List<String> tabs = new ArrayList<>();

        tabs.add(activity.getString(R.string.tab_store_Cars));
        tabs.add(activity.getString(R.string.tab_store_Frames));
        if (!AppPreferences.getBeforeReview()){

            tabs.add(activity.getString(R.string.tab_store_Unique_ID));
        }
        tabs.add(activity.getString(R.string.tab_store_Mine));

        CustomLineTabView.Builder builder = new CustomLineTabView.Builder();
        builder.setContext(activity);
        builder.setTabs(tabs);
        builder.setTextSize(15);
        builder.setSelectedTextColor(Color.parseColor("#EE111111"));
        builder.setTextColor(Color.parseColor("#111111"));
        builder.setIndicatorColor(getResources().getColor(R.color.ss_color));
        builder.setIndicatorHeight(DensityUtils.dp2px(activity,4));
        builder.setIndicatorWidth(DensityUtils.dp2px(activity,11));
        builder.setIndicatorMargin(DensityUtils.dp2px(activity,2));
        builder.setTabPadding(DensityUtils.dp2px(activity,8));
        builder.setViewPager(tabViewPager);
        final CustomLineTabView tabView = builder.build();

        tabContainer.removeAllViews();
        tabContainer.addView(tabView);
        // Selecting the tab is deferred until the tab view reports that it has drawn, so the
        // indicator is placed only after layout.
        tabView.setViewFinishedDrawListener(new CustomLineTabView.OnViewFinishedDrawListener() {
            @Override
            public void onViewFinishedDraw() {
                tabView.setSelected(selectPos);
            }
        });
    }

    /**
     * Launches this screen with selectPos as the index of the page to show first.
     */
    public static void start(Context context, int selectPos) {

        Intent intent = new Intent(context, RaStoreActivity.class);
        intent.putExtra("selectPos", selectPos);
        context.startActivity(intent);
    }

    /**
     * Decodes the SVGA file at the commodity's dynamic URL and plays it once with the voice clip.
     * Decoding runs asynchronously and the result arrives in onComplete. A call made while an
     * animation is still running returns at once, so repeated taps don't restart it. Bad URLs and
     * other thrown errors are only printed, and decode failures are ignored.
     */
    private void loadSvgaEffect(final ShoppingCommodityDomain domain, final Bitmap avatarBitmap) {

        try {

            if (svgaImageView.isAnimating()) { return; }

            svgaParser = new SVGAParser(activity);
            svgaParser.decodeFromURL(new URL(domain.getDynamicUrl()), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {

                    SVGADynamicEntity mDynamicEntity = new SVGADynamicEntity();

                    if(avatarBitmap != null){

                        // 头像查看
                        mDynamicEntity.setDynamicImage(avatarBitmap, domain.getSendCommodityUserAvatorKey());
                    }

                    // The nickname is drawn only when a colour, a positive font size and a text
                    // key are all present; otherwise the animation plays without it.
                    long fontSize = domain.getCommodityTextFontSize();
                    if(StringUtils2.isNotEmpty( domain.getCommodityTextColor()) && fontSize > 0 && StringUtils2.isNotEmpty(domain.getSendCommodityUserNicknameKey())){

                        // 命名查看
                        TextPaint textPaintName = new TextPaint();
                        textPaintName.setTextSize(fontSize);
                        // The colour is stored without the leading '#', so "FF0000" becomes
                        // "#FF0000" here.
                        textPaintName.setColor(Color.parseColor("#"+domain.getCommodityTextColor()));
                        mDynamicEntity.setDynamicText(Sheng.getInstance().getCurrentUser().getNickname(), textPaintName, domain.getSendCommodityUserNicknameKey());
                    }

                    SVGADrawable drawable = new SVGADrawable(videoItem, mDynamicEntity);
                    svgaImageView.setImageDrawable(drawable);
                    svgaImageView.setCallback(new SVGACallback() {
                        @Override
                        public void onPause() {

                        }
                        @Override
                        public void onStep(int frame, double percentage) {

                        }
                        @Override
                        public void onFinished() {
                            // Clearing the callback after one play leaves the finished view with
                            // no listener attached.
                            svgaImageView.setCallback(null);
                        }
                        @Override
                        public void onRepeat() {

                        }
                    });

                    svgaImageView.startAnimation();

                    String voiceUrl = domain.getVoiceUrl();
                    // The SVGA voice plays once, while the WebP overlay's voice loops.
                    playVoice(voiceUrl, false);
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception e){

            e.printStackTrace();
        }
    }

    private void setListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        mountsShowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hiding the overlay also hides the WebP image and stops the looping voice, which
                // would otherwise keep playing.
                if(mountsShowLayout.getVisibility() == View.VISIBLE){

                    mountsShowLayout.setVisibility(View.INVISIBLE);

                    mountsImage.setVisibility(View.INVISIBLE);

                    stopVoice();
                }
            }
        });
    }

    /**
     * Throws are swallowed, which covers a player that is still null and a player whose state
     * doesn't allow stop().
     */
    private void stopVoice(){
        
        try {

            mediaPlayer.stop();
        } catch (Exception e){


        }
    }

    @Override
    protected void onDestroy() {

        // Releasing the player frees its native resources. It is set to null so nothing reuses a
        // released player.
        if (mediaPlayer != null){

            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Plays a clip through the shared player. The player is stopped and reset first, which returns
     * it to the idle state required before setDataSource. The URL goes through the HTTP proxy
     * cache server's local URL, so the audio is fetched via that cache. Playback starts only from
     * the prepared callback, because prepareAsync returns before the player is ready.
     */
    private void playVoice(String voiceUrl, boolean looping){

        if (mediaPlayer == null){

            mediaPlayer = new MediaPlayer();
        }

        try {

            stopVoice();
            mediaPlayer.reset();

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            String proxyUrl = ProxyCacheHolder.getHttpProxyCacheServer().getProxyUrl(voiceUrl);
            mediaPlayer.setDataSource(proxyUrl);

            mediaPlayer.prepareAsync();
            mediaPlayer.setLooping(looping);

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {

                    mp.start();
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Gets the avatar only when the commodity names an avatar key in the animation. Either way
     * loadSvgaEffect runs once: with the 100×100 bitmap on success, or with null on an error, so a
     * failed image load still plays the effect without the avatar.
     */
    private void loadAvatarThenSvga(final ShoppingCommodityDomain domain){
        
        if(StringUtils2.isEmpty(domain.getSendCommodityUserAvatorKey())){
            
            loadSvgaEffect(domain, null);
        } else{
            
            String avatorUrl = Sheng.getInstance().getCurrentUser().getProfilePath();
            String avatarPath = COSClient.pullSizeImagePath(Sheng.getInstance(), avatorUrl, 100, 100);
            ImageLoader.getInstance().loadBitmapCallbackAlt(Sheng.getInstance(), avatarPath, 0, new ImageLoader.BitmapCallback(){
                
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    loadSvgaEffect(domain, bitmap);
                }

                @Override
                public void onError() {
                    loadSvgaEffect(domain, null);
                }

                @Override
                public void onStart() {

                }
            });
        }
    }

    /**
     * Entry point for previewing a commodity, likely called from the store fragments. Null input
     * and systems older than KitKat get a toast and nothing else.
     */
    public void showMounts(final ShoppingCommodityDomain domain){

        if(domain == null ){

            showShortToast("商品信息异常，请尝试重新进入");
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){

            showShortToast("您的系统版本暂不支持座驾哦~");
            return;
        }

        final String dynamicUrl = domain.getDynamicUrl();

        // The SVGA path returns before the overlay is made visible, because that effect plays in
        // its own view.
        if (StringUtils2.isNotEmpty(dynamicUrl) && dynamicUrl.endsWith(".svga")){

            loadAvatarThenSvga(domain);
            return;
        } else {

            // The head is requested at 60×60 through COSClient and drawn as a circle in the
            // overlay.
            String oldPath = currentUser.getProfilePath();
            String path = COSClient.pullSizeImagePath(activity, oldPath, 60, 60);
            ImageLoader.getInstance().loadCircle(activity, path, 0, showHeadView);

            String nickName = currentUser.getNickname();
            showNameText.setText(nickName);

            String snName = domain.getCommodityName();
            showMountsText.setText(snName);

            String webpUrl = domain.getDynamicUrl();

            ImageLoader.getInstance().loadDrawableCallback(this, webpUrl, R.drawable.img_bg_default, new ImageLoader.DrawableCallback(){

                @Override
                public void onDrawableLoaded(Drawable drawable) {

                    // The drawable is cast to WebpDrawable. Its raw buffer is then decoded again
                    // as a FrameSequenceDrawable set to loop forever, so the overlay animation
                    // doesn't stop on its own.
                    WebpDrawable dr = (WebpDrawable)drawable;
                    ByteArrayInputStream stream = new ByteArrayInputStream(ByteBufferUtil.toBytes(dr.getBuffer()));
                    final FrameSequenceDrawable webpDrawable = new FrameSequenceDrawable(stream);
                    webpDrawable.setLoopBehavior(FrameSequenceDrawable.LOOP_INF);
                    webpDrawable.setOnFinishedListener(new FrameSequenceDrawable.OnFinishedListener() {
                        @Override
                        public void onFinished(FrameSequenceDrawable drawable) {

                        }
                    });
                    mountsImage.setImageDrawable(webpDrawable);
                    mountsImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {

                }

                @Override
                public void onStart() {

                }
            });

            String voiceUrl = domain.getVoiceUrl();
            // The voice loops here to match the endlessly looping image, and it stops only when
            // the overlay is tapped.
            playVoice(voiceUrl, true);
        }

        mountsShowLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes the mine page only when there are exactly four pages, where it sits at index 3.
     * When the unique-ID page is absent the list has three pages, so this call does nothing.
     */
    public void refreshMineFragment(){
        
        if(fragments != null && fragments.size() == 4){
            
            Fragment fragment = fragments.get(3);
            if(fragment instanceof StoreMineFragment){

                ((StoreMineFragment)fragment).refreshAll();
            }
        }
    }
}
