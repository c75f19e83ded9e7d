/*
 * Shows a full-screen, swipeable gallery of images taken from a list of items of any type,
 * starting at a given page. A subclass supplies getImageUrl, which turns each item into the
 * address passed to ImageLoader. The constructor builds the window and the pager right away
 * through initWindow2. Each page is a gesture-enabled image view that closes the dialog when
 * tapped.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.gesture.GestureImageView;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class ImagePreviewDialog<T> extends BaseDialog {

    private ViewPager viewPager;
    private List<T> images;
    private int startIndex;
    private Context context;

    public ImagePreviewDialog(Context context, List<T> images, int startIndex) {
        super(context, R.style.dialog_tran_status_bar_navigation_bar);
        this.context = context;
        // A null list becomes an empty one, so the adapter reports a count of 0 instead of
        // failing.
        this.images = images == null ? new ArrayList<>() : images;
        this.startIndex = startIndex;
        this.initWindow2();
    }

    public abstract String getImageUrl(T data);

    private void setupPager() {
        this.viewPager = this.findViewById(R.id.viewPager);
        this.viewPager.setAdapter(new ImagePagerAdapter(this.images));
        // Any exception from selecting the start page is ignored, and the pager stays on the page
        // it started on.
        try {
            this.viewPager.setCurrentItem(this.startIndex);
        } catch (Exception e) {
        }
    }

    /**
     * The content view is set before setupPager because the pager is looked up by id inside that
     * layout.
     */
    protected void initWindow2() {
        this.setContentView(R.layout.dialog_show_max_images);
        Window window = getWindow();
        window.setWindowAnimations(R.style.AnimCenter);
        this.setGravity(2);
        this.setWidthRatio(0);
        this.setHeightDp(-1);
        this.setStatusBarColor(Color.parseColor("#ab000000"));
        this.setNavigationBarColor(Color.parseColor("#ab000000"));
        this.updateLayout();
        this.setupPager();
    }

    /**
     * Creates a new view for each page and removes it when the pager drops that page; because
     * instantiateItem returns the view itself, isViewFromObject can compare by identity.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private List<T> images;

        public ImagePagerAdapter(List<T> images) {
            this.images = images;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return this.images.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // 布局参数
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            GestureImageView imageView = new GestureImageView(context);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            imageView.enableGestures(); // 启用手势
            imageView.resetTransform(); // 重置所有变换

            ImageLoader.getInstance().loadErrorImage(context, getImageUrl(this.images.get(position)), R.drawable.fail_default_img, imageView);

            // Tapping any page closes the whole dialog, not just that page.
            imageView.setOnClickListener(v -> {
                onImageClick(v);
            });
            container.addView(imageView);
            return imageView;
        }

        private void onImageClick(View v) {
            dismiss();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }


}
