/*
 * Lets the user edit their own chat room's title, cover, tag, country and show type, then sends
 * the edited room record to the server. onCreate binds and styles the views, then initRecyclers
 * reads the requested show type, builds both grids and calls loadRoomData, which fetches the tag
 * list first and the room record second. The fetched ChatRoomInfoDomain is shared state: tag
 * clicks, type buttons, the country result and submitRoom all write into it. A cover is either a
 * list of uploaded image paths or one uploaded video, and a successful upload of one kind clears
 * the other. The picker, crop and country screens report back through onActivityResult, which
 * routes each result by its request code.
 */
package com.evmedor.raha.activity.room;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.CityListActivity;
import com.evmedor.raha.activity.RaBaseActivity;
import com.evmedor.raha.activity.RaCropMultipleSquareActivity;
import com.evmedor.raha.activity.dialog.PhotoPickerDialog;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.SSChatRoomTagModelDomain;
import com.evmedor.raha.domain.SwitchBean;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.cos.COSUploadListener;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.ChatMessageSender;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.widget.RoundImageView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 模式设置页面
 */
public class RaRoomModeSettingActivity extends RaBaseActivity {

    /**
     * Tag options from loadConfig, set only when that result is non-null and handed to tagAdapter
     * once the room record arrives.
     */
    private List<SSChatRoomTagModelDomain> tagList;
    private RelativeLayout topBgLayout;
    private ImageView backImageView;
    private RelativeLayout countryLayout;
    private TextView confirmTV;
    private EditText titleET;
    private TextView countryTV;
    private ImageView countryFlagIV;
    private TextView commonTypeTV, groupTypeTV, topicTypeTV;
    private RecyclerView coverRecyclerView, labelRecyclerView;
    /**
     * Uploaded cover image paths, joined with commas into roomIcon2 on submit; set to null by a
     * video upload, so the submit then sends an empty image string.
     */
    private List<String> coverPaths;
    /**
     * Uploaded cover video path, taken from the room record or from uploadRoomVideo; an image
     * upload success sets it back to null.
     */
    private String videoUrl;
    /**
     * Holds String image paths plus a trailing Integer -1, which bindItem draws as the add tile.
     */
    private EmptyAwareListAdapter<Object> coverAdapter;
    private EmptyAwareListAdapter<SSChatRoomTagModelDomain> tagAdapter;
    /**
     * Passed to PhotoPickerDialog and compared in onActivityResult to tell image picks from video
     * picks; the country screen uses request code 1000 instead.
     */
    private int coverRequestCode = 10001, videoRequestCode = 10002;
    /**
     * Stays false until the room record loads and is then the negation of isFlag30, so before
     * loading every tap on the country row shows the 30-day message.
     */
    private boolean canChangeCountry = false;
    /**
     * Null until fetchHomeData succeeds; submitRoom and selectType return early while it is null.
     */
    private ChatRoomInfoDomain roomInfo;
    /**
     * 网易云信的聊天ID
     */
    private long neteaseChatId;
    /**
     * Read from the intent in initRecyclers, with "topic" used when the extra is absent.
     */
    private String roomShowType;
    /**
     * Set to true by the switch 48 callback and never reset; it is read only when the picker
     * dialog is first built, so a value that arrives after that first build is not seen by the
     * dialog.
     */
    private boolean vipBgAllowed = false;
    /**
     * Built lazily on the first tap of the add tile and reused afterwards.
     */
    private PhotoPickerDialog pickerDialog;

