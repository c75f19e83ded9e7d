/*
 * Builds a poster share card from a PosterActivityDomain: the poster image, a blurred copy of it
 * as the background, the activity title, the formatted start time and a QR code image.
 * setShareData sets the text fields right away. Both images arrive later through ImageLoader, and
 * a default drawable is used when loading fails. The card's views are looked up once in initView,
 * which every constructor calls.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qzs.android.fuzzybackgroundlibrary.Fuzzy_Background;
import com.evmedor.raha.R;
import com.evmedor.raha.domain.PosterActivityDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;

/**
 * 海报分享
 *
 */
public class PosterShareView extends FrameLayout {

    private ImageView bgImage;//背景
    private ImageView posterImage;//海报图
    private TextView nameView;
    private TextView timeView;
    private ImageView qrCodeView;

    public PosterShareView(Context context) {
        super(context);
        initView(context);
    }

    public PosterShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PosterShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_poster_share, this, true);
        bgImage = findViewById(R.id.iv_poster_share_view_bg);
        posterImage = findViewById(R.id.iv_poster_share_image);
        nameView = findViewById(R.id.tv_poster_share_view_name);
        timeView = findViewById(R.id.tv_poster_share_view_time);
        qrCodeView = findViewById(R.id.iv_poster_share_qr_code);
    }

    /**
     * 设置分享数据
     */
    public void setShareData(PosterActivityDomain posterInfo) {
        /** 设置海报图片 */
        String posterUrl = posterInfo.getPosterUrl();
        // Asks COSClient for a path to the poster at 750 × 1425, so the loaded bitmap fits the
        // card's poster size.
        String scaleString = COSClient.pullSizeImagePath(getContext(), posterUrl, 750, 1425);
        // The loader calls back with the bitmap later. The same bitmap feeds both the poster view
        // and the blur, and onStart and onError do nothing.
        ImageLoader.getInstance().loadBitmapCallbackCopy(getContext(), scaleString, R.drawable.img_bg_default, new ImageLoader.BitmapCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                posterImage.setImageDrawable(new BitmapDrawable(bitmap));
                Fuzzy_Background fb = Fuzzy_Background.with(getContext());
                fb.bitmap(bitmap);
                // A blur radius of 15 turns the poster into a soft backdrop behind the sharp copy.
                fb.radius(15);
                Bitmap blurBitmap = fb.blur();
                bgImage.setImageBitmap(blurBitmap);
            }

            @Override
            public void onError() {

            }
        });
        /** 设置标题 */
        String activityTitle = posterInfo.getActivityTitle();
        nameView.setText(activityTitle);
        /** 设置时间 */
        String formatTime = MyUtils.formatDateTime(posterInfo.getStartDate());
        timeView.setText(formatTime);
        /** 设置小程序码 */
        String qrCode = posterInfo.getQrCode();
        // The QR code loads straight into its ImageView, with the default drawable used on
        // failure.
        ImageLoader.getInstance().loadErrorImage(getContext(), qrCode, R.drawable.img_bg_default, qrCodeView);
    }

    public void setCreateImageListener(final CreateImageListener listener) {

    }

    public interface CreateImageListener {
    }
}
