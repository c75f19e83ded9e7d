/*
 * Lets a user compose and publish a post made of text plus either up to six uploaded images or one
 * uploaded video, with optional mentioned users and topics. The "TAG_TYPE" intent extra chooses
 * image mode (1) or video mode (anything else). Picked files are uploaded to COS one by one. Each
 * image URL returned is passed through PushHandler into photoPaths, which the grid adapter
 * renders. Every edit re-runs isInputEmpty, which rebuilds the comma-joined photoUrls and
 * contentText caches that publish later sends through TopicService. Topic names typed in through
 * the topic picker are matched against the server topic list fetched in onCreate.
 */
package com.evmedor.raha.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.adapter.BaseListAdapter;
import com.evmedor.raha.adapter.BaseViewHolder;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.DynamicTopicDomain;
import com.evmedor.raha.domain.SwitchBean;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.cos.COSUploadListener;
import com.evmedor.raha.service.impl.ImageService;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.TopicService;
import com.evmedor.raha.utils.PermissionUtils;
import com.evmedor.raha.utils.DialogUtils;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.ReviewGate;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.StoragePathManager;
import com.evmedor.raha.utils.GlideImageEngine;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.widget.RoundImageView;
import com.evmedor.raha.widget.BaseDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks for the back arrow, the video-cover delete icon, the publish button and both
 * mention entries; other views use their own listeners.
 */
