/*
 * Lets the user choose a background image, either from a two-column grid of backgrounds fetched
 * from the poster service or by picking, cropping and uploading a local photo. Callers open it
 * through start(), which stores the listener in a static field before launching. A grid tap or a
 * successful upload hands a path to that listener and closes the screen. onCreate wires the crop
 * callback, the gradient upload button and the grid adapter, then loadBackgrounds fills the
 * adapter asynchronously.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.service.IPosterService;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.cos.COSUploadListener;
import com.evmedor.raha.service.impl.PosterServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.RoundImageView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

public class RaActivitiesSelectBgActivity extends RaPickPicBaseActivity {

    /**
     * Receives the chosen image reference: a background path from the list, or the COS path
     * returned by an upload.
     */
    public interface BgSelectListener {
        void onImageSelected(String imgUrl);
    }

    /**
     * Static so the listener set in start() reaches the activity instance Android creates; nothing
     * here clears it, so it stays until start() is called again.
     */
    private static BgSelectListener bgCallback;
    private PickCallback pickListener;

    private EmptyAwareListAdapter<String> bgAdapter;
    private RecyclerView bgList;

    /**
     * Opening the screen any other way leaves bgCallback unset or stale, and every selection
     * handler checks it for null before acting.
     */
    public static void start(Context context, BgSelectListener listener) {
        bgCallback = listener;
        context.startActivity(new Intent(context, RaActivitiesSelectBgActivity.class));
    }

    private void loadBackgrounds() {
        // A null result or an error leaves the grid unchanged; nothing is shown to the user on
        // failure.
        PosterServiceImpl.getInstance().fetchActivitySetting(new ResultCallback<IPosterService.ActivitySettingBean>() {
            @Override
            public void onSuccess(IPosterService.ActivitySettingBean activitySettingBean) {
                if (activitySettingBean != null) {
                    bgAdapter.setList(activitySettingBean.getBgs());
                }
            }

            @Override
            public void onError(Exception ex) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yysactivities_select_bg);

        setStatusBarTransparent(false);

        View statusView = findViewById(R.id.statusView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and later the spacer matches the status bar height; on older versions it
            // collapses to zero.
            statusView.getLayoutParams().height = MyUtils.getStatusBarHeight(activity);
        } else {
            statusView.getLayoutParams().height = 0;
        }

        // Crop ratio of 680 by 860 passed to the pick base class for the crop step.
        setAspectRatio(680, 860);
        pickListener = new PickCallback() {

            @Override
            public void onImageSelected(String path, Bitmap bitmap) {

                // A loading dialog covers the upload; each upload outcome below except progress
                // hides it again.
                DialogHelper.showLoading(activity, getString(R.string.uploading));

                COSClient.getInstance().uploadImage(path, new COSUploadListener() {
                    @Override
                    public void fileCannotRead() {
                        showShortToast(getString(R.string.file_is_not_available));
                        DialogHelper.hideProgressDialog();
                    }

                    @Override
                    public void upLoadFailed(String errorMsg) {
                        showShortToast(getString(R.string.tips_uploading_failed));
                        DialogHelper.hideProgressDialog();
                    }

                    @Override
                    public void upLoadSuccess(String cosPath) {
                        // The path is delivered only while the screen is still active and a
                        // listener exists; otherwise it is dropped, but the dialog still closes.
                        if (!activity.isFinishing()) {
                            if (bgCallback != null) {
                                bgCallback.onImageSelected(cosPath);
                                finish();
                            }
                        }
                        DialogHelper.hideProgressDialog();
                    }

                    @Override
                    public void onProgress(long completeSize, long totalSize) {

                    }
                });

            }

            @Override
            public void onError() {
                // A failed pick or crop only dismisses the dialog.
                DialogHelper.hideProgressDialog();
            }
        };
        findViewById(R.id.backIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        View uploadPicTV = findViewById(R.id.uploadPicTV);

        GradientDrawableBuilder drawableBuilder = new GradientDrawableBuilder();
        // The gradient runs in reading direction, so its first colour sits on the leading edge in
        // RTL layouts too.
        drawableBuilder.setOrientation(Sheng.getInstance().isRtl() ? GradientDrawable.Orientation.RIGHT_LEFT : GradientDrawable.Orientation.LEFT_RIGHT);
        drawableBuilder.setColors(new int[]{0xffB628FF, 0xff1FD9FF});
        drawableBuilder.setCornerRadius(DensityUtils.dp2px(activity, 25));
        drawableBuilder.applyTo(uploadPicTV);

        uploadPicTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker with cropping; the result arrives in pickListener above.
                showWithCrop(pickListener);
            }
        });

        bgList = findViewById(R.id.bgList);
        bgList.setLayoutManager(new GridLayoutManager(activity, 2));
        bgList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 10dp gap above every grid item.
                outRect.top = DensityUtils.dp2px(activity, 10);
            }
        });

        // 190dp cell height in pixels, captured by the adapter for each item layout it builds.
        final int itemHeight = DensityUtils.dp2px(activity, 190);
        bgAdapter = new EmptyAwareListAdapter<String>(activity) {
            @Override
            protected Object getItemLayout() {
                // Builds each cell in code: a full-width container of fixed height holding a
                // single 165dp-wide rounded image, centred horizontally. bindItem relies on that
                // image being child 0.
                RelativeLayout relativeLayout = new RelativeLayout(context);
                relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight));

                RoundImageView roundImageView = new RoundImageView(context, 2);
                roundImageView.setRadius(DensityUtils.dp2px(context,15));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context,165), RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                roundImageView.setLayoutParams(params);
                roundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                relativeLayout.addView(roundImageView);

                return relativeLayout;
            }

            @Override
            protected Object getEmptyLayout() {
                return null;
            }

            @Override
            protected void bindItem(final ViewHolder holder, final String path, int position) {
                // Reaches the image through the container's first child, matching the structure
                // built in getItemLayout.
                ImageView imageView = (ImageView) ((RelativeLayout) holder.getItemView()).getChildAt(0);

                // Loads the background at the 165 by 190 size used for the cell.
                ImageLoader.getInstance().loadCosImageDefault(activity, 165, 190, path, imageView);

                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a background returns its path straight to the listener and
                        // closes the screen, with no upload.
                        if (bgCallback != null) {
                            bgCallback.onImageSelected(path);
                            finish();
                        }
                    }
                });
            }
        };
        bgList.setAdapter(bgAdapter);

        // Called last so the adapter exists before the asynchronous result calls setList.
        loadBackgrounds();
    }

}
