/*
 * Uploads local audio, image, video and log files through the Qiniu UploadManager, and rewrites
 * image URLs to ask for resized WebP versions. A lazily built singleton holds one UploadManager,
 * configured from the upload.base.url setting. Each public upload method checks the file path,
 * picks a storage prefix and passes the work to the private uploadFile. That method builds the
 * object key and gives the listener to put as the completion handler. The upload token is read
 * from the app object and COSUploadListener refreshes it after a 401, so a token must be set
 * before uploads start; the static pull helpers never touch the instance.
 */
package com.evmedor.raha.service.cos;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.CompressCallback;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.FileUtils;
import com.evmedor.raha.utils.ImageUtils;
import com.evmedor.raha.utils.PasswordEncoder;

import core.env.app.config.AppConfig;

public final class COSClient {
    public static final String REGION = "ap-mumbai";
    public static final String BUCKET = "YOUR_BUCKET"; // 存储空间
    public static final String APP_ID = "YOUR_APP_ID"; // 腾讯云的用户ID
    public static final String SECRET_ID = "YOUR_SECRET_ID";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    /**
     * Ninety days in seconds: 90 × 24 × 3600 = 7,776,000.
     */
    public static final long DEFAULT_EXPIRED_TIME = 90 * 24 * 3600;
    /**
     * 存储桶存储路径
     */
    public static final String BUCKET_PATH_IMAGE = "pic/";
    public static final String BUCKET_PATH_VIDEO = "video/";
    public static final String BUCKET_PATH_AUDIO = "voice/";
    public static final String BUCKET_PATH_FILE = "log/";
    public static final int IMAGE_QUALITY_DEFAULT = 80;    // 默认图片压缩质量
    public static COSClient sInstance;
    private Context mContext = Sheng.getInstance();
    private UploadManager mCOSClient;
    private Configuration mCOSConfig;

    private COSClient() {
        // 上传配置
        Configuration.Builder builder = new Configuration.Builder();
        // Files larger than the 1 MiB threshold on the next line are sent in 512 KiB chunks, and
        // smaller files go in a single request. The timeouts below are in seconds.
        builder.chunkSize(512 * 1024);
        builder.putThreshhold(1024 * 1024);
        builder.connectTimeout(10);
        // the upload host: the setting upload.base.url (its scheme, host and port) when set, else the vendor's zone
        String uploadUrl = AppConfig.getConfiguration().getString("upload.base.url");
        // A missing setting or an https: scheme gives HTTPS. Any other scheme, such as http:,
        // turns HTTPS off, so the connection matches the configured host.
        builder.useHttps(uploadUrl == null || uploadUrl.startsWith("https:"));
        builder.responseTimeout(60);
        // With the setting present, its authority (the host plus an optional port) becomes the
        // only upload host; without it, the SDK's predefined zone0 is used. A setting that is not
        // a valid URI makes URI.create throw here, inside getInstance.
        builder.zone(uploadUrl == null ? com.qiniu.android.common.FixedZone.zone0
                : new com.qiniu.android.common.FixedZone(new String[]{java.net.URI.create(uploadUrl).getAuthority()}));
        mCOSConfig = builder.build();

        mCOSClient = new UploadManager(mCOSConfig);
    }

    /**
     * Builds the client on first use. The second null check inside the lock stops two threads that
     * both saw null from each building one.
     */
    public static COSClient getInstance() {
        if (sInstance == null) {
            synchronized (COSClient.class) {
                if (sInstance == null) {
                    sInstance = new COSClient();
                }
            }
        }
        return sInstance;
    }

    /**
     * 拉取图片
     *
     * @param path    当前imageView 的 url
     * @return String url
     */
    private static String pullImagePath(int imageWay, String path, int w, int h, int quality) {
        // Returns the path unchanged when it is empty, the literal text null, already a webp URL,
        // or not on one of the four listed hosts. Only paths on those hosts get the processing
        // query.
        if (TextUtils.isEmpty(path) || "null".equals(path) ||
                path.endsWith("webp")) {
            return path;
        } else if (!path.contains("files.soudlink.com") && !path.contains("image.soudlink.com") &&
                !path.contains("files.wemoji.cn") && !path.contains("image.wemoji.cn")) {
            return path;
        }
        // Example: imageWay 1, w 200, h 100 and quality 80 append
        // ?imageView2/1/w/200/h/100/format/webp/q/80.
        return path + "?imageView2/" + imageWay + "/w/" + w + "/h/" + h + "/format/webp/q/" + quality;
    }

    /**
     * 拉取图片
     *
     * @param path    当前imageView 的 url
     * @param view 当前imageView 控件
     * @return String url
     */
    public static String pullSizeImagePath(String path, View view) {
        // A null view gives an empty string, not the original path. A view that has not been laid
        // out yet reports 0 for width and height, and those zeros go into the query as w/0/h/0.
        if (view == null) {
            return "";
        }
        return pullImagePath(1, path, view.getWidth(), view.getHeight(), IMAGE_QUALITY_DEFAULT);
    }

