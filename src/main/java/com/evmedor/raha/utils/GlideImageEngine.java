package com.evmedor.raha.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.a.llI11IIIll1;

public class GlideImageEngine implements llI11IIIll1 {

    @Override
    public void llI11IIIll1(Context context, int resizeX, int resizeY,
                               ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions()
                    .override(resizeX, resizeY)
                    .priority(Priority.HIGH)
                    .fitCenter())
                .into(imageView);
    }

    @Override
    public void IIll1l11lI1I(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(
                        new RequestOptions()
                                .override(resize, resize)
                                .placeholder(placeholder)
                                .centerCrop()
                )
                .into(imageView);
    }

    @Override
    public void IlIIIIl1l1l1l(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context)
                .asGif()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(Priority.HIGH)
                        .fitCenter())
                .into(imageView);
    }

}
