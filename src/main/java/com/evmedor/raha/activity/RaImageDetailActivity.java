/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the launching Intent,
 * starting at the one given as "uri" within the list given as "imgs". onCreate sizes the status
 * and navigation spacers, then initViews reads the extras and binds the buttons, and setupGallery
 * builds one page view per image and hands them to a ViewPager whose adapter reports virtualCount
 * pages, mapping each virtual index to a real page by modulo imageCount. currentPosition holds the
 * virtual index and is shared by the page-change listener and the prev, next and save buttons.
 * Each selected page starts a progress-tracked load into its own image view, and save writes the
 * shown bitmap as a JPEG to external storage.
 */
package com.evmedor.raha.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.engine.GlideException;
import com.evmedor.raha.R;
import com.evmedor.raha.gesture.GestureImageView;
import com.evmedor.raha.progress.CircleProgressView;
import com.evmedor.raha.progress.LoadListener;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RaImageDetailActivity extends RaBaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private TextView pageIndicator = null;
    private ImageButton backButton = null;
    private ImageButton prevButton = null;
    private ImageButton nextButton = null;
    private ImageButton saveButton = null;

    private String currentUri = null;
    private ArrayList<String> imageUrls = new ArrayList<String>();

    private List<View> pageViews = new ArrayList<View>();
    private List<ImageView> imageViews = new ArrayList<>();
    private List<CircleProgressView> progressViews = new ArrayList<>();

    /**
     * 用于“循环滚动”的虚拟页面数量
     */
    private int virtualCount = 0;
    /**
     * 记录Viewpager当前的位置
     */
    private int currentPosition = -1;

    /**
     * 相册所有图片的数量
     */
    private int imageCount = 0;

    /**
     * 保存图片到sd卡
     */
    private void saveBitmap(Bitmap bm) throws IOException {
        // The target folder sits under the external storage root; the trailing slash lets the file
        // name be appended directly below.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rumi/";
        File file = new File(filePath);// 设置路径
        if (!file.exists()) {
            file.mkdirs();
        }
        // mkdirs can fail, so writing happens only when the directory really exists. Otherwise the
        // method throws an IOException.
        if (!file.isDirectory()) {
            throw new IOException("Directory not available: " + filePath);
        }
        if (file.exists() && file.isDirectory()) {
            final long l = System.currentTimeMillis();
            final Date date = new Date(l);
            // Names have one-second resolution, so two saves within the same second build the same
            // path; createNewFile then returns false and the stream overwrites the earlier file.
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            final String format = simpleDateFormat.format(date);
            String fileName = filePath + "IMG_" + format + ".jpg";
            File imageFile = new File(fileName);
            imageFile.createNewFile();
            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(imageFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw e;
            }
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // The media-scan broadcast is best effort: its exceptions are only printed, and the
            // finally block still flushes and closes the stream, so the save counts as done.
            try {
                // 通知系统媒体库扫描新保存的图片
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(imageFile));
                sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                fos.flush();
                fos.close();
            }
        }
    }

    /**
     * Needs initViews to have run first, since it reads imageUrls and currentUri and fills the
     * page indicator and ViewPager found there.
     */
    private void setupGallery() {

        if (imageUrls != null) {
            imageCount = imageUrls.size();
        }
        if (imageCount <= 0) {
            return;
        }
        // With three or fewer images the virtual count equals the image count, so each position
        // has its own View and the current page and its neighbours kept by the ViewPager never
        // need the same View twice; with more, 100000 positions let swiping appear to wrap.
        if (imageCount > 3) {
            virtualCount = 100000;
        } else {
            virtualCount = imageCount;
        }

        // Starts near the middle of the virtual range on a multiple of imageCount, then adds the
        // real index. With 5 images and the start uri at index 2: 50000 - 0 + 2 = 50002, and 50002
        // % 5 = 2, shown as "3/5". With 3 images and index 1: 1 - 1 + 1 = 1.
        currentPosition = virtualCount / 2 - virtualCount / 2 % imageCount + indexOf(currentUri);
        // A negative start means the uri lookup failed with a small virtual count (3 images: 1 - 1
        // - 1 = -1); the gallery is then left without an adapter.
        if (currentPosition < 0) {
            return;
        }
        // 显示当前页码
        pageIndicator.setText((currentPosition % imageCount + 1) + "/" + imageCount);
        // 为每张图片载入一个页面布局，包含图片控件和进度控件
        for (int i = 0; i < imageCount; i++) {
            // One page per real image; the adapter reuses these by modulo, so the lists below stay
            // index-aligned with imageUrls.
            View pageView = View.inflate(RaImageDetailActivity.this, R.layout.layout_photo_gallery_item, null);
            final GestureImageView imageView = (GestureImageView) pageView.findViewById(R.id.giv_image);
            final CircleProgressView progressView = (CircleProgressView) pageView.findViewById(R.id.progressView);
            // The progress circle stays visible until the load listener reports the image ready.
            progressView.setVisibility(View.VISIBLE);
            pageViews.add(pageView);
            imageViews.add(imageView);
            progressViews.add(progressView);
        }
        viewPager.setAdapter(new ImagePagerAdapter(pageViews));
        // 为ViewPager添加滑动响应事件监听器
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // 设置ViewPager起始项
        viewPager.setCurrentItem(currentPosition);
        // Only the starting image is loaded here; other pages load when onPageSelected fires for
        // them.
        if (!TextUtils.isEmpty(currentUri)) {
            final int position = currentPosition % imageCount;
            if (position < 0 || position >= imageCount) {
                return;
            }
            if (imageViews != null) {
                final ImageView imageView = imageViews.get(position);
                ImageLoader.getInstance().loadWithProgress(RaImageDetailActivity.this, currentUri, R.drawable.fail_default_img, imageView, new LoadListener() {
                    @Override
                    public void onLoadFinished(int progress, boolean isReady, GlideException e) {
                        // The position is captured when the load starts, so progress goes to the
                        // page that is loading.
                        if (progressViews.get(position) != null) {
                            progressViews.get(position).setProgress(progress);
                            progressViews.get(position).setVisibility(isReady ? View.GONE : View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * The extras may be missing, in which case imageUrls becomes null and setupGallery leaves
     * imageCount at 0.
     */
    private void initViews() {
        currentUri = getIntent().getStringExtra("uri");
        imageUrls = getIntent().getStringArrayListExtra("imgs");
        backButton = (ImageButton) this.findViewById(R.id.ibt_back);
        pageIndicator = (TextView) this.findViewById(R.id.tv_pageIndicator);
        prevButton = (ImageButton) this.findViewById(R.id.ibt_pre);
        nextButton = (ImageButton) this.findViewById(R.id.ibt_next);
        saveButton = (ImageButton) this.findViewById(R.id.ibt_save);
        viewPager = (ViewPager) this.findViewById(R.id.vp_contains);
        backButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    /**
     * @return position of input uri, return -1 when not found.
     */
    public int indexOf(String input) {
        if (imageUrls == null) {
            return -1;
        }
        for (int i = 0; i < imageCount; i++) {
            if (imageUrls.get(i) != null && input.equals(imageUrls.get(i).toString())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibt_back:
                this.onBackPressed();
                break;
            case R.id.ibt_pre:
                // With a single image, prev and next do nothing.
                if (imageCount <= 1) break;
                // Stepping back from position 0 wraps to the last virtual position: with 3 images
                // that is 2, the third image; with 5 it is 99999, and 99999 % 5 = 4, also the last
                // image.
                if (--currentPosition <= -1) {
                    currentPosition = virtualCount - 1;
                }
                currentUri = imageUrls.get(currentPosition % imageCount);
                // Changing the item makes the ViewPager call onPageSelected, which loads the image
                // for the new page.
                viewPager.setCurrentItem(currentPosition);
                pageIndicator.setText(((currentPosition % imageCount) + 1) + "/" + imageCount);
                break;
            case R.id.ibt_next:
                if (imageCount <= 1) break;
                // Stepping past the end wraps to position 0, which maps to the first image.
                if (++currentPosition >= virtualCount) {
                    currentPosition = 0;
                }
                currentUri = imageUrls.get(currentPosition % imageCount);
                viewPager.setCurrentItem(currentPosition);
                pageIndicator.setText(((currentPosition % imageCount) + 1) + "/" + imageCount);
                break;
            case R.id.ibt_save:
                // Saves whatever the current page shows; a drawable of any type other than
                // BitmapDrawable, or none yet, is reported as a failure.
                ImageView imageView = imageViews.get(currentPosition % imageCount);
                Drawable drawable = imageView.getDrawable();
                if (drawable != null && drawable instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable) drawable;
                    final Bitmap bitmap = bd.getBitmap();
                    if (bitmap == null) {
                        showShortToast("保存失败");
                        return;
                    }
                    // An IOException ends the save without any toast, so the user sees no message.
                    try {
                        saveBitmap(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    showShortToast("成功保存到ssvoice文件夹");
                } else {
                    showShortToast("保存失败");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        setStatusBarTransparent(false);
        View v = findViewById(R.id.statusView);
        // From KitKat on the spacer takes the status bar height so content sits below the status
        // bar; on older versions it collapses to nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v.setVisibility(View.VISIBLE);
            v.getLayoutParams().height = MyUtils.getStatusBarHeight(activity);
        } else {
            v.getLayoutParams().height = 0;
            v.setVisibility(View.GONE);
        }
        enableTranslucentNavigation();

        View navView = findViewById(R.id.vNavigation);
        navView.setVisibility(View.VISIBLE);
        // The bottom spacer is sized to the navigation bar so the buttons are not drawn under it.
        navView.getLayoutParams().height = getNavigationBarHeight(activity);
        // Views and extras must be bound before setupGallery uses them.
        initViews();
        setupGallery();
    }

    // ***************************************************************************
    // Inner classes
    // ***************************************************************************
    public class ImagePagerAdapter extends PagerAdapter {
        /**
         * Holds the real page views; the pager sees virtualCount positions and picks a view by
         * index modulo the image count.
         */
        public List<View> pageViews;

        public ImagePagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return virtualCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup viewPager, int i, Object object) {
            // Removes the real view behind virtual index i, e.g. index 7 with 5 images removes
            // page 2.
            viewPager.removeView(pageViews.get(i % imageCount));
        }

        @Override
        public Object instantiateItem(ViewGroup viewPager, int i) {
            // The View itself is returned as the page key, which is why isViewFromObject compares
            // by identity.
            viewPager.addView(pageViews.get(i % imageCount), 0);
            return pageViews.get(i % imageCount);
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int selectedPosition) {
            // Keeps currentPosition in step with swipes so the buttons and save continue from the
            // page actually shown.
            currentPosition = selectedPosition;
            currentUri = imageUrls.get(currentPosition % imageCount);
            if (!TextUtils.isEmpty(currentUri)) {
                final int position = currentPosition % imageCount;
                if (position >= 0 && position < imageCount && imageViews != null) {
                    final ImageView imageView = imageViews.get(position);
                    // The load runs on every selection, including a return to a page already
                    // loaded; the captured position routes progress to that page.
                    ImageLoader.getInstance().loadWithProgress(RaImageDetailActivity.this, currentUri, R.drawable.fail_default_img, imageView, new LoadListener() {
                        @Override
                        public void onLoadFinished(int progress, boolean isReady, GlideException e) {
                            if (progressViews.get(position) != null) {
                                progressViews.get(position).setProgress(progress);
                                progressViews.get(position).setVisibility(isReady ? View.GONE : View.VISIBLE);
                            }
                        }
                    });
                }
            }
            pageIndicator.setText((currentPosition % imageCount + 1) + "/" + imageCount);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the list references when the activity is destroyed.
        imageUrls = null;
        pageViews = null;
        imageViews = null;
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