public class RahaUserPushPhotoActivity extends RaBaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView publishButton;
    private TextView wordCountText;
    private EditText contentEdit;
    private RecyclerView photoGrid;
    private Button cameraButton;
    private Button albumButton;
    private Button videoButton;
    private TextView atNotifyText;
    private BaseListAdapter<String> photoAdapter;
    /**
     * Backs the grid adapter. Holds uploaded image URLs plus the "addPhoto" sentinel that draws
     * the add tile. The sentinel is kept last while fewer than six real images exist, and the list
     * never grows past six entries.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private FrameLayout videoCoverLayout;
    private RoundImageView videoCoverImage;
    private ImageView videoCoverDelete;
    /**
     * Set only after a video upload succeeds and cleared by clearVideoCover; a non-empty value
     * also switches visibility to 0 in publish.
     */
    private String videoUrl;
    /**
     * Milliseconds read from the local file's metadata after a video upload, unlike the
     * whole-second check done before the upload.
     */
    private long videoDuration = 0;
    /**
     * Not reassigned anywhere in this class, so publish sends 0.
     */
    private long mediaId = 0;
    /**
     * Set in publish to 0 when a video URL is present and to 1 otherwise.
     */
    private int visibility;
    private RelativeLayout photoPushLayout;
    private LinearLayout openAlbumLayout;
    private LinearLayout openVideoLayout;
    private LinearLayout topicLayout;
    private ImageView atButton;
    /**
     * Cache written by isInputEmpty, e.g. "u1,u2" for two images, and read by publish, so
     * isInputEmpty must run before publishDynamic is called.
     */
    private String photoUrls = "";
    private String contentText = "";
    /**
     * User ids returned by the mention screen; each result replaces the previous list rather than
     * adding to it.
     */
    private List<Long> mentionedUserIds = new ArrayList<>();
    /**
     * Created in onCreate on the main thread, so upload callbacks that post to it have their list
     * changes applied on that thread.
     */
    private PushHandler uiHandler;
    /**
     * Stays null until the switch-45 fetch succeeds; the add tile checks for null, so tapping it
     * before then (or after a failed fetch) does nothing.
     */
    private BaseDialog pickDialog;
    private int permissionRequestCode = 0x55;
    private List<DynamicTopicDomain> topicList;
    /**
     * Maps each server topic name to its id; filled in onCreate and used by publish to split
     * chosen topics into known ids and free-text names.
     */
    private Map<String, Long> topicIdMap = new HashMap<>();
    /**
     * Filled by publish with the ids of chosen topics found in topicIdMap; it is never cleared in
     * this class.
     */
    private List<Long> selectedTopicIds = new ArrayList<>();
    /**
     * Topic names the user picked, in order. afterTextChanged drops any name whose text is no
     * longer in the editor, and publish removes the names it matched to ids.
     */
    private List<String> topicNames;
    /**
     * Ids returned by the topic picker, appended in step with topicNames but not read when
     * publishing.
     */
    private List<Long> topicIds;

    private void onPublishStarted() {
    }

    /**
     * Builds the bottom-sheet picker shown from the add tile. Its three choice buttons and cancel
     * all go to dialogClickListener. Final visibility depends on both the server switch and
     * TAG_TYPE: in image mode, camera and album show and video is always hidden; in any other
     * mode, camera and album are hidden and video shows only when the switch is on.
     */
    private void initPickDialog(boolean showVideo) {
        pickDialog = new BaseDialog(getContext(), R.style.send_gift_dialog);
        pickDialog.setContentView(R.layout.dialog_user_zone_third_add_photo);
        //设置窗口出现和隐藏的动画
        pickDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        pickDialog.setGravityByPosition(0);
        pickDialog.setCanceledOnTouchOutside(true);
        //设置宽高...
        pickDialog.setWidthRatio(0.0);
        pickDialog.setHeightDp(-2.0F);
        //把以上设置刷新到window...
        pickDialog.updateLayout();
        cameraButton = pickDialog.findViewById(R.id.btn_user_camera);
        albumButton = pickDialog.findViewById(R.id.btn_user_album);
        videoButton = pickDialog.findViewById(R.id.btn_user_video);
        // Only show the video entry when the server switch is on
        videoButton.setVisibility(showVideo ? View.VISIBLE : View.GONE);
        Button btnCancel = pickDialog.findViewById(R.id.btn_user_cancel);
        cameraButton.setOnClickListener(dialogClickListener);
        albumButton.setOnClickListener(dialogClickListener);
        videoButton.setOnClickListener(dialogClickListener);
        btnCancel.setOnClickListener(dialogClickListener);
        // TAG_TYPE 1 is image mode; any other value, including the default 0, is video mode.
        if (getIntent().getIntExtra("TAG_TYPE",0)==1){
            videoButton.setVisibility(View.GONE);
        }else {
            cameraButton.setVisibility(View.GONE);
            albumButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each choice dismisses the sheet first. On Android 6.0 and later it opens the camera, image
     * picker or video picker only when PermissionUtils.requestCameraPermissions returns true; on
     * false, nothing opens for this tap.
     */
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_user_camera://拍摄
                    pickDialog.dismiss();
                    // Runtime permissions exist only from API 23, so older devices open the camera
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (PermissionUtils.requestCameraPermissions(activity)) {
                            openCamera();
                        }
                    }else {
                        openCamera();
                    }
                    break;
                case R.id.btn_user_album://选择图片
                    pickDialog.dismiss();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (PermissionUtils.requestCameraPermissions(activity)) {
                            openImagePicker();
                        }
                    }else {
                        openImagePicker();
                    }
                    break;
                case R.id.btn_user_video:
                    pickDialog.dismiss();
                    // Open video picker
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (PermissionUtils.requestCameraPermissions(activity)) {
                            openVideoPicker();
                        }
                    } else {
                        openVideoPicker();
                    }
                    break;
                case R.id.btn_user_cancel:
                    if (null != pickDialog && pickDialog.isShowing()) {
                        pickDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Sets up views and the grid first, so the async callbacks below have fields to work with. It
     * then starts two independent server fetches and creates the handler that upload callbacks
     * post to.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
        setFullScreenStyle(false);
        initViews();
        initPhotoGrid();
        // Fetch switch 45 and then initialize the pick dialog
        AccountServiceImpl.getInstance().fetchSwitchByType(45, new ResultCallback<SwitchBean>() {
            @Override
            public void onSuccess(SwitchBean result) {
                boolean enabled = result != null && result.isState();
                initPickDialog(enabled);
            }

            @Override
            public void onError(Exception e) {
            }
        });
        // Fills topicIdMap from the server topic list; later names overwrite earlier ones if two
        // topics share a name.
        TopicService.getInstance().fetchTopicList(new ResultCallback<List<DynamicTopicDomain>>() {
            @Override
            public void onSuccess(List<DynamicTopicDomain> result) {
                topicList=result;
                for (int i = 0; i <topicList.size() ; i++) {
                    topicIdMap.put(topicList.get(i).getTopic(),topicList.get(i).getId());
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
        // Must exist before any upload completes, because uploadImage3 callbacks post messages
        // through it.
        uiHandler = new PushHandler(this);
        requestPermissions2();
    }

    /**
     * Binds the layout views and picks which entry row to show from TAG_TYPE. It also wires the
     * text watcher that keeps the publish button, word counter and topicNames in step with the
     * editor.
     */
    private void initViews() {
        int tag = getIntent().getIntExtra("TAG_TYPE",0);
       topicNames = new ArrayList<>();
        topicIds = new ArrayList<>();
        backButton = (ImageView) findViewOf(R.id.back);
        TextView momentPushButton = (TextView) findViewOf(R.id.moment_push_button);
        photoGrid = (RecyclerView) findViewOf(R.id.recycler_view);
        publishButton = (TextView) findViewOf(R.id.tv_user_photo_list);
        wordCountText = (TextView) findViewOf(R.id.tv_word_count);
        contentEdit = (EditText) findViewOf(R.id.content);
        videoCoverLayout = findViewById(R.id.videoCoverFL);
        videoCoverImage = findViewById(R.id.videoCoverRIV);
        videoCoverDelete = findViewById(R.id.videoCoverDelIV);
        photoPushLayout = findViewById(R.id.photo_push);
        openAlbumLayout = findViewById(R.id.openAlbum);
        openVideoLayout = findViewById(R.id.openVideo);
        topicLayout = findViewById(R.id.openTopic);
        ReviewGate.updateVisibilityByReview(topicLayout);
        LinearLayout dingwei =findViewById(R.id.dingwei);

        // The cover stays hidden until a video upload succeeds.
        videoCoverLayout.setVisibility(View.GONE);
        videoCoverLayout.setOnClickListener(null);
        contentEdit.requestFocus();
        contentEdit.setSelection(0);
        // Image mode shows only the album entry and video mode only the video entry, so one post
        // never mixes the two pickers from this row.
        if (tag==1){
            openAlbumLayout.setVisibility(View.VISIBLE);
            openVideoLayout.setVisibility(View.GONE);
        }else {
            openAlbumLayout.setVisibility(View.GONE);
            openVideoLayout.setVisibility(View.VISIBLE);
        }
        // Uses the same Matisse settings as openImagePicker: up to six images, results returned
        // under request code 10035.
        openAlbumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectionCreator selection = Matisse.from(RahaUserPushPhotoActivity.this)
                        .choose(MimeType.ofImage(), false);
                selection.countable(true);
                selection.capture(false);
                selection.showSingleMediaType(false);
                // Matisse caps one pick at six, but addPhoto also drops anything past six total,
                // so several picks cannot exceed the limit.
                selection.maxSelectable(6);
                selection.gridExpectedSize(MyUtils.dpToPx(130.0F));
                selection.captureStrategy(new CaptureStrategy(true,"com.evmedor.raha.fileprovider"));
                selection.restrictOrientation(1);
                selection.thumbnailScale(0.85f);
                selection.imageEngine(new GlideImageEngine());
                selection.originalEnable(false);
                selection.maxOriginalSize(10);
                selection.forResult(10035);
            }
        });
        // Uses the same Matisse settings as openVideoPicker: a single video under request code
        // 10037, where its length is checked before upload.
        openVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectionCreator selection = Matisse.from(RahaUserPushPhotoActivity.this)
                        .choose(MimeType.ofVideo(), false);
                selection.countable(true);
                selection.capture(false);
                selection.showSingleMediaType(false);
                selection.maxSelectable(1);
                selection.gridExpectedSize(MyUtils.dpToPx(130.0F));
                selection.captureStrategy(new CaptureStrategy(true,"com.evmedor.raha.fileprovider"));
                selection.restrictOrientation(1);
                selection.thumbnailScale(0.85f);
                selection.imageEngine(new GlideImageEngine());
                selection.originalEnable(false);
                selection.maxOriginalSize(50);
                selection.forResult(10037);
            }
        });
        topicLayout.setOnClickListener(this::openTopicPicker);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updatePublishButton();
                // Shows the current character count against 300, e.g. "42/300"; this line only
                // displays the number and does not limit input.
                wordCountText.setText(charSequence.length() + "/" + 300);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Walks with index rollback (i--) so that removing an entry does not skip the next
                // one. A topic whose "#name" text the user deleted no longer counts as chosen.
                for (int i = 0; i < topicNames.size(); i++) {
                    if (!contentEdit.getText().toString().contains(topicNames.get(i))) {
                        topicNames.remove(i);
                        i--;
                    }
                }
            }
        });
        atNotifyText = (TextView) findViewById(R.id.moment_notify_friends);
        atNotifyText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        videoCoverDelete.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        publishButton.setVisibility(View.VISIBLE);
        atButton = (ImageView) findViewById(R.id.iv_at);
        atButton.setOnClickListener(this);
    }

    /**
     * Three-column grid over photoPaths. The sentinel added here makes the add tile show before
     * any image is uploaded.
     */
    private void initPhotoGrid() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        photoGrid.setLayoutManager(gridLayoutManager);
        // Starting list is ["addPhoto"], which is also why the back checks treat size <= 1 as "no
        // photos".
        photoPaths.add(photoPaths.size(), "addPhoto");
        photoAdapter = new BaseListAdapter<String>(getContext(), photoPaths) {
            @Override
            public void bindItem(BaseViewHolder holder, final int position, final String item) {
                ImageView image = holder.getImageView(R.id.image);
             ImageView delImg = holder.getImageView(R.id.image_del);
                // Only the sentinel in last place draws the add icon without a delete badge. Every
                // other cell loads a 90x90 sized variant of the stored URL, with a fallback image
                // on load error.
                if (position == photoPaths.size()-1&&"addPhoto".equals(photoPaths.get(photoPaths.size() - 1))){
                    image.setImageResource(R.drawable.add_photo);
                    delImg.setVisibility(View.GONE);
                }else{
                    delImg.setVisibility(View.VISIBLE);
                    String uri = COSClient.getInstance().pullSizeImagePath(RahaUserPushPhotoActivity.this.getContext(), item,90,90);

                    ImageLoader.getInstance()
                            .loadErrorImage(context,uri,
                                    R.drawable.chat_album,
                                    image);

                }
                // Also attached to the add tile's hidden badge; confirmDeletePhoto ignores the
                // sentinel, so this is harmless there.
                delImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDeletePhoto(position);
                    }
                });
            }

            @Override
            public int getLayoutId(int position) {
                return R.layout.item_user_photo_grid_list;
            }
        };
        photoGrid.setAdapter(photoAdapter);
        // Tapping the add tile opens the pick dialog, and tapping an image opens the full-screen
        // viewer.
        photoAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //点击一张图片时，放大图片
                if (position < photoPaths.size()) {
                    // The sentinel check needs both conditions, because when six images fill the
                    // list the last cell is a real image.
                    if (position == photoPaths.size()-1&&"addPhoto".equals(photoPaths.get(photoPaths.size() - 1))) {
                        //添加图片
                        if (null != pickDialog && !pickDialog.isShowing()) {
                            pickDialog.show();
                        }
                        return;
                    }
                    // The viewer gets the tapped URL plus every real URL with the sentinel
                    // stripped, e.g. ["u1","u2","addPhoto"] becomes ["u1","u2"].
                    String path = photoPaths.get(position);
                        Intent intent = new Intent(getContext(), RaImageDetailActivity.class);
                        intent.putExtra("uri",path);
                        ArrayList<String> newPhotos = new ArrayList<>();
                        newPhotos.addAll(photoPaths);
                        for (Iterator<String> iterator = newPhotos.iterator(); iterator.hasNext();) {
                            if ("addPhoto".equals(iterator.next())) {
                                iterator.remove();
                            }
                        }
                        intent.putStringArrayListExtra("imgs", newPhotos);
                        startActivity(intent);
                }
            }
        });
    }

    /**
     * 打开图片选择
     */
    private void openImagePicker() {
        // Same configuration as the album row in initViews. The result arrives in onActivityResult
        // under 10035, and each path there is uploaded separately.
        SelectionCreator selection = Matisse.from(this)
                .choose(MimeType.ofImage(), false);
        selection.countable(true);
        selection.capture(false);
        selection.showSingleMediaType(false);
        selection.maxSelectable(6);
        selection.gridExpectedSize(MyUtils.dpToPx(130.0F));
        selection.captureStrategy(new CaptureStrategy(true,"com.evmedor.raha.fileprovider"));
        selection.restrictOrientation(1);
        selection.thumbnailScale(0.85f);
        selection.imageEngine(new GlideImageEngine());
        selection.originalEnable(false);
        selection.maxOriginalSize(10);
        selection.forResult(10035);

    }

    /**
     * 打开视频选择
     */
    private void openVideoPicker() {
        // Same configuration as the video row in initViews, with a 50 size cap and one selection.
        // The result arrives in onActivityResult under 10037.
        SelectionCreator selection = Matisse.from(this)
                .choose(MimeType.ofVideo(), false);
        selection.countable(true);
        selection.capture(false);
        selection.showSingleMediaType(false);
        selection.maxSelectable(1);
        selection.gridExpectedSize(MyUtils.dpToPx(130.0F));
        selection.captureStrategy(new CaptureStrategy(true,"com.evmedor.raha.fileprovider"));
        selection.restrictOrientation(1);
        selection.thumbnailScale(0.85f);
        selection.imageEngine(new GlideImageEngine());
        selection.originalEnable(false);
        selection.maxOriginalSize(50);
        selection.forResult(10037);

    }

    /**
     * On API 23 and later, gathers storage and phone-state permissions that are missing and
     * requests them in one dialog with code 0x55. The result handler only calls super, so the
     * outcome is not acted on here.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            checkPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            checkPermission(permissions, Manifest.permission.READ_PHONE_STATE);
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), permissionRequestCode);
            }
        }
    }

    /**
     * Adds the permission to the request list only when it is not granted and no rationale is due.
     * It returns true when the permission is granted or a rationale should be shown, and false
     * when it was queued; requestPermissions2 ignores this return value.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission(ArrayList<String> permissions, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissions.add(permission);
                return false;
            }
        } else {
            return true;
        }
    }


    /**
     * Static class with a weak reference, so queued messages do not keep a finished activity
     * alive. Messages that arrive after it is gone are dropped.
     */
    private static final class PushHandler extends Handler {
        private static final int MSG_UPLOAD_SUCCESS = 0x05;
        private static final int MSG_REMOVE_PHOTO = 0x06;
        private final WeakReference<RahaUserPushPhotoActivity> activityRef;

        public PushHandler(RahaUserPushPhotoActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A cleared reference means the activity was collected, so there is nothing left to
            // update.
            RahaUserPushPhotoActivity activity = activityRef.get();
            if (activity == null) return;
            switch (msg.what) {
                case MSG_UPLOAD_SUCCESS:
                    activity.addPhoto((String) msg.obj);
                    break;
                case MSG_REMOVE_PHOTO:
                    activity.removePhotoAt((Integer) msg.obj);
                    break;
            }
        }
    }

    /**
     * Appends an uploaded URL, then restores the sentinel-last and six-entry rules. Example:
     * ["a","addPhoto"] plus "b" gives ["a","addPhoto","b"], then the swap gives
     * ["a","b","addPhoto"]. With five images, a sixth pushes the sentinel to position 7, and the
     * size trim removes it, leaving six images and no add tile.
     */
    private void addPhoto(String obj) {
        photoPaths.add(obj);
        if (!"addPhoto".equals(photoPaths.get(photoPaths.size() - 1))) {
            if (photoPaths.contains("addPhoto")) {
                Collections.swap(photoPaths, photoPaths.indexOf("addPhoto"), photoPaths.size() - 1);
            }
        }
        // When the list is already full of six images, the new URL itself lands last and is the
        // one trimmed away.
        if (photoPaths.size() > 6) {
            photoPaths.remove(photoPaths.size() - 1);
        }
        photoAdapter.notifyDataSetChanged();
        updatePublishButton();
    }
    /**
     * Removes one entry and repairs the list. If the sentinel is present but no longer last, it is
     * swapped to the end. If a full list of six images drops to five, the sentinel is re-added so
     * the add tile returns.
     */
    private void removePhotoAt(int index) {
        photoPaths.remove(index);
        // The index comes from a message posted after a server call, so it is applied to the list
        // as it stands when the handler runs.
        if (!"addPhoto".equals(photoPaths.get(photoPaths.size() - 1)) && photoPaths.contains("addPhoto")) {
            Collections.swap(photoPaths, photoPaths.indexOf("addPhoto"), photoPaths.size() - 1);
        } else if (photoPaths.size() < 6 && !photoPaths.contains("addPhoto")) {
            photoPaths.add(photoPaths.size(), "addPhoto");
        }
        if (photoPaths.size() > 6) {
            photoPaths.remove(photoPaths.size() - 1);
        }
        photoAdapter.notifyDataSetChanged();
        updatePublishButton();
    }

    /**
     * Uses one drawable when text plus media are present and another when not. It only changes the
     * look; publish repeats the isInputEmpty check itself.
     */
    private void updatePublishButton() {
        if (!isInputEmpty()) {
            publishButton.setBackground(getContext().getResources().getDrawable(R.drawable.publish_dynamic_shape));
        } else {
            publishButton.setBackground(getContext().getResources().getDrawable(R.drawable.bg_push_button));
        }
    }

    /**
     * Rebuilds contentText and photoUrls from the current editor and grid, then reports true when
     * the text is empty or no image and no video are attached. Text alone or media alone therefore
     * both count as empty.
     */
    private boolean isInputEmpty(){
        contentText = contentEdit.getText().toString();
        photoUrls = "";
        // photoPaths always holds at least the sentinel or six images, so this branch runs every
        // time in practice.
        if (photoPaths.size()>0){
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i <photoPaths.size() ; i++) {
                stringBuilder.append(photoPaths.get(i));
                stringBuilder.append(",");
            }
            // Cuts the sentinel and the separators around it, assuming the sentinel is last.
            // Example: "a,b,addPhoto," is 13 characters; 13-8-2 = 3 gives "a,b". With the sentinel
            // alone, "addPhoto," gives 9-8-1 = 0, so the result is empty.
            if (stringBuilder.length()>0&&photoPaths.contains("addPhoto")){
                // 8 is the length of "addPhoto"
                photoUrls = stringBuilder.substring(0,photoPaths.size()>1?(stringBuilder.length()-8-2):(stringBuilder.length()-8-1));
            }else {
                photoUrls=stringBuilder.substring(0,stringBuilder.length()-1);
            }
        }
        // Video counts as media only through videoUrl, which is set after its upload succeeds.
        return StringUtils2.isEmpty(contentText)||(StringUtils2.isEmpty(photoUrls)&&StringUtils2.isEmpty(videoUrl));
    }
    /**
     * Resets the video attachment so isInputEmpty and publish treat the post as having no video.
     */
    private void clearVideoCover() {
        videoUrl = null;
        videoDuration = 0;
        videoCoverImage.setImageBitmap(null);
        videoCoverLayout.setVisibility(View.GONE);
    }

    /**
     * 发布
     */
    private void publish() {
        // Also refreshes contentText and photoUrls, which the request below sends.
        if (isInputEmpty()) {
            return;
        }
        //禁用 发布按钮
        publishButton.setClickable(false);
        onPublishStarted();
        StringBuilder uids = new StringBuilder();
        // Comma-joins the mention ids, e.g. [12, 34] gives "12,34"; no mentions give "".
        if (!mentionedUserIds.isEmpty()){//@好友列表
            for (int i = 0; i < mentionedUserIds.size(); i++) {
                if (i==0){
                    uids.append(mentionedUserIds.get(i));
                }else {
                    uids.append(",");
                    uids.append(mentionedUserIds.get(i));
                }
            }
        }
        // Any uploaded video makes the post visibility 0; image-only posts use 1.
        visibility = StringUtils2.isNotEmpty(videoUrl)?0:1;
        String topic = null;
        // Topics are split: names found in the server list contribute their ids, and the rest are
        // later sent as free text.
        if (topicNames.size()>0) {
        for (int i = 0; i < topicNames.size(); i++) {
            if (topicIdMap.containsKey(topicNames.get(i))){
                selectedTopicIds.add(topicIdMap.get(topicNames.get(i)));
            }
          }
        }
        // Removes matched names with index rollback, leaving only names the server list did not
        // contain. This changes topicNames itself, so a retry after failure sees the shorter list.
        for (int i = 0; i < topicNames.size(); i++) {
            if (topicIdMap.containsKey(topicNames.get(i))){
                topicNames.remove(i);
                i--;
            }
        }
        // Comma-joins the unmatched names, e.g. ["a","b"] gives "a,b"; topic stays null when every
        // name matched.
        if (topicNames.size()>0) {
            topic = topicNames.get(0);
            for (int i = 1; i < topicNames.size(); i++) {
                topic += ("," + topicNames.get(i));
            }
        }
        // With no matched ids, the id string is "0"; ids [7, 9] give "7,9".
        Long defId = selectedTopicIds.size()>0?selectedTopicIds.get(0):Long.valueOf(0L);
        String topicIdStr = String.valueOf(defId);
       for (int i = 1; i <selectedTopicIds.size() ; i++) {
           topicIdStr+=("," + selectedTopicIds.get(i));
       }
        // Sends text, the image URL list, the video fields, mentions, visibility and both topic
        // forms in one request; the empty string is passed as a fixed argument.
        TopicService.getInstance().publishDynamic(contentText,photoUrls,videoUrl,videoDuration,mediaId,"",uids.toString(),visibility,topicIdStr,topic,new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                // Positive ids mean success and close the screen. -11 and -12 each show their own
                // message, and any other value shows the generic failure. All three unlock the
                // button.
                if (result > 0) {
                    showShortToast(activity.getString(R.string.post_success));

                    finish();
                }else {
                    if (result==-11){
                        showToastById(R.string.The_previous_video_is_under_review);
                        publishButton.setClickable(true);
                    }else if (result==-12){
                        showToastById(R.string.Topic_supports_up_to_10_choices);
                        publishButton.setClickable(true);
                    }else {
                        showShortToast(activity.getString(R.string.fail));
                        publishButton.setClickable(true);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // Network or server errors unlock the button so the user can try again.
                publishButton.setClickable(true);
                showShortToast(activity.getString(R.string.fail));
            }
        });
    }
    /**
     * 打开相机拍摄照片
     */
    private void openCamera() {
        //文件路径
        File file = new File(StoragePathManager.getInstance().getChatPicCachePath() + "temp.jpg");

        // The camera writes to a fixed temp.jpg in the chat picture cache, and onActivityResult
        // reads that same path back under 10036. A later shot overwrites the previous one.
        try {
            file.createNewFile();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, 10036);
        } catch (IOException e) {
            e.printStackTrace();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, 10036);
        }
    }

    /**
     * Asks for confirmation before deleting. Positions past the list end and the sentinel tile are
     * ignored.
     */
    private void confirmDeletePhoto(final int position) {
        if (position < photoPaths.size()) {
            if (!"addPhoto".equals(photoPaths.get(position))) {
                DialogHelper.showMsgDialogWithCancel(getContext(), activity.getString(R.string.are_you_sure_delete), new DialogHelper.ConfirmCancelListener() {
                    @Override
                    public void onConfirm() {
                        deletePhoto(position);
                    }

                    @Override
                    public void onCancel2() {
                    }
                });
            }
        }
    }

    /**
     * Result comes back under 10039 with result code 100 when a topic was chosen.
     */
    private void openTopicPicker(View v) {
      startActivityForResult(new Intent(this, RahaTopicListActivity.class), 10039);
    }

    @Override
    public void onClick(View v) {
        // The mention icon and the mention text share one case and open the same friend picker.
        switch (v.getId()) {
            case R.id.back:
                // Empty text and only the sentinel in the grid leave nothing to lose, so the
                // screen closes without asking.
                if (contentEdit.getText().toString().equals("") && photoPaths.size() <=1) {
                    finish();
                    return;
                }
                // Any edited content needs confirmation first; cancel only falls back to the
                // callback's default behaviour.
                DialogHelper.showConfirmDialog(this, getString(R.string.Click_Back_all_the_moment_information_you_edited_will_be_cancelled_Are_you_sure_to_return), new DialogUtils.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        DialogUtils.DialogCallback.super.onCancel();
                    }
                });
                break;
            case R.id.videoCoverDelIV://清除视频
                clearVideoCover();
                break;
            case R.id.tv_user_photo_list://提交
                publish();
                break;
            case R.id.iv_at:
            case R.id.moment_notify_friends://@好友
                startActivityForResult(new Intent(this, RaMomentNotifyFriendsActivity.class), 10038);
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches by request code: 10035 album images, 10036 camera photo, 10037 video, 10038
     * mentioned friends, 10039 topic. Each image path is uploaded on its own, and the video is
     * uploaded only after its length passes the check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo area is shown even when the pick was cancelled.
        if (requestCode == 10035) {
            photoPushLayout.setVisibility(View.VISIBLE);
            if (resultCode == RESULT_OK) {
                // Once images are chosen, the video entry is disabled and marked selected so one
                // post does not take both kinds.
                openVideoLayout.setClickable(false);
                openVideoLayout.setSelected(true);
                // Starts one upload, each with its own loading dialog, per selected path.
                for (int i = 0; i < Matisse.obtainPathResult(data).size(); i++) {
                    uploadImage3(Matisse.obtainPathResult(data).get(i));
                }
            }
        } else if (requestCode == 10036) {
            // Only a RESULT_OK from the camera uploads the fixed temp file written by openCamera.
            if (resultCode == RESULT_OK) {
                openVideoLayout.setClickable(false);
                openVideoLayout.setSelected(true);
                File file = new File(StoragePathManager.getInstance().getChatPicCachePath() + "temp.jpg");
                uploadImage3(file.getAbsolutePath());
            }
        }else if (requestCode == 10037) {
            // Also disables the album entry once a video is chosen, mirroring the image case.
            photoPushLayout.setVisibility(View.VISIBLE);
            if (resultCode == RESULT_OK) {
                openAlbumLayout.setClickable(false);
                openAlbumLayout.setSelected(true);
                // Only the first path is used, since the picker allows one video.
                if (Matisse.obtainPathResult(data) != null &&  Matisse.obtainPathResult(data).size() > 0) {
                    String videoPath =  Matisse.obtainPathResult(data).get(0);

                    // Stays 0 when the metadata cannot be read or parsed, and 0 then fails the
                    // length check.
                    int duration = 0;
                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(videoPath);
                        duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Integer division truncates milliseconds to whole seconds. For example,
                    // 20,999 ms gives 20 and passes, while 2,999 ms gives 2 and is rejected.
                    duration = (int)(duration /1000);
                        if (duration >=3&&duration<=20){
                    uploadVideo2(videoPath);
                }else {
                            showShortToast(activity.getString(R.string.The_video_length_must_be_between_3s_20s));
                        }
                }
            }
        }else if(requestCode == 10038) {//回调 @ 好友列表
                // A successful return replaces the whole mention list with the ids in
                // "mainpageyyid".
                if (resultCode == RESULT_OK) {
                    mentionedUserIds.clear();
                    Serializable users = data.getSerializableExtra("mainpageyyid");
                    ArrayList<String> nickNames = data.getStringArrayListExtra("nickName");

                    // Ids are taken only when the extra is an ArrayList. Each nickname is then
                    // appended to the editor as "@name ", e.g. "@Ann @Bo ".
                    if (users instanceof ArrayList<?>) {
                        mentionedUserIds.addAll((ArrayList<Long>) users);
                        if (null!= nickNames && !nickNames.isEmpty()){
                            StringBuilder stringBuilder = new StringBuilder();
                            for (String nickName: nickNames) {
                                stringBuilder.append("@"+nickName+" ");
                            }
                            contentEdit.append(stringBuilder.toString());
                        }
                    }
                }
            }else if (requestCode == 10039) {//回调 选择话题
            // The topic picker signals a choice with result code 100 instead of RESULT_OK.
            if (resultCode == 100){
                String topicName = data.getStringExtra("topicName");
                long topicId = data.getLongExtra("topicId",0);
                // Repeat picks are refused with a message, so each name appears in topicNames at
                // most once.
                if (topicNames.contains(topicName)) {
                    Toast.makeText(RahaUserPushPhotoActivity.this, getString(R.string.Do_not_select_topics_repeatedly), Toast.LENGTH_SHORT).show();
                } else {
                    topicNames.add(topicName);
                    topicIds.add(topicId);
                    // Inserts "#name " as coloured HTML text, which is what afterTextChanged later
                    // searches for to keep the topic.
                    String topic = "<font color='" + "#64A6FF" + "' size='24px'>#" + topicName + " </font>";
                    contentEdit.append(Html.fromHtml(topic));
                    // The eleventh pick is still added but shows the limit message; the server
                    // reply -12 covers the same limit at publish time.
                    if (topicNames.size()==11){
                        Toast.makeText(RahaUserPushPhotoActivity.this, getString(R.string.Topic_supports_up_to_10_choices), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    }

    /**
     * Uploads one local video behind a loading dialog. On success it swaps any images in the grid
     * for the video cover, so a post never sends both.
     */
    private void uploadVideo2(String path) {
        DialogHelper.showLoadingWithCancel(this,activity. getString(R.string.share_song_music_loading), false);
        // Each failure callback hides the dialog and shows the same upload-failure message.
        COSClient.getInstance().uploadVideo(path, new COSUploadListener() {
            @Override
            public void fileCannotRead() {
                showShortToast(activity.getString(R.string.edit_info_upload_failure));
                DialogHelper.hideProgressDialog();
            }

            @Override
            public void upLoadFailed(String uri) {
                showShortToast(activity.getString(R.string.edit_info_upload_failure));
                DialogHelper.hideProgressDialog();
            }

            @Override
            public void upLoadSuccess(String uri) {
                // Hides the dialog before the null check, so the dialog closes on both branches.
                DialogHelper.hideProgressDialog();
                if (uri != null) {
                    videoUrl = uri;
                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(path);
                        // Stores the full millisecond duration from the local file; a read failure
                        // keeps the previous value.
                        int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        videoDuration = duration;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    showShortToast(activity.getString(R.string.edit_info_upload_success));
                    // Removes every real image but keeps the sentinel, so the grid shrinks back to
                    // the add tile alone.
                    for (Iterator<String> iterator = photoPaths.iterator(); iterator.hasNext();) {
                        String item = iterator.next();
                        if (!item.equals("addPhoto")) {
                            iterator.remove();
                        }
                    }
                    photoAdapter.notifyDataSetChanged();
                    updatePublishButton();
                    videoCoverLayout.setVisibility(View.VISIBLE);
                    // The cover is loaded from the local file path as a 90x90 image, not from the
                    // uploaded URL.
                    ImageLoader.getInstance().loadCosImageDefault(activity,90,90,path,videoCoverImage);
                }else {
                    showShortToast(activity.getString(R.string.edit_info_upload_failure));
                }
            }

            @Override
            public void onProgress(long progress, long max) {
                // do nothing
            }
        });
    }

    /**
     * 上传选中的图片
     */
    private void uploadImage3(String urlPath) {
        // Uploads one local image behind a loading dialog. The returned URL is posted to
        // uiHandler, not added directly, so addPhoto changes the list and adapter on the handler's
        // thread.
        DialogHelper.showLoadingWithCancel(this,activity. getString(R.string.share_song_music_loading), false);
        COSClient.getInstance().uploadImage(urlPath, new COSUploadListener() {
            @Override
            public void fileCannotRead() {
                showShortToast(activity.getString(R.string.edit_info_upload_failure));
                DialogHelper.hideProgressDialog();
            }

            @Override
            public void upLoadFailed(String uri) {
                showShortToast(activity.getString(R.string.edit_info_upload_failure));
                DialogHelper.hideProgressDialog();
            }

            @Override
            public void upLoadSuccess(String uri) {

                if (uri != null) {
                    showShortToast(activity.getString(R.string.edit_info_upload_success));
                    DialogHelper.hideProgressDialog();
                    // The handler applies MSG_UPLOAD_SUCCESS through addPhoto, which also enforces
                    // the six-image limit.
                    Message msg = uiHandler.obtainMessage(PushHandler.MSG_UPLOAD_SUCCESS);
                    msg.obj = uri;
                    uiHandler.sendMessage(msg);
                }else {
                    DialogHelper.hideProgressDialog();
                    showShortToast(activity.getString(R.string.edit_info_upload_failure));
                }
            }

            @Override
            public void onProgress(long progress, long max) {
                // do nothing
            }
        });
    }

    /**
     * Runs after the user confirms. It calls ImageService.uploadImageByPath with the stored URL
     * and, only on result 1, posts the position for removal. A failure changes nothing, since
     * onError is empty.
     */
    public void deletePhoto(final int position) {
        ImageService.getInstance()
                .uploadImageByPath(photoPaths.get(position), new ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long result) {
                        // The bounds check guards against a list that shrank while the call was
                        // pending.
                        if (result == 1) {
                            if (position < photoPaths.size()) {
                                showShortToast(activity.getString(R.string.edit_info_success));
                                // Removal runs later in removePhotoAt, so the updatePublishButton
                                // call below still sees the old list; removePhotoAt refreshes it
                                // again after removing.
                                Message msg = uiHandler.obtainMessage(PushHandler.MSG_REMOVE_PHOTO);
                                msg.obj = position;
                                uiHandler.sendMessage(msg);
                                updatePublishButton();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Same rule as the back arrow: close at once when nothing was entered, otherwise ask first.
     */
    @Override
    public void onBackPressed() {
        if (contentEdit.getText().toString().equals("") && photoPaths.size() <=1) {
            finish();
            return;
        }
        DialogHelper.showConfirmDialog(this, getString(R.string.Click_Back_all_the_moment_information_you_edited_will_be_cancelled_Are_you_sure_to_return), new DialogUtils.DialogCallback() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
                DialogUtils.DialogCallback.super.onCancel();
            }
        });
    }

    /**
     * Consumes the back key with a confirmation when text exists or the grid holds more than the
     * sentinel. Otherwise it defers to default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!contentEdit.getText().toString().equals("") || photoPaths.size() > 1) {
                DialogHelper.showConfirmDialog(this, getString(R.string.Click_Back_all_the_moment_information_you_edited_will_be_cancelled_Are_you_sure_to_return), new DialogUtils.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        DialogUtils.DialogCallback.super.onCancel();
                    }
                });
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Only defers to the superclass; the permissions asked for in requestPermissions2 get no
     * further handling here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