    /**
     * 拉取图片
     *
     * @param context 上下文
     * @param imgUrl  当前imageView 的 url
     * @param w       当前view的dp 宽
     * @param h       当前view的dp 高
     * @return String url
     */
    public static String pullSizeImagePathEqualRatio(Context context, String imgUrl, int w, int h) {
        // Converts the dp size to pixels first, then asks for mode 2, unlike the mode 1 that the
        // other helpers use.
        int dpWidth = DensityUtils.dpToPx(context, w);
        int dpHeight = DensityUtils.dpToPx(context, h);
        return pullImagePath(2, imgUrl, dpWidth, dpHeight, IMAGE_QUALITY_DEFAULT);
    }

    /**
     * 拉取 像素级 图片
     *
     * @param context 上下文
     * @param imgUrl  当前imageView 的 url
     * @param w       当前view的 px 宽
     * @param h       当前view的 px 高
     * @return String url
     */
    public static String pullSizeImagePathPx(Context context, String imgUrl, int w, int h) {
        // The sizes are passed through as pixels, and the context is not used.
        return pullImagePath(1, imgUrl, w, h, IMAGE_QUALITY_DEFAULT);
    }

    public static String pullSizeImagePath(Context context, String imgUrl, int w, int h) {
        int dpWidth = DensityUtils.dpToPx(context, w);
        int dpHeight = DensityUtils.dpToPx(context, h);
        return pullImagePath(1, imgUrl, dpWidth, dpHeight, IMAGE_QUALITY_DEFAULT);
    }

    /**
     * 上传音频
     *
     * @param filePath 音频 地址
     * @param listener listener
     */
    public void uploadAudio(String filePath, final COSUploadListener listener) {
        // An unreadable path triggers fileCannotRead but does not return. The private uploadFile
        // then gets the same empty path and returns silently, so the listener receives that one
        // callback and nothing more.
        if (TextUtils.isEmpty(FileUtils.getFilePath(filePath))) {
            listener.fileCannotRead();
        }
        uploadFile(filePath, BUCKET_PATH_AUDIO, "sign", false, listener);
    }

    // 只校验文件是否可读，不上传
    public void uploadAudioBig(String filePath, final COSUploadListener listener) {
        if (TextUtils.isEmpty(FileUtils.getFilePath(filePath))) {
            listener.fileCannotRead();
        }
    }

    /**
     * 上传文件
     *
     * @param receiptImg 文件地址
     * @param listener   listener
     */
    public void uploadFile(String receiptImg, final COSUploadListener listener) {
        // Null is rejected with an early return before FileUtils sees it.
        if (receiptImg == null) {
            listener.fileCannotRead();
            return;
        }
        if (TextUtils.isEmpty(FileUtils.getFilePath(receiptImg))) {
            listener.fileCannotRead();
        }
        uploadFile(receiptImg, BUCKET_PATH_FILE, "sign", false, listener);
    }

    /**
     * 上传照片
     *
     * @param path     照片地址
     * @param listener listener
     */
    public void uploadImage(final String path, final COSUploadListener listener) {

        if (path == null) {
            listener.fileCannotRead();
            return;
        }
        if (TextUtils.isEmpty(FileUtils.getFilePath(path))) {
            listener.fileCannotRead();
        }
        // Compression runs through the callback. On success the compressed output, not the
        // original, is uploaded under pic/.
        ImageUtils.compressImage(Sheng.getInstance(), path, new CompressCallback() {
            @Override
            public void compressSuccess(String object) {
                uploadFile(object, BUCKET_PATH_IMAGE, "sign", false, listener);
            }

            @Override
            public void compressFailed(Throwable th) {
                // On failure the listener's getSignSuccess hook runs first, and then the original
                // file is uploaded uncompressed.
                listener.getSignSuccess();
                uploadFile(path, BUCKET_PATH_IMAGE, "sign", false, listener);
            }
        });
    }

    /**
     * 上传视频
     *
     * @param videoPath 视频地址
     * @param listener  listener
     */
    public void uploadVideo(String videoPath, final COSUploadListener listener) {
        if (TextUtils.isEmpty(FileUtils.getFilePath(videoPath))) {
            listener.fileCannotRead();
        }
        uploadFile(videoPath, BUCKET_PATH_VIDEO, "sign", true, listener);
    }

    // 按扩展名和用户ID生成存储路径后上传
    private void uploadFile(String path, final String filePath, String sign, boolean isVideo, final COSUploadListener listener) {
        // Returns without calling the listener when the path does not resolve, which is why the
        // public methods call fileCannotRead themselves before they get here.
        String filePaths = FileUtils.getFilePath(path);
        if (TextUtils.isEmpty(filePaths)) {
            return;
        }
        // The key is the prefix plus PasswordEncoder.encode of the extension and the current
        // user's ssId. The extension is everything after the last dot. With no dot, lastIndexOf
        // gives -1, so the whole resolved path is encoded. For a resolved path ending in clip.mp4
        // under video/, the key is video/ followed by the encoding of mp4 and the id.
        String cosPath = filePath + PasswordEncoder.encode(filePaths.substring(filePaths.lastIndexOf(".") + 1),
                String.valueOf(Sheng.getInstance().getCurrentUser().getSsId()));
        // Sends the path as given, not the resolved one, with the app's current image token. The
        // listener receives the completion, and no upload options are passed.
        mCOSClient.put(path, cosPath, Sheng.getInstance().getImageToken(), listener, null);
    }

    /**
     * Sign callbacks that COSUploadListener implements; there, getSignFailed becomes an upload
     * failure.
     */
    public interface OnSignListener {
        void getSignSuccess();

        void getSignFailed();
    }
}