    /**
     * The type string is matched against "common", "group" and "topic" after the room loads; any
     * other value leaves all three type buttons unstyled.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, RaRoomModeSettingActivity.class);
        intent.putExtra("roomShowType", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yysroom_mode_setting);
        setStatusBarTransparent(false);
        View statusView = findViewById(R.id.statusView);
        // On KitKat and later the placeholder view takes the status bar height so the content
        // starts below the transparent bar; older versions collapse it to zero height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusView.setVisibility(View.VISIBLE);
            statusView.getLayoutParams().height = MyUtils.getStatusBarHeight(activity);
        } else {
            statusView.getLayoutParams().height = 0;
            statusView.setVisibility(View.GONE);
        }
        // Views must be bound before initRecyclers configures the grids, and initRecyclers ends by
        // starting the room data load.
        initViews();
        initRecyclers();
        setListeners();
        // When switch 44 reports its state as on, the cover tips dialog is shown once; errors are
        // ignored and no dialog appears.
        AccountServiceImpl.getInstance().fetchSwitchByType(44, new ResultCallback<SwitchBean>() {
            @Override
            public void onSuccess(SwitchBean resultBean) {
                if (resultBean != null && resultBean.isState()) {
                    new RoomCoverTipsDialog(activity).show();
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
        AccountServiceImpl.getInstance().fetchSwitchByType(48, new ResultCallback<SwitchBean>() {
            @Override
            public void onSuccess(SwitchBean resultBean) {
                // VIP backgrounds are allowed when the user's VIP level reaches the switch limit;
                // with a limit of 3, level 3 sets the flag and level 2 leaves it false.
                if (resultBean != null && Sheng.getInstance().getCurrentUser().getVip() >= resultBean.getVipLimitRoomBgs()) {
                    vipBgAllowed = true;
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Info dialog built entirely in code: a top image, a bold title, a subtitle and a gradient OK
     * button, all inside a white rounded card.
     */
    private class RoomCoverTipsDialog extends BaseDialog {

        public RoomCoverTipsDialog(Context context) {
            super(context);
        }

        @Override
        protected void applyConfig(DialogConfig config) {
            // Fixed 300dp width; the height follows the content.
            config.width = DensityUtils.dpToPx(context, 300);
            config.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        @Override
        protected Object createContent() {
            // The 25dp side padding insets every child, including the full-width top image.
            LinearLayout root = new LinearLayout(context);
            root.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            int hPadding = DensityUtils.dpToPx(context, 25);
            root.setPadding(hPadding, 0, hPadding, 0);

            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(context, 165));
            imageView.setLayoutParams(imageParams);
            imageView.setImageResource(R.drawable.dialog_room_cover_tips_top_bg);
            root.addView(imageView);

            TextView titleTV = new TextView(context);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = DensityUtils.dpToPx(context, 15);
            titleTV.setLayoutParams(titleParams);
            titleTV.setTextSize(18);
            titleTV.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
            titleTV.setTextColor(0xff333333);
            titleTV.setGravity(Gravity.CENTER);
            titleTV.setText(activity.getString(R.string.Room_cover_effect_update));
            root.addView(titleTV);

            TextView subTitleTV = new TextView(context);
            LinearLayout.LayoutParams subTitleParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            subTitleParams.topMargin = DensityUtils.dpToPx(context, 15);
            subTitleTV.setLayoutParams(subTitleParams);
            subTitleTV.setTextSize(12);
            subTitleTV.setTextColor(0xff333333);
            subTitleTV.setGravity(Gravity.CENTER);
            subTitleTV.setText(activity.getString(R.string.Video_cover_and_picture_carousel_cover));
            root.addView(subTitleTV);

            TextView confirmTV = new TextView(context);
            LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
                    DensityUtils.dpToPx(context, 180), DensityUtils.dpToPx(context, 50));
            confirmParams.topMargin = DensityUtils.dpToPx(context, 20.5f);
            confirmParams.bottomMargin = DensityUtils.dpToPx(context, 15);
            confirmTV.setLayoutParams(confirmParams);
            confirmTV.setTextSize(15);
            confirmTV.setTextColor(Color.WHITE);
            confirmTV.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
            confirmTV.setGravity(Gravity.CENTER);
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            // The OK button gets a left-to-right two-color gradient with a 25dp radius, which is
            // half of its 50dp height and gives fully rounded ends.
            builder.setColors(new int[]{0xFFB628FF, 0xFF1FD9FF});
            builder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            builder.setCornerRadius(DensityUtils.dpToPx(context, 25));
            builder.applyTo(confirmTV);
            confirmTV.setText(R.string.OK);
            // OK only dismisses the dialog; nothing else is saved or changed.
            confirmTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            root.addView(confirmTV);

