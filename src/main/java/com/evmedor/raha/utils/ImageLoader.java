/*
 * Wraps Glide behind a process-wide singleton so screens can load images from URLs, files,
 * resource ids or any model into ImageViews or callbacks. Static factories build RequestOptions
 * for placeholders, error drawables, circle crops and rounded corners; each load method picks one,
 * starts the request inside a try/catch that only prints exceptions, and hands the result to a
 * view or callback. The loadCos methods first turn a relative path into a sized URL through
 * COSClient, then delegate to the plain loaders. ProgressLoader ties a request to ProgressManager
 * byte counts and reposts them to the main thread through mainHandler, which getInstance creates.
 * The nested transformations crop to a circle or round corners, and their equals, hashCode and
 * disk cache key decide when Glide can reuse cached results.
 */
package com.evmedor.raha.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.rastermill.FrameSequenceDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.ByteBufferUtil;
import com.bumptech.glide.util.Util;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.progress.LoadListener;
import com.evmedor.raha.progress.ProgressListener;
import com.evmedor.raha.progress.ProgressManager;
import com.evmedor.raha.service.cos.COSClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class ImageLoader {

    /**
     * Shared static options at normal priority with automatic disk caching; circleErrorOptions
     * builds on this same instance instead of starting from a new RequestOptions.
     */
    public static RequestOptions defaultOptions = new RequestOptions()
            .priority(Priority.NORMAL)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);//默认的缓存策略
    /**
     * Normal-priority options with no transform; loadFile and the callback loaders call
     * placeholder on this one instance for each request.
     */
    private RequestOptions basicOptions;
    /**
     * Options for the avatar-style Bitmap loaders: asks for a 230×230 result and runs
     * CircleSizeTransform, which crops to a centred circle and scales it to the out size Glide
     * passes.
     */
    private RequestOptions avatarOptions;
    /**
     * Created lazily in getInstance; the constructor is private, so that is the only way an
     * ImageLoader comes to exist.
     */
    private static ImageLoader instance;

    /**
     * Bound to the main looper and set in getInstance before the first instance is built, so every
     * ProgressLoader, reached only through an instance, finds it non-null.
     */
    private static Handler mainHandler;

    /**
     * Runs once, from getInstance; of the options built here only basicOptions and avatarOptions
     * are kept in fields.
     */
    private ImageLoader() {
        new RequestOptions().priority(Priority.NORMAL);
        basicOptions = new RequestOptions()
                .priority(Priority.NORMAL);
        new RequestOptions().priority(Priority.NORMAL);
        new RequestOptions().priority(Priority.NORMAL);

        //环形处理
        avatarOptions = new RequestOptions()
                .override(230, 230)
                .transform(new CircleSizeTransform(Sheng.getInstance()))
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);//图片缓存策略
    }

    /**
     * Uses one drawable for both placeholder and error, caches both source data and the
     * transformed result on disk (DiskCacheStrategy.ALL), and rounds corners by radius dp,
     * converted to pixels in RoundTransform. Each call makes a new RoundTransform, but because its
     * equals compares the radius, requests with equal radii still share cache entries.
     */
    public static RequestOptions roundedOptions(Context context, int defaultHolder, int radius) {
        return new RequestOptions()
                .placeholder(defaultHolder)//占位图
                .error(defaultHolder)
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new RoundTransform(context, radius));
    }

    /**
     * Like roundedOptions but asks Glide for a widthSize×heightSize pixel result and uses
     * automatic disk caching; RoundTransform then rounds the corners of whatever bitmap is decoded
     * for that size.
     */
    public static RequestOptions overrideRoundOptions(Context context, int defaultHolder, int widthSize, int heightSize, int radius) {
        return new RequestOptions()
                .override(widthSize, heightSize)
                .placeholder(defaultHolder)
                .error(defaultHolder)
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .transform(new RoundTransform(context, radius));
    }

    /**
     * Starts from the shared defaultOptions and adds the error drawable and a CircleTransform; no
     * placeholder is set here.
     */
    public static RequestOptions circleErrorOptions(Context context, int errorHolder) {
        return defaultOptions
                .error(errorHolder)
                .transform(new CircleTransform(context));
    }

    /**
     * Same error drawable and CircleTransform as circleErrorOptions, but built on a fresh
     * RequestOptions rather than on defaultOptions.
     */
    public static RequestOptions cachedCircleErrorOptions(int errorHolder, Context context) {
        return new RequestOptions()
                .error(errorHolder)
                .priority(Priority.NORMAL)
                .transform(new CircleTransform(context))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    /**
     * Uses Glide's built-in circleCrop instead of CircleTransform; placeholder and error share one
     * drawable.
     */
    public static RequestOptions circleCropOptions(Context context, int defaultHolder) {
        return new RequestOptions()
                .priority(Priority.NORMAL)
                .placeholder(defaultHolder)//占位图
                .error(defaultHolder)
                .circleCrop()//会将图片裁剪成圆
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    /**
     * Fixed drawables used by loadUrl: trancolor while loading and icon_default_room2 on failure.
     */
    public static RequestOptions defaultPlaceholderOptions() {
        return new RequestOptions()
                .placeholder(R.drawable.trancolor)
                .error(R.drawable.icon_default_room2)
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    /**
     * Only an error drawable, no placeholder. Shared by loadResourceSized, loadErrorImage,
     * loadWithListener and loadWithProgress, and reached by four loadCos methods through
     * loadErrorImage.
     */
    public static RequestOptions errorOptions(int errorHolder) {
        return new RequestOptions()
                .error(errorHolder)
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    /**
     * The transform is registered for WebpDrawable results only, wrapping CircleTransform in
     * WebpDrawableTransformation; loadGifOrImage uses these options when the url contains ".gif".
     */
    public static RequestOptions webpCircleOptions(int errorHolder, Context context) {
        return new RequestOptions()
                .error(errorHolder)
                .priority(Priority.NORMAL)
                .transform(WebpDrawable.class, new WebpDrawableTransformation(new CircleTransform(context)))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    /**
     * Creates mainHandler on the first call, then the singleton with double-checked locking; the
     * handler comes first so any ProgressLoader made from the returned instance can post to it.
     */
    public static ImageLoader getInstance() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }


    /**
     * Passes any model Glide accepts with no options. The try/catch only prints exceptions Glide
     * throws synchronously, such as a load started for a destroyed Activity or off the main
     * thread; failures of the load itself arrive later and never reach this catch.
     */
    public void loadObject(Context context, Object resId, ImageView imageView) {
        try {
            Glide.with(context).load(resId).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as loadObject but typed for a drawable resource id; no placeholder or error drawable.
     */
    public void loadResourceId(Context context, int resId, ImageView imageView) {
        try {
            Glide.with(context).load(resId).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Private; reached by loadCosAvatar and loadCosImageDefaultPx, which pass an already sized COS
     * URL.
     */
    private void loadUrl(Context context, String url, ImageView imageView) {
        try {
            Glide.with(context).load(url).apply(defaultPlaceholderOptions()).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Wraps path in a File so Glide reads from local storage; a null path makes the File
     * constructor throw NullPointerException, which the catch prints, and nothing is loaded.
     */
    public void loadFile(Context context, String path, int defaultHolder, ImageView imageView) {
        try {
            File f = new File(path);
            Glide.with(context).load(f).apply(basicOptions.placeholder(defaultHolder)).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Behaves the same as loadResourceId.
     */
    public void loadResourceNoOption(Context context, int res, ImageView imageView) {
        try {
            Glide.with(context).load(res).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Circle-cropped by CircleTransform on the shared defaultOptions, with defaultHolder only on
     * failure; loadCircleImage instead uses Glide's circleCrop and also shows defaultHolder while
     * loading.
     */
    public void loadCircle(Context context, String url, int defaultHolder, ImageView imageView) {
        try {
            Glide.with(context).load(url).apply(circleErrorOptions(context, defaultHolder)).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Used by loadSmart for URLs that do not end in ".webp".
     */
    public void loadCircleImage(Context context, String url, int defaultHolder, ImageView imageView) {
        try {
            Glide.with(context).load(url).apply(circleCropOptions(context, defaultHolder)).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * radius is in dp; RoundTransform converts it with the system display density.
     */
    public void loadRounded(Context context, String url, int defaultHolder, int radius, ImageView imageView) {
        try {
            Glide.with(context).load(url).apply(roundedOptions(context, defaultHolder, radius)).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * widthSize and heightSize are pixels; loadCosPxSized passes the same pixel sizes it used to
     * build the URL.
     */
    public void loadRoundedSized(Context context, String url, int defaultHolder, int widthSize, int heightSize, int radius, ImageView imageView) {
        try {
            Glide.with(context).load(url).apply(overrideRoundOptions(context, defaultHolder, widthSize, heightSize, radius)).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a resource id with only an error drawable; no size override is applied.
     */
    public void loadResourceSized(Context context, int res, int defaultHolder, ImageView imageView) {
        try {
            Glide.with(context).load(res).apply(errorOptions(defaultHolder)).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Common endpoint for four loadCos methods and the four-argument loadImage: no placeholder,
     * defaultHolder on failure.
     */
    public void loadErrorImage(Context context, String url, int defaultHolder, ImageView imageView) {
        try {
            Glide.with(context).load(url).apply(errorOptions(defaultHolder)).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Alias of loadErrorImage.
     */
    public void loadImage(Context context, String url, int defaultHolder, ImageView imageView) {
        loadErrorImage(context, url, defaultHolder, imageView);
    }

    /** The stored image at the given size in dp. */
    public void loadImage(Context context, int width, int height, String relativeUrl, ImageView imageView) {
        // width reaches loadCosImageDefault as size and height as defaultHolder, and that method
        // forwards both to pullSizeImagePath as its third and fourth arguments; no placeholder or
        // error drawable is applied.
        loadCosImageDefault(context, width, height, relativeUrl, imageView);
    }

    /**
     * Delivers the Drawable to a callback instead of a view. Order: onStart from onLoadStarted
     * when the request begins, then either onDrawableLoaded from the target or onError from the
     * listener. SimpleTarget is built without a size, so Glide requests the original size.
     */
    public void loadDrawableCallback(Context context, String url, int defaultHolder, final DrawableCallback callback) {
        try {
            Glide.with(context).load(url)
                    .apply(basicOptions.placeholder(defaultHolder))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Reported from the listener because the SimpleTarget below does not
                            // override onLoadFailed.
                            callback.onError();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide go on to the target's onResourceReady,
                            // which calls onDrawableLoaded.
                            return false;
                        }
                    }).into(new SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    callback.onDrawableLoaded(resource);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    callback.onStart();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as loadDrawableCallback for any model type rather than only a URL string.
     */
    public void loadObjectDrawableCallback(Context context, Object model, int defaultHolder, final DrawableCallback callback) {
        try {
            Glide.with(context).load(model)
                    .apply(basicOptions.placeholder(defaultHolder))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            callback.onError();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(new SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    callback.onDrawableLoaded(resource);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    callback.onStart();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes as a Bitmap with avatarOptions, so the result is a centred circle scaled by
     * CircleSizeTransform to the 230×230 override; callback order is onStart, then onBitmapLoaded
     * or onError.
     */
    public void loadBitmapCallback(Context context, String url, int defaultHolder, final BitmapCallback callback) {
        try {
            Glide.with(context).asBitmap().load(url)
                    .apply(avatarOptions.placeholder(defaultHolder))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            callback.onError();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    callback.onStart();
                }


                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    callback.onBitmapLoaded(bitmap);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request and callback order as loadBitmapCallback.
     */
    public void loadBitmapCallbackAlt(Context context, String url, int defaultHolder, final BitmapCallback callback) {
        try {
            Glide.with(context).asBitmap().load(url)
                    .apply(avatarOptions.placeholder(defaultHolder))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            callback.onError();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    callback.onStart();
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    callback.onBitmapLoaded(resource);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like loadBitmapCallback but with basicOptions: the Bitmap arrives without the circle crop or
     * the 230×230 override.
     */
    public void loadBitmapCallbackCopy(Context context, String url, int defaultHolder, final BitmapCallback callback) {
        try {
            Glide.with(context).asBitmap().load(url)
                    .apply(basicOptions.placeholder(defaultHolder))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            callback.onError();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    callback.onStart();
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    callback.onBitmapLoaded(resource);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback flow of loadDrawableCallback for a drawable resource id.
     */
    public void loadResourceDrawable(Context context, int res, int defaultHolder, final DrawableCallback callback) {
        try {
            Glide.with(context).load(res)
                    .apply(basicOptions.placeholder(defaultHolder))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            callback.onError();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    callback.onDrawableLoaded(resource);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    callback.onStart();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only onBitmapLoaded is called: there is no listener and no onLoadStarted override, so
     * onStart and onError never fire for this request.
     */
    public void loadResourceBitmap(Context context, int res, int defaultHolder, final BitmapCallback callback) {
        try {
            Glide.with(context).asBitmap().load(res)
                    .apply(basicOptions.placeholder(defaultHolder))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            callback.onBitmapLoaded(resource);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a square size×size COS path, then picks options by the original url: if it contains
     * ".gif" the request gets webpCircleOptions, so a WebpDrawable result is circle-cropped;
     * anything else, such as a ".png" url, gets cachedCircleErrorOptions. A null url throws inside
     * the try and nothing is loaded.
     */
    public void loadGifOrImage(Context context, int size, String url, int defaultHolder, final ImageView view) {
        try {
            String path = COSClient.pullSizeImagePath(context, url, size, size);
            if (url.contains(".gif")) {
                Glide.with(context).load(path).apply(webpCircleOptions(defaultHolder, context)).into(view);
            } else {
                Glide.with(context).load(path).apply(cachedCircleErrorOptions(defaultHolder, context)).into(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes by extension: a url that passes StringUtils2.isNotEmpty and does not end in ".webp"
     * goes to loadCircleImage; one ending in ".webp" is loaded as a Drawable and played by
     * WebpFrameCallback. endsWith is case-sensitive, so "x.WEBP" takes the circle-crop branch.
     * When the url fails isNotEmpty, neither branch runs and nothing is loaded.
     */
    public void loadSmart(Context context, String url, int defaultHolder, final ImageView view) {
        if (StringUtils2.isNotEmpty(url) && !url.endsWith(".webp")) {
            loadCircleImage(context, url, defaultHolder, view);
        } else if (StringUtils2.isNotEmpty(url) && url.endsWith(".webp")) {
            loadDrawableCallback(context, url, defaultHolder, new WebpFrameCallback(this, view));
        }
    }

    /**
     * Uses submit() instead of into(), so Glide draws nothing; the listener receives the
     * GifDrawable and must display it itself. With a view, the listener is wrapped in
     * GifRequestListener, which replays both outcomes on the UI thread of the view's Activity;
     * without one it is called directly by Glide.
     */
    public void loadGif(Context context, String url, int defaultHolder, View view, RequestListener<GifDrawable> listener) {
        try {
            if (view == null) {
                Glide.with(context)
                        .asGif()
                        .load(url)
                        .listener(listener)
                        .submit();
            } else {
                Glide.with(context)
                        .asGif()
                        .load(url)
                        .listener(new GifRequestListener(this, view, listener))
                        .submit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns relativeUrl into a width×height COS URL, then loads it with defaultHolder shown only
     * on failure.
     */
    public void loadCosImage(Context context, int width, int height, int defaultHolder, ImageView imageView, String relativeUrl) {
        String url = COSClient.getInstance().pullSizeImagePath(context, relativeUrl, width, height);
        loadErrorImage(context, url, defaultHolder, imageView);
    }

    /**
     * Square size, trancolor as the error drawable, circle-cropped by loadGifOrImage.
     */
    public void loadCosDefault(Context context, int size, ImageView imageView, String relativeUrl) {
        loadGifOrImage(context, size, relativeUrl, R.drawable.trancolor, imageView);

    }

    /**
     * defaultHolder is passed to pullSizeImagePath as its fourth argument, where other callers
     * pass a height, and is not used as a drawable; the placeholder and error drawables come from
     * defaultPlaceholderOptions through loadUrl.
     */
    public void loadCosAvatar(Context context, int size, int defaultHolder, String relativeUrl, ImageView imageView) {
        String url = COSClient.getInstance().pullSizeImagePath(context, relativeUrl, size, defaultHolder);
        loadUrl(context, url, imageView);
    }

    /**
     * defaultHolder picks the fallback: 1 gives the male head drawable, any other value such as 0,
     * 2 or -1 the female one. errorOptions adds no transform, so the fetched image keeps its own
     * shape.
     */
    public void loadCosHeadCircle(Context context, int size, int defaultHolder, ImageView imageView, String relativeUrl) {
        String url = COSClient.getInstance().pullSizeImagePath(context, relativeUrl, size, size);
        int res = defaultHolder == 1 ? R.drawable.img_default_head_male : R.drawable.img_default_head_female;
        loadErrorImage(context, url, res, imageView);
    }

    /**
     * Same drawable rule as loadCosHeadCircle, then loadSmart: non-WebP heads are circle-cropped
     * with that drawable as placeholder and error, WebP heads play inside a circular mask.
     */
    public void loadCosHead(Context context, int size, int defaultHolder, ImageView imageView, String relativeUrl) {
        String url = COSClient.pullSizeImagePath(context, relativeUrl, size, size);
        int res = defaultHolder == 1 ? R.drawable.img_default_head_male : R.drawable.img_default_head_female;
        loadSmart(context, url, res, imageView);
    }

    /**
     * defaultHolder goes to pullSizeImagePath as its fourth argument next to size; the load itself
     * goes through loadObject, with no placeholder or error drawable.
     */
    public void loadCosImageDefault(Context context, int size, int defaultHolder, String relativeUrl, ImageView imageView) {
        String url = COSClient.getInstance().pullSizeImagePath(context, relativeUrl, size, defaultHolder);
        loadObject(context, url, imageView);
    }

    /**
     * Sizes are already pixels and go to pullSizeImagePathPx; no options, whereas
     * loadCosImageDefaultPx adds the default placeholder and error drawables.
     */
    public void loadCosPxImage(Context context, int widthPx, int heightPx, String relativeUrl, ImageView imageView) {
        String url = COSClient.getInstance().pullSizeImagePathPx(context, relativeUrl, widthPx, heightPx);
        loadObject(context, url, imageView);
    }

    /**
     * Same URL as loadCosPxImage, loaded through loadUrl with defaultPlaceholderOptions.
     */
    public void loadCosImageDefaultPx(Context context, int widthPx, int heightPx, String relativeUrl, ImageView imageView) {
        String url = COSClient.getInstance().pullSizeImagePathPx(context, relativeUrl, widthPx, heightPx);
        loadUrl(context, url, imageView);
    }

    /**
     * Square size; circle_head_default is shown only on failure, and errorOptions applies no
     * circle transform to the fetched image.
     */
    public void loadCosCircleImage(Context context, int size, ImageView imageView, String relativeUrl) {
        String url = COSClient.getInstance().pullSizeImagePath(context, relativeUrl, size, size);
        loadErrorImage(context, url, R.drawable.circle_head_default, imageView);
    }

    /**
     * Uses the same pixel width and height both for the COS URL and for Glide's override, then
     * rounds corners by radius dp.
     */
    public void loadCosPxSized(Context context, int widthPx, int heightPx, int defaultHolder, ImageView imageView, int radius, String relativeUrl) {
        String url = COSClient.getInstance().pullSizeImagePathPx(context, relativeUrl, widthPx, heightPx);
        loadRoundedSized(context, url, defaultHolder, widthPx, heightPx, radius, imageView);
    }

    /**
     * Pixel-sized COS URL with defaultHolder shown only on failure.
     */
    public void loadCosImagePx(Context context, int widthPx, int heightPx, int defaultHolder, ImageView imageView, String relativeUrl) {
        String url = COSClient.getInstance().pullSizeImagePathPx(context, relativeUrl, widthPx, heightPx);
        loadErrorImage(context, url, defaultHolder, imageView);
    }

    /**
     * The caller's listener sees success and failure; what it returns decides whether Glide still
     * sets the result or the error drawable on view.
     */
    public void loadWithListener(Context context, String url, int defaultHolder, ImageView view, RequestListener<Drawable> listener) {
        try {
            Glide.with(context)
                    .load(url)
                    .apply(errorOptions(defaultHolder))
                    .listener(listener)
                    .into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Creating ProgressLoader registers its ProgressManager listener before the request is built,
     * so it is in place when Glide starts the load. The request carries the loader's
     * RequestListener, which sends a final finished report on success or failure. Byte progress is
     * tracked only for urls starting with "http"; other urls still load and still get the final
     * report.
     */
    public void loadWithProgress(Context context, String url, int defaultHolder, ImageView view, LoadListener loadListener) {
        try {
            ProgressLoader loader = new ProgressLoader(url, loadListener);
            loader.buildRequest(context, url, errorOptions(defaultHolder))
                    .into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One per loadWithProgress call: the fields hold the last report delivered, used to drop
     * repeats and reused for the final report, and the listener field ends tracking when Glide
     * finishes.
     */
    public class ProgressLoader {
        /**
         * Registered with ProgressManager in startListening; stays null for empty or non-http
         * urls.
         */
        private ProgressListener progressListener;
        /**
         * Extra receiver notified before callback on each report; it is called only when non-null.
         */
        private ProgressListener onProgressListener;

        private String url;
        /**
         * bytesRead, totalBytes and finished hold the last values passed on, compared in
         * onProgress to skip repeats and sent again in the final report.
         */
        private long bytesRead = 0;
        private long totalBytes = 0;
        private boolean finished = false;

        private LoadListener callback;

        /**
         * Registration happens here, so constructing the loader is enough to start listening.
         */
        public ProgressLoader(String url, LoadListener callback) {
            this.url = url;
            this.callback = callback;
            startListening();
        }

        /**
         * May be called off the main thread; the body is posted to mainHandler so listeners run on
         * the main thread, using the parameter values captured at call time rather than the
         * fields. Percent: 512 of 2048 bytes gives (int)(0.25 × 100) = 25. When totalBytes is 0,
         * as in the final report for a url that never produced progress, 0/0 in float is NaN and
         * the int cast gives 0.
         */
        private void notifyProgress(long bytesRead, long totalBytes, boolean finished, GlideException e) {
            //将发生在子线程的回调传递到主线程
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    int percent = (int) (bytesRead * 1.0f / totalBytes * 100);
                    if (onProgressListener != null) {
                        onProgressListener.onProgress(url, bytesRead, totalBytes, finished, e);
                    }
                    if (callback != null) {
                        callback.onLoadFinished(percent, finished, e);
                    }
                }
            });
        }

        /**
         * Tracks only non-empty urls starting with "http"; for others no listener is registered
         * and only the request listener's final report arrives.
         */
        private void startListening() {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            final String imageUrl = url;
            if (!imageUrl.startsWith("http")) {
                return;
            }
            progressListener = new ProgressListener() {
                @Override
                public void onProgress(String url, long bytesRead, long totalBytes, boolean finished, GlideException e) {
                    // Reports with no known total are dropped, which also keeps notifyProgress
                    // from dividing by zero on this path.
                    if (totalBytes == 0) {
                        return;
                    }
                    // ProgressManager can deliver reports for other urls; only an exact match with
                    // imageUrl counts.
                    if (!imageUrl.equals(url)) {
                        return;
                    }
                    // Skips a report that repeats the last bytesRead and finished state, so the
                    // same value is not posted twice.
                    if (ProgressLoader.this.bytesRead == bytesRead
                            && ProgressLoader.this.finished == finished) {
                        return;
                    }
                    ProgressLoader.this.bytesRead = bytesRead;
                    ProgressLoader.this.totalBytes = totalBytes;
                    ProgressLoader.this.finished = finished;
                    notifyProgress(bytesRead, totalBytes, finished, e);
                    // After the final byte report the listener unregisters itself; the request
                    // listener also removes it when Glide finishes.
                    if (finished) {
                        ProgressManager.removeListener(this);
                    }
                }
            };
            ProgressManager.addListener(progressListener);
        }

        /**
         * Attaches the loader's listener so the final report fires; the caller must still call
         * into or submit to start the load.
         */
        public RequestBuilder<Drawable> buildRequest(Context context, Object model, RequestOptions requestOptions) {
            return Glide.with(context)
                    .load(model)
                    .apply(requestOptions)
                    .listener(listener);
        }

        /**
         * Initialised as a field, so it exists before the constructor body runs. Both outcomes
         * send finished=true with the last stored counts, unregister progressListener and return
         * false, so Glide still sets the image or error drawable.
         */
        RequestListener<Drawable> listener = new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                notifyProgress(bytesRead, totalBytes, true, null);
                ProgressManager.removeListener(progressListener);
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                notifyProgress(bytesRead, totalBytes, true, e);
                ProgressManager.removeListener(progressListener);
                return false;
            }
        };
    }


    /**
     * Crops the centre square of the source and draws it as an anti-aliased circle; the out size
     * Glide passes is ignored, so the result is a min(width, height) square. Every instance
     * compares equal and writes the same cache key, so all uses share cached results.
     */
    public static class CircleTransform extends BitmapTransformation {
        /**
         * Fixed bytes fed into the disk cache key; changing this string makes earlier cached
         * circle results stop matching.
         */
        private final byte[] cacheKey = "com.bumptech.glide.transformations.GlideCircleTransform"
                .getBytes(CHARSET);

        public CircleTransform(Context context) {
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return cropCircle(pool, toTransform);
        }

        /**
         * Example: a 300×200 source gives size 200, x = 50, y = 0, so the middle 200×200 is kept
         * and drawn as a circle of radius 100 centred at (100, 100).
         */
        private Bitmap cropCircle(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            // Reuses a pooled ARGB_8888 bitmap of the target size when one is available, otherwise
            // allocates one.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public boolean equals(Object o) {
            // Glide's memory cache compares transformations with equals and hashCode; since every
            // CircleTransform is equal, one constant hash keeps the two consistent.
            return o instanceof CircleTransform;
        }

        @Override
        public int hashCode() {
            return Util.hashCode(-1852734919);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(cacheKey);
        }
    }


    /**
     * Same centre-square circle as CircleTransform, then scaled to the out size Glide passes; used
     * through avatarOptions.
     */
    public static class CircleSizeTransform extends BitmapTransformation {
        private final byte[] cacheKey = "com.bumptech.glide.transformations.GlideCircleTransformForSize"
                .getBytes(CHARSET);

        public CircleSizeTransform(Context context) {
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return cropCircleSized(pool, toTransform, outWidth, outHeight);
        }

        /**
         * Example with an out size of 230×230: a 400×300 source gives size 300, x = 50, y = 0 and
         * a 300×300 circle, which scaleBitmap multiplies on both axes by 230/300 ≈ 0.767 to reach
         * 230×230.
         */
        private Bitmap cropCircleSized(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            if (source == null) return null;

            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            // scaleBitmap recycles the circle bitmap once the scaled copy exists; only the scaled
            // bitmap is returned.
            return scaleBitmap(result, outWidth, outHeight);
        }

        @Override
        public boolean equals(Object o) {
            // All instances are equal, matching the constant hash below and the fixed cache key.
            return o instanceof CircleSizeTransform;
        }

        @Override
        public int hashCode() {
            return Util.hashCode(1845962737);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(cacheKey);
        }
    }

    /**
     * Rounds the corners of the whole source bitmap without cropping or resizing; unlike the
     * circle transforms, its identity includes the radius.
     */
    public static class RoundTransform extends BitmapTransformation {

        private final byte[] cacheKey = "com.bumptech.glide.transformations.GlideRoundTransform"
                .getBytes(CHARSET);

        /**
         * In pixels, after the dp conversion in the constructor.
         */
        private float radius = 0f; //圆角半径

        /**
         * Radius 0 draws a plain rectangle, so the image is copied with square corners.
         */
        public RoundTransform(Context context) {
            this(context, 0);
        }

        public RoundTransform(Context context, int dp) {
            // Uses the system display density; example: density 3.0 and dp 8 give a 24 px radius.
            radius = Resources.getSystem().getDisplayMetrics().density * dp;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return roundCorners(pool, toTransform);
        }

        /**
         * Output keeps the source dimensions, e.g. 400×300 stays 400×300, with each corner drawn
         * as a quarter circle of radius pixels.
         */
        private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        public boolean equals(Object o) {
            // Two instances match only with the same pixel radius, so different radii get separate
            // memory cache entries.
            return o instanceof RoundTransform
                    && ((RoundTransform) o).radius == radius;
        }

        @Override
        public int hashCode() {
            // Combines a constant with the radius so equal transforms hash equally.
            return Util.hashCode(356303905,
                    Util.hashCode(radius));
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(cacheKey);
            // Appends the radius as 4 float bytes, so the disk cache key differs per radius, in
            // step with equals.
            messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
        }

    }

    /**
     * Scales each axis on its own, so the aspect ratio changes when the ratios differ: 200×100 to
     * 100×100 gives factors 0.5 and 1.0. origin is recycled after the scaled copy is made, so
     * callers must not use it afterwards; a null origin returns null.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        if (origin == null) {
            return null;
        }
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        if (!origin.isRecycled()) {
            origin.recycle();
        }
        return newBM;
    }

    /**
     * Called by the bitmap loaders: onStart when the request starts, then onBitmapLoaded or
     * onError; loadResourceBitmap calls only onBitmapLoaded.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);

        void onStart();

        void onError();
    }

    /**
     * Same order for the drawable loaders; WebpFrameCallback implements it for animated WebP.
     */
    public interface DrawableCallback {
        void onDrawableLoaded(Drawable drawable);

        void onStart();

        void onError();
    }

    // WEBP 动图回调：用 FrameSequenceDrawable 播放，播放结束后隐藏
    static class WebpFrameCallback implements DrawableCallback {
        /**
         * The view the animation plays in; WebpFinishedListener also reaches it to hide it.
         */
        final ImageView view;

        WebpFrameCallback(ImageLoader imageLoader, ImageView imageView) {
            view = imageView;
        }

        @Override
        public void onDrawableLoaded(Drawable drawable) {
            // Expects a WebpDrawable, which loadSmart's ".webp" routing relies on; any other
            // Drawable type fails at this cast.
            WebpDrawable webpDrawable = (WebpDrawable) drawable;
            ByteBuffer buffer = webpDrawable.getBuffer();
            // The encoded WebP bytes held by the drawable are handed to FrameSequenceDrawable,
            // which plays them inside a circular mask.
            ByteArrayInputStream is = new ByteArrayInputStream(ByteBufferUtil.toBytes(buffer));
            FrameSequenceDrawable fsd = new FrameSequenceDrawable(is);
            fsd.setLoopBehavior(1);
            fsd.setCircleMaskEnabled(true);
            // Hides the view once playback finishes.
            fsd.setOnFinishedListener(new WebpFinishedListener(WebpFrameCallback.this));
            view.setImageDrawable(fsd);
            // Made visible again because WebpFinishedListener sets it to GONE after an earlier
            // playback.
            view.setVisibility(View.VISIBLE);
        }

        /**
         * Nothing happens at start or on failure; the view keeps whatever it showed before.
         */
        @Override
        public void onStart() {

        }

        @Override
        public void onError() {

        }

        /**
         * Holds the callback rather than the view and sets its view to GONE when the
         * FrameSequenceDrawable reports it has finished.
         */
        static class WebpFinishedListener implements FrameSequenceDrawable.OnFinishedListener {
            final WebpFrameCallback frameCallback;

            WebpFinishedListener(WebpFrameCallback webpFrameCallback) {
                frameCallback = webpFrameCallback;
            }

            @Override
            public void onFinished(FrameSequenceDrawable drawable) {
                frameCallback.view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Forwards Glide's GIF results to the caller's listener on the UI thread of the view's
     * Activity. Both methods return false whatever the caller's listener would return, because
     * that call happens later on the UI thread.
     */
    static class GifRequestListener implements RequestListener<GifDrawable> {
        final View view;
        final RequestListener listener;

        GifRequestListener(ImageLoader imageLoader, View view, RequestListener listener) {
            this.view = view;
            this.listener = listener;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {

            // If the view's context is not an Activity, for example a plain ContextThemeWrapper,
            // the failure is dropped and the caller's listener is not called.
            Context context = view.getContext();
            if (context != null && context instanceof Activity) {
                ((Activity) context).runOnUiThread(new LoadFailedRunnable(this, e, model, target, isFirstResource));
            }
            return false;
        }

        @Override
        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
            // Same rule as onLoadFailed: without an Activity context the result never reaches the
            // caller's listener.
            Context context = view.getContext();
            if (context != null && context instanceof Activity) {
                ((Activity) context).runOnUiThread(new GifResultRunnable(this, resource, model, target, dataSource, isFirstResource));
            }
            return false;
        }

        /**
         * Carries the arguments of onResourceReady so they can be replayed on the UI thread; the
         * caller's return value is ignored.
         */
        static class GifResultRunnable implements Runnable {
            final GifRequestListener outer;
            final GifDrawable drawable;
            final Object model;
            final Target target;
            final DataSource source;
            final boolean isFirstResource;

            GifResultRunnable(GifRequestListener gifRequestListener, GifDrawable gifDrawable, Object model, Target target, DataSource source, boolean isFirstResource) {
                outer = gifRequestListener;
                drawable = gifDrawable;
                this.model = model;
                this.target = target;
                this.source = source;
                this.isFirstResource = isFirstResource;
            }

            @Override
            public void run() {
                outer.listener.onResourceReady(drawable, model, target, source, isFirstResource);
            }
        }

        /**
         * Carries the arguments of onLoadFailed so they can be replayed on the UI thread; the
         * caller's return value is ignored.
         */
        static class LoadFailedRunnable implements Runnable {
            final GifRequestListener outer;
            final GlideException exception;
            final Object model;
            final Target target;
            final boolean isFirstResource;

            LoadFailedRunnable(GifRequestListener gifRequestListener, GlideException glideException, Object model, Target target, boolean isFirstResource) {
                outer = gifRequestListener;
                exception = glideException;
                this.model = model;
                this.target = target;
                this.isFirstResource = isFirstResource;
            }

            @Override
            public void run() {
                outer.listener.onLoadFailed(exception, model, target, isFirstResource);
            }
        }
    }
}