            // Applying the white 15dp-rounded background to the root gives the whole card its
            // shape, separate from the button's own gradient.
            GradientDrawableBuilder builder1 = new GradientDrawableBuilder();
            builder1.setColor(Color.WHITE);
            builder1.setCornerRadius(DensityUtils.dpToPx(context, 15));
            builder1.applyTo(root);
            return root;
        }

        /**
         * Nothing to do here, since createContent already wires the only button.
         */
        @Override
        protected void onInitView(View contentView) {

        }
    }

    /**
     * Shows a loading dialog that can be cancelled, uploads the picked video, and on success makes
     * it the only cover.
     */
    private void uploadRoomVideo(String path) {
        DialogHelper.showLoadingWithCancel(this, activity.getString(R.string.share_song_music_loading), false);
        COSClient.getInstance().uploadVideo(path, new COSUploadListener() {
            @Override
            public void fileCannotRead() {
                showShortToast(activity.getString(R.string.edit_info_upload_failure));
                DialogHelper.hideProgressDialog();
            }

            @Override
            public void upLoadSuccess(String localPath) {
                DialogHelper.hideProgressDialog();
                // A null path from the upload is treated as a failure and leaves the current cover
                // untouched.
                if (localPath == null) {
                    showShortToast(activity.getString(R.string.edit_info_upload_failure));
                    return;
                }
                showShortToast(activity.getString(R.string.edit_info_upload_success));
                // Dropping the image list means submitRoom sends an empty roomIcon2 together with
                // the new video.
                coverPaths = null;
                videoUrl = localPath;
                List<Object> coverList = new ArrayList<>();
                // The grid previews the picked file's own path, while videoUrl keeps the path
                // returned by the upload, which is what gets submitted.
                coverList.add(path);
                coverList.add(-1);
                coverAdapter.setList(coverList);
                DialogHelper.hideProgressDialog();
            }

            @Override
            public void upLoadFailed(String msg) {
                showShortToast(activity.getString(R.string.edit_info_upload_failure));
                DialogHelper.hideProgressDialog();
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {
            }
        });
    }

    /**
     * Two chained requests: the room record is fetched only after the tag config returns non-null,
     * and a null result or an error at either step stops silently with the page left empty.
     */
    private void loadRoomData() {
        IChatRoomServiceImpl.getInstance().loadConfig(new ResultCallback<List<SSChatRoomTagModelDomain>>() {
            @Override
            public void onSuccess(List<SSChatRoomTagModelDomain> result) {
                if (result == null) {
                    return;
                }
                tagList = result;
                IChatRoomServiceImpl.getInstance().fetchHomeData(new ResultCallback<ChatRoomInfoDomain>() {
                    @Override
                    public void onSuccess(ChatRoomInfoDomain resultBean) {
                        roomInfo = resultBean;
                        neteaseChatId = resultBean.getNeteaseChatId();
                        // The list is created here if no upload has set it yet, so the branches
                        // below can append to it.
                        if (coverPaths == null) {
                            coverPaths = new ArrayList<>();
                        }
                        List<Object> coverList = new ArrayList<>();
                        // Cover source precedence is video, then the comma-separated roomIcon2,
                        // then the single roomImage. A video shows its first-frame image and
                        // leaves coverPaths empty; a roomIcon2 of "a,b,c" gives coverPaths [a, b,
                        // c] and the grid [a, b, c, -1].
                        if (!TextUtils.isEmpty(resultBean.getRoomVideo())) {
                            videoUrl = resultBean.getRoomVideo();
                            coverList.add(resultBean.getRoomVideoFirstFrameIco());
                        } else if (!TextUtils.isEmpty(resultBean.getRoomIcon2())) {
                            List<String> coverUrls = Arrays.asList(resultBean.getRoomIcon2().split(","));
                            coverPaths.addAll(coverUrls);
                            coverList.addAll(coverUrls);
                        } else if (!TextUtils.isEmpty(resultBean.getRoomImage())) {
                            coverPaths.add(resultBean.getRoomImage());
                            coverList.add(resultBean.getRoomImage());
                        }
                        // The -1 add tile goes after the covers so the user can still add more.
                        coverList.add(-1);
                        coverAdapter.setList(coverList);
                        titleET.setText(resultBean.getRoomTitle());
                        // Tags are bound after roomInfo is set so bindItem can highlight the
                        // room's current tag.
                        tagAdapter.setList(tagList);
                        countryTV.setText(resultBean.getCountry());
                        if (StringUtils2.isEmpty(resultBean.getCountryFlag())) {
                            countryFlagIV.setVisibility(View.GONE);
                        } else {
                            countryFlagIV.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().loadCosImageDefault(activity, 35, 25, resultBean.getCountryFlag(), countryFlagIV);
                        }
                        // The room flag decides whether the country can be changed; the message
                        // shown elsewhere speaks of a 30-day limit.
                        canChangeCountry = !resultBean.isFlag30();
                        // callOnClick runs the shared type listener, which calls selectType; it
                        // works here because roomInfo was assigned above.
                        switch (roomShowType) {
                            case "common":
                                commonTypeTV.callOnClick();
                                break;
                            case "group":
                                groupTypeTV.callOnClick();
                                break;
                            case "topic":
                                topicTypeTV.callOnClick();
                                break;
                        }
                        // A disabled view does not run its click listener, so while the country
                        // cannot be changed, taps on it do nothing.
                        if (!canChangeCountry) {
                            countryLayout.setEnabled(false);
                        } else {
                            countryLayout.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * The VIP flag is captured once at construction, so later changes to vipBgAllowed do not reach
     * an existing dialog.
     */
    private void initPickerDialog() {
        if (pickerDialog == null) {
            pickerDialog = new PhotoPickerDialog(activity, coverRequestCode, videoRequestCode, vipBgAllowed);
        }
    }

    /**
     * Binds the views and gives them backgrounds; type5TV maps to group, type9TV to common and
     * type12TV to topic, the same mapping the type listener uses.
     */
    private void initViews() {
        topBgLayout = findViewById(R.id.topBgLayout);
        backImageView = findViewById(R.id.backIV);
        coverRecyclerView = findViewById(R.id.coverRecycler);
        countryLayout = findViewById(R.id.countryLayout);
        confirmTV = findViewById(R.id.confirmTV);
        labelRecyclerView = findViewById(R.id.labelRecycler);
        titleET = findViewById(R.id.roomTitleET);
        countryTV = findViewById(R.id.countryTV);
        groupTypeTV = findViewById(R.id.type5TV);
        commonTypeTV = findViewById(R.id.type9TV);
        topicTypeTV = findViewById(R.id.type12TV);
        countryFlagIV = findViewById(R.id.countryFlagIV);

        GradientDrawable topBgDrawable = new GradientDrawable();
        topBgDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        topBgDrawable.setColors(new int[]{Color.parseColor("#B83AF3"), Color.parseColor("#8C46F7")});
        topBgLayout.setBackground(topBgDrawable);
        GradientDrawable countryLayoutDrawable = new GradientDrawable();
        countryLayoutDrawable.setColor(Color.parseColor("#30FFFFFF"));
        // A 21.5dp corner radius, half of 43dp, for the country pill; the confirm button below
        // uses half of 40dp.
        countryLayoutDrawable.setCornerRadius(DensityUtils.dpToPx(activity, 43 * 0.5f));
        countryLayout.setBackground(countryLayoutDrawable);
        GradientDrawable confirmDrawable = new GradientDrawable();
        confirmDrawable.setColor(Color.WHITE);
        confirmDrawable.setCornerRadius(DensityUtils.dpToPx(activity, 40 * 0.5f));
        confirmTV.setBackground(confirmDrawable);
    }

    /**
     * 上传封面（图片）
     */
    private void uploadCoverImages(List<String> paths) {
        // With nothing picked, only the loading dialog is hidden and no crop screen opens.
        if (paths == null || paths.size() == 0) {
            DialogHelper.hideProgressDialog();
            return;
        }
        // 裁剪图片
        RaCropMultipleSquareActivity.startWithDefaultRatio(activity, paths, new RaCropMultipleSquareActivity.CropResultListener() {
            @Override
            public void onResult(ArrayList<String> cropPaths) {
                // Loading is shown only after cropping returns, so it covers the uploads and not
                // the crop screen.
                DialogHelper.showLoadingWithCancel(activity, "Loading...", false);
                // A new list replaces any earlier images, so a fresh pick replaces the old covers
                // instead of adding to them.
                coverPaths = new ArrayList<>();
                // The expected count; loading is hidden once that many uploads have succeeded.
                // With three crops it closes after the third success, and a failure closes it
                // early, leaving fewer paths in the list.
                final int size = cropPaths.size();
                for (int i = 0; i < size; i++) {
                    COSClient.getInstance().uploadImage(cropPaths.get(i), new COSUploadListener() {
                        @Override
                        public void fileCannotRead() {
                            showShortToast(getString(R.string.file_is_not_available));
                            DialogHelper.hideProgressDialog();
                        }

                        @Override
                        public void upLoadSuccess(String localPath) {
                            // Any success switches the cover to images, so a video chosen earlier
                            // is dropped from the submit.
                            videoUrl = null;
                            coverPaths.add(localPath);
                            // The grid is rebuilt after each success, so images appear one by one,
                            // followed by the add tile.
                            List<Object> coverList = new ArrayList<>();
                            coverList.addAll(coverPaths);
                            coverList.add(-1);
                            coverAdapter.setList(coverList);
                            if (coverPaths.size() == size) {
                                DialogHelper.hideProgressDialog();
                            }
                        }

                        @Override
                        public void upLoadFailed(String msg) {
                            showShortToast(getString(R.string.tips_uploading_failed));
                            DialogHelper.hideProgressDialog();
                        }

                        @Override
                        public void onProgress(long currentSize, long totalSize) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Target of the back button's method reference; it just closes the screen.
     */
    private void onBackClick(View view) {
        finish();
    }

    /**
     * Builds the three-column cover grid and the four-column tag grid, then starts loading; the
     * show type is read first so loadRoomData can use it.
     */
    private void initRecyclers() {
        roomShowType = getIntent().getStringExtra("roomShowType");
        if (roomShowType == null) {
            roomShowType = "topic";
        }
        coverRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        int padding = DensityUtils.dpToPx(activity, 15f);
        coverRecyclerView.setPadding(padding, 0, padding, 0);
        final int spacing = DensityUtils.dpToPx(activity, 7.5f);
        coverRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cover gets 7.5dp on both sides and 15dp on top, which adds to the 15dp side
                // padding of the grid.
                outRect.right = outRect.left = spacing;
                outRect.top = padding;
            }
        });
        coverAdapter = new EmptyAwareListAdapter<Object>(activity) {

            // Square tile size: 75dp covers the 2 × 15dp grid padding plus 3 × 2 × 7.5dp item
            // spacing. On a 360dp-wide screen, (360 - 75) / 3 = 95dp per tile.
            private final int itemWidth = (MyUtils.getScreenWidth(activity)
                    - DensityUtils.dpToPx(activity, 75)) / 3;

            @Override
            protected void bindItem(ViewHolder holder, Object item, int position) {
                RelativeLayout layout = (RelativeLayout) holder.getItemView();
                RoundImageView coverIV = (RoundImageView) layout.getChildAt(0);
                // Null items are left as they are; only the -1 marker and String paths are drawn.
                if (item != null) {
                    // -1 表示末尾的添加按钮
                    if (item instanceof Integer && (int) item == -1) {
                        // The 34dp padding shrinks the camera icon into the center of the tile,
                        // and radius 0 keeps the icon unclipped.
                        int padding = DensityUtils.dpToPx(context, 34);
                        layout.setPadding(padding, padding, padding, padding);
                        coverIV.setRadius(0);
                        coverIV.postInvalidate();
                        coverIV.setImageResource(R.drawable.room_mode_setting_camera_icon);
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is created on the first tap and reopened after that.
                                initPickerDialog();
                                pickerDialog.show();
                            }
                        });
                    } else if (item instanceof String) {
                        String imageUrl = (String) item;
                        coverIV.setRadius(DensityUtils.dpToPx(context, 15));
                        coverIV.postInvalidate();
                        // Padding and the click listener are reset because a recycled view may
                        // have been the add tile before.
                        layout.setPadding(0, 0, 0, 0);
                        ImageLoader.getInstance().loadCosImageDefault(context, itemWidth, itemWidth,
                                imageUrl, coverIV);
                        layout.setOnClickListener(null);
                    }
                }
            }

            @Override
            protected Object getItemLayout() {
                // Square tile with a translucent rounded background; the RoundImageView must stay
                // at child index 0 because bindItem fetches it with getChildAt(0).
                final int radius = DensityUtils.dpToPx(context, 15);
                RelativeLayout root = new RelativeLayout(context);
                root.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));
                GradientDrawableBuilder builder = new GradientDrawableBuilder();
                builder.setCornerRadius(radius);
                builder.setColor(0x33FFFFFF);
                builder.applyTo(root);
                RoundImageView cover = new RoundImageView(context, 2);
                cover.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                root.addView(cover);
                return root;
            }

            @Override
            protected Object getEmptyLayout() {
                // No empty-state view; the list always holds at least the add tile once data
                // loads.
                return null;
            }
        };
        coverRecyclerView.setAdapter(coverAdapter);

        labelRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        labelRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only a 15dp top gap per row; horizontal spacing comes from the 9dp side margins
                // set on each item.
                outRect.top = DensityUtils.dpToPx(activity, 15f);
            }
        });
        tagAdapter = new EmptyAwareListAdapter<SSChatRoomTagModelDomain>(activity) {
            @Override
            protected Object getItemLayout() {
                TextView textView = new TextView(context);
                // Tag width is a quarter of the screen less 2dp, minus both 9dp margins. On a
                // 1080px screen at density 3, (1080 - 6) / 4 = 268, minus 54 gives 214px.
                int width = (MyUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 2)) / 4
                        - DensityUtils.dpToPx(context, 9 * 2);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, DensityUtils.dpToPx(context, 35));
                params.setMargins(DensityUtils.dpToPx(context, 9), 0, DensityUtils.dpToPx(context, 9), 0);
                textView.setLayoutParams(params);
                textView.setTextSize(14);
                textView.setGravity(Gravity.CENTER);
                return textView;
            }

            @Override
            protected void bindItem(ViewHolder holder, SSChatRoomTagModelDomain item, int position) {
                TextView textView = (TextView) holder.getItemView();
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(DensityUtils.dpToPx(context, 35 * 0.5f));
                // The tag whose id matches the room's tag is drawn white with purple text and the
                // others translucent; with no room record yet, the background has no color and the
                // text keeps its default color.
                if (roomInfo != null) {
                    if (item.getRoomTagId() == roomInfo.getRoomTagId()) {
                        drawable.setColor(Color.WHITE);
                        textView.setTextColor(Color.parseColor("#9517DE"));
                    } else {
                        drawable.setColor(Color.parseColor("#30FFFFFF"));
                        textView.setTextColor(Color.WHITE);
                    }
                }
                textView.setBackground(drawable);
                textView.setText(item.getRoomTag());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writes the chosen id into the room record and redraws every tag so only
                        // the new one is highlighted.
                        roomInfo.setRoomTagId(item.getRoomTagId());
                        tagAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            protected Object getEmptyLayout() {
                return null;
            }
        };
        labelRecyclerView.setAdapter(tagAdapter);
        loadRoomData();
    }

    /**
     * Checks run in order: room loaded, title, cover, then tag, and each failure shows a toast and
     * stops before the server call.
     */
    private void submitRoom() {
        if (roomInfo == null) {
            return;
        }
        // An empty or blank title is stopped here; the text is trimmed before it is stored.
        if (TextUtils.isEmpty(titleET.getText().toString().trim())) {
            showToastById(R.string.Room_name_cannot_be_empty);
            return;
        }
        roomInfo.setRoomTitle(titleET.getText().toString().trim());
        // At least one cover image or a video is required.
        if ((coverPaths == null || coverPaths.size() == 0)
                && TextUtils.isEmpty(videoUrl)) {
            showToastById(R.string.Please_upload_room_cover_image);
            return;
        }
        // Joins the paths with commas and no trailing comma: [a, b] gives "a,b" and an empty list
        // gives "".
        StringBuilder imageBuilder = new StringBuilder();
        if (coverPaths != null && coverPaths.size() > 0) {
            for (int i = 0; i < coverPaths.size(); i++) {
                if (i == coverPaths.size() - 1) {
                    imageBuilder.append(coverPaths.get(i));
                } else {
                    imageBuilder.append(coverPaths.get(i));
                    imageBuilder.append(",");
                }
            }
        }
        // Covers are written into roomInfo before the tag check, so a failed tag check still
        // leaves them on the record.
        roomInfo.setRoomIcon2(imageBuilder.toString());
        roomInfo.setRoomVideo(videoUrl);
        // A tag id of 0 means no tag has been chosen.
        if (roomInfo.getRoomTagId() == 0) {
            showToastById(R.string.Please_select_a_room_label);
            return;
        }
        DialogHelper.showLoading(activity, "Loading....");
        IChatRoomServiceImpl.getInstance().updateRoomInfo(roomInfo, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long resultBean) {
                DialogHelper.hideProgressDialog();
                if (resultBean == null) {
                    return;
                }
                // The numeric result is matched as a string; codes not listed here end with no
                // message.
                switch (resultBean + "") {
                    case "1"://成功
                        // On success, a chat room text is sent when the chat id is positive, the
                        // room is joined, and the screen closes after a 1000 ms delay.
                        if (neteaseChatId > 0) {
                            ChatMessageSender.sendChatRoomText(neteaseChatId + "");
                        }
                        RoomJoinHelper.joinRoom(activity);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                        break;
                    case "2"://未登录
                        showToastById(R.string.login_again);
                        break;
                    case "3"://权限不足
                        showToastById(R.string.Insufficient_permissions);
                        break;
                    // Codes 6 and 0 show the raw code in the toast.
                    case "6":
                    case "0":
                        showShortToast("error:" + resultBean);
                        break;
                    case "12"://视频还在审核中
                        showToast(activity.getString(R.string.video_posted_is_still_under_review), Toast.LENGTH_LONG);
                        break;
                    case "5"://图片不合规
                        showToastById(R.string.Image_detection_failed);
                        break;
                    // Code 7 shows the same country-change limit message used by the country row.
                    case "7":
                        showShortToast(activity.getString(R.string.you_can_change_country_setting_every_30_days));
                        break;
                }
            }

            @Override
            public void onError(Exception e) {
                // On error only the loading dialog is hidden, and the user gets no message.
                DialogHelper.hideProgressDialog();
            }
        });
    }

    /**
     * Stores the type on the room record and restyles the three buttons, with the selected one
     * highlighted and the others translucent. The index follows the textViews order: group 0,
     * common 1, topic 2, with any other type treated as group.
     */
    private void selectType(String type) {
        if (roomInfo == null) {
            return;
        }
        roomInfo.setShowType(type);
        int selectedIndex;
        switch (type) {
            case "topic":
                selectedIndex = 2;
                break;
            case "common":
                selectedIndex = 1;
                break;
            case "group":
            default:
                selectedIndex = 0;
        }
        TextView[] textViews = {groupTypeTV, commonTypeTV, topicTypeTV};
        int corner = DensityUtils.dpToPx(activity, 25);
        // Each button gets a new drawable so the styles do not share state.
        for (int i = 0; i < 3; i++) {
            TextView textView = textViews[i];
            if (i == selectedIndex) {
                textView.setTextColor(0xff333333);
                GradientDrawableBuilder builder = new GradientDrawableBuilder();
                builder.setCornerRadius(corner);
                builder.setColor(Color.parseColor("#F8E71C"));
                builder.applyTo(textView);
            } else {
                textView.setTextColor(Color.WHITE);
                GradientDrawableBuilder builder = new GradientDrawableBuilder();
                builder.setCornerRadius(corner);
                builder.setColor(Color.parseColor("#55FFFFFF"));
                builder.applyTo(textView);
            }
        }
    }

    private void setListeners() {
        // Shared listeners are attached here; the type buttons share one listener that maps the
        // clicked view's id to its type string.
        backImageView.setOnClickListener(this::onBackClick);
        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the room loads, or when the room flag forbids it, the tap shows a toast
                // instead of opening the list.
                if (!canChangeCountry) {
                    showShortToast(activity.getString(R.string.you_can_change_country_setting_every_30_days));
                    return;
                }
                // The result comes back to onActivityResult under request code 1000.
                startActivityForResult(new Intent(activity, CityListActivity.class), 1000);
            }
        });
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRoom();
            }
        });
        View.OnClickListener typeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = null;
                switch (v.getId()) {
                    case R.id.type12TV:
                        type = "topic";
                        break;
                    case R.id.type9TV:
                        type = "common";
                        break;
                    case R.id.type5TV:
                        type = "group";
                        break;
                }
                selectType(type);
            }
        };
        groupTypeTV.setOnClickListener(typeClickListener);
        commonTypeTV.setOnClickListener(typeClickListener);
        topicTypeTV.setOnClickListener(typeClickListener);
    }

    /**
     * Only RESULT_OK with data is handled; cancelled pickers change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1000) {
                // Name and flag come from the city list; a missing flag hides the flag image.
                String countryName = data.getStringExtra("cityName");
                countryTV.setText(countryName);
                String flagUrl = data.getStringExtra("flagUrl");
                if (StringUtils2.isEmpty(flagUrl)) {
                    countryFlagIV.setVisibility(View.GONE);
                } else {
                    countryFlagIV.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadCosImageDefault(activity, 35, 25, flagUrl, countryFlagIV);
                }
                String countryCode = data.getStringExtra("countryCode");
                // The code is parsed as a long into the room record, and a null or empty code
                // keeps the previous one.
                if (countryCode != null && !countryCode.equals("")) {
                    roomInfo.setCountryCode(Long.parseLong(countryCode));
                }
            } else if (requestCode == coverRequestCode) {
                // Picked images go through cropping before upload.
                uploadCoverImages(Matisse.obtainPathResult(data));
            } else if (requestCode == videoRequestCode && Matisse.obtainPathResult(data) != null && Matisse.obtainPathResult(data).size() > 0) {
                // Only the first picked video is used.
                String path = Matisse.obtainPathResult(data).get(0);
                int duration = 0;
                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(path);
                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // Duration metadata is in milliseconds and is cut to whole seconds: 5999 ms
                    // becomes 5 and is accepted, 6000 ms becomes 6 and is rejected.
                    duration = Integer.parseInt(time) / 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only 2 to 5 whole seconds are accepted; a failed metadata read leaves duration
                // at 0, so the video is rejected.
                if (duration >= 2 && duration <= 5) {
                    uploadRoomVideo(path);
                } else {
                    showShortToast(activity.getString(R.string.The_video_length_must_be_between_2s_5s));
                }
            }
        }
    }
}
