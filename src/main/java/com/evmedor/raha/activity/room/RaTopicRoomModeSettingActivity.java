/*
 * Lets the user pick a topic room's name, cover topic, tag and background, then create the room or
 * update an existing one. onCreate builds two image-upload callbacks and binds the views.
 * setupRecyclers then wires three lists and starts loadRoomInfo, which fetches the room record,
 * then the preset covers and backgrounds, then the tag list. Every list reads and writes the
 * shared roomInfo, so a tap only changes a field on it and rebinds; nothing is sent until submit.
 * submit validates and calls createTopicRoom when no Room extra was given, or updateTopicRoom
 * otherwise. Custom images are uploaded to COS first, and only the returned URL is stored, with
 * the matching preset id set to 0.
 */
package com.evmedor.raha.activity.room;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaPickPicBaseActivity;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.domain.SSChatRoomTagModelDomain;
import com.evmedor.raha.service.ITopicService;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.cos.COSUploadListener;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.service.impl.TopicService;
import com.evmedor.raha.utils.ChatMessageSender;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.widget.RoundImageView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The custom tiles call the inherited showWithAspect with one of the two PickCallback fields
 * below, so a picked image comes back into this activity's upload code.
 */
public class RaTopicRoomModeSettingActivity extends RaPickPicBaseActivity {
    private RecyclerView topicRecycler;
    private EmptyAwareListAdapter topicAdapter;
    private RecyclerView tagRecycler;
    private EmptyAwareListAdapter tagAdapter;
    private RecyclerView bgRecycler;
    private EmptyAwareListAdapter bgAdapter;
    private EditText roomNameEdit;
    private ImageView deleteNameView;
    private TextView confirmView;
    private ImageView backView;

    private PickCallback topicPicCallback;
    /**
     * Package-private, unlike topicPicCallback, because UploadBgClickListener and
     * ResetBgClickListener in the same package pass it to showWithAspect.
     */
    PickCallback bgPicCallback;
    /**
     * Null until fetchHomeData succeeds. Every adapter dereferences it in bindItem; that works
     * because loadRoomInfo fills their lists only after assigning it. TopicBgAdapter and its
     * listeners read it directly.
     */
    ChatRoomInfoDomain roomInfo;

    /**
     * Null means a new room is being created and submit takes the create path; non-null means an
     * existing room is edited, and AUDIO_ANIME also hides the tag section.
     */
    private Room room;

    /**
     * Sent through the Intent with putExtra(String, Serializable) and read back with
     * getSerializableExtra in setupRecyclers.
     */
    public enum Room implements Serializable {
        TOPIC_ROOM, AUDIO_ANIME;
    }

    /**
     * Starts the screen only when creating (room null) or when the caller owns the room; through
     * this method, a non-owner editing an existing room gets no screen at all.
     */
    public static void launch(Context context, Room room, boolean isOwner) {
        if (room == null || isOwner) {
            Intent intent = new Intent(context,
                    RaTopicRoomModeSettingActivity.class);
            intent.putExtra("room", room);
            intent.putExtra("isRoomOwner", isOwner);
            context.startActivity(intent);
        }
    }

    /**
     * With a null room the guard passes whatever isOwner is, and submit later calls
     * createTopicRoom.
     */
    public static void launchNewRoom(Context context) {
        launch(context, null, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yys_topic_room_mode_setting);
        setStatusBarTransparent(false);
        View statusView = findViewById(R.id.statusView);
        // From KitKat on, the statusView spacer takes the status bar height so content starts
        // below it; on older versions it is collapsed and removed from layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusView.setVisibility(View.VISIBLE);
            statusView.getLayoutParams().height = MyUtils
                    .getStatusBarHeight(activity);
        } else {
            statusView.getLayoutParams().height = 0;
            statusView.setVisibility(View.GONE);
        }

        // Receives a picked cover image and uploads the local path to COS; on success the returned
        // URL becomes the custom topic image.
        topicPicCallback = new PickCallback() {

            @Override
            public void onImageSelected(final String url, final Bitmap bmp) {
                // This loading dialog is hidden on success, on failure and when the file cannot be
                // read; onProgress leaves it showing.
                DialogHelper.showLoading(activity, getString(R.string.uploading));
                //上传至cos
                COSClient.getInstance().uploadImage(url,
                        new COSUploadListener() {
                            @Override
                            public void upLoadSuccess(String url) {
                                // The upload finishes asynchronously, so the result is dropped if
                                // the screen is closing or roomInfo or the adapter is not ready
                                // yet; the dialog is hidden either way.
                                if (!activity.isFinishing() && roomInfo != null
                                        && topicAdapter != null) {
                                    roomInfo.setTopicCustomUrl(url);
                                    // A topicTagUrlId of 0 is what marks the custom tile selected:
                                    // the -1 tile's bind compares it with 0, and each preset
                                    // compares it with its own urlId.
                                    roomInfo.setTopicTagUrlId(0L);
                                    topicAdapter.notifyDataSetChanged();
                                }
                                DialogHelper.hideProgressDialog();
                            }

                            @Override
                            public void upLoadFailed(String error) {
                                showShortToast(getString(R.string.tips_uploading_failed));
                                DialogHelper.hideProgressDialog();
                            }

                            @Override
                            public void onProgress(long progress, long max) {
                            }

                            @Override
                            public void fileCannotRead() {
                                showShortToast(getString(R.string.file_is_not_available));
                                DialogHelper.hideProgressDialog();
                            }
                        });
            }

            // Picker errors are ignored; no loading dialog is showing at that point, so none needs
            // hiding.
            @Override
            public void onError() {
            }

        };
        // Same flow as topicPicCallback, but for the background: the URL goes to
        // topicCustomBackground and topicBgId is zeroed, which TopicBgAdapter reads as the custom
        // tile being selected.
        bgPicCallback = new PickCallback() {
            @Override
            public void onImageSelected(final String url, final Bitmap bmp) {
                DialogHelper.showLoading(activity, getString(R.string.uploading));
                COSClient.getInstance().uploadImage(url,
                        new COSUploadListener() {
                            @Override
                            public void upLoadSuccess(String url) {
                                if (!activity.isFinishing() && roomInfo != null
                                        && bgAdapter != null) {
                                    roomInfo.setTopicCustomBackground(url);
                                    roomInfo.setTopicBgId(0L);
                                    bgAdapter.notifyDataSetChanged();
                                }
                                DialogHelper.hideProgressDialog();
                            }

                            @Override
                            public void upLoadFailed(String error) {
                                showShortToast(getString(R.string.tips_uploading_failed));
                                DialogHelper.hideProgressDialog();
                            }

                            @Override
                            public void onProgress(long progress, long max) {
                            }

                            @Override
                            public void fileCannotRead() {
                                showShortToast(getString(R.string.file_is_not_available));
                                DialogHelper.hideProgressDialog();
                            }
                        });
            }

            @Override
            public void onError() {
            }

        };

        // bindViews must run first because setupRecyclers uses confirmView and the recyclers.
        // setupRecyclers ends by starting loadRoomInfo, and setListeners only attaches handlers.
        bindViews();
        setupRecyclers();
        setListeners();
    }

    private void bindViews() {
        backView = (ImageView) findViewById(R.id.backIV);
        topicRecycler = (RecyclerView) findViewById(R.id.topicRecycler);
        bgRecycler = (RecyclerView) findViewById(R.id.topicBgRecycler);
        tagRecycler = (RecyclerView) findViewById(R.id.tagRecycler);
        roomNameEdit = (EditText) findViewById(R.id.topicRoomNameET);
        deleteNameView = (ImageView) findViewById(R.id.topicNameDeleteIV);
        confirmView = (TextView) findViewById(R.id.confirmTV);

        // The name field gets a rounded background in white at alpha 0x33, so it stays
        // translucent; the 21.5dp radius is given in pixels via dpToPx.
        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        builder.setCornerRadius(DensityUtils.dpToPx(activity, 21.5f));
        builder.setColor(0x33ffffff);
        GradientDrawable drawable = builder.build();
        findViewById(R.id.topicRoomNameRL).setBackground(drawable);

        GradientDrawableBuilder builder2 = new GradientDrawableBuilder();
        builder2.setCornerRadius(DensityUtils.dpToPx(activity, 20f));
        builder2.setColor(Color.WHITE);
        builder2.applyTo(confirmView);
    }

    private void setListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        roomNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the field has text; this also covers text set
                // in code, such as the title loaded in loadRoomInfo.
                deleteNameView.setVisibility(TextUtils.isEmpty(roomNameEdit.getText()) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        deleteNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through setText, so the watcher above hides this button again.
                roomNameEdit.setText(null);
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void setupRecyclers() {
        // A missing extra gives null, which is the new-room case.
        room = (Room) getIntent().getSerializableExtra("room");
        boolean isRoomOwner = getIntent().getBooleanExtra("isRoomOwner", false);
        if (room != null) {
            // A non-owner can view an existing room's settings but gets no confirm button to
            // submit them.
            if (!isRoomOwner) {
                confirmView.setVisibility(View.GONE);
            }
            // AUDIO_ANIME rooms show no tag section; the tag list is still loaded and bound, only
            // hidden.
            if (room == Room.AUDIO_ANIME) {
                findViewById(R.id.tagTitleTV).setVisibility(View.GONE);
                tagRecycler.setVisibility(View.GONE);
            }
        }
        topicRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // Gives the first item a 15dp margin on its leading edge and every item a 10dp gap on the
        // far side. The sides swap when the app is in right-to-left mode, so the 15dp always lands
        // on the reading start edge.
        topicRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                boolean isRtl = Sheng.getInstance().isRtl();
                if (!isRtl) {//ltr
                    if (position == 0) {
                        outRect.left = DensityUtils.dpToPx(activity, 15);
                    }
                    outRect.right = DensityUtils.dpToPx(activity, 10);
                } else {
                    if (position == 0) {
                        outRect.right = DensityUtils.dpToPx(activity, 15);
                    }
                    outRect.left = DensityUtils.dpToPx(activity, 10);
                }
            }
        });
        // Items are mixed: preset beans from getTopicsAndBgs, plus an Integer -1 that loadRoomInfo
        // places first, which stands for the custom-image tile. Any other item type is left
        // unbound.
        topicAdapter = new EmptyAwareListAdapter<Object>(activity) {
            @Override
            protected Object getItemLayout() {
                return new TopicItemView(context);
            }

            @Override
            protected Object getEmptyLayout() {
                return null;
            }

            @Override
            protected void bindItem(ViewHolder viewHolder, final Object item, int position) {
                TopicItemView topicItemView = (TopicItemView) viewHolder.getItemView();
                if (item instanceof ITopicService.TopicsAndTopicBgsBean.Bean) {
                    final ITopicService.TopicsAndTopicBgsBean.Bean bean = (ITopicService.TopicsAndTopicBgsBean.Bean) item;
                    // A preset counts as selected when roomInfo's topicTagUrlId equals its urlId.
                    // Passing false keeps the tint overlay and check icon active, and the cover
                    // loads at the card's 150x90 size.
                    topicItemView.updateState(roomInfo.getTopicTagUrlId() == bean.getUrlId(), false);
                    ImageLoader.getInstance().loadCosImageDefault(context, 150, 90, bean.getUrl(), topicItemView.coverImage);
                    topicItemView.titleView.setText(bean.getDes());
                    topicItemView.cameraIcon.setVisibility(View.GONE);
                    topicItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Picking a preset changes only roomInfo; rebinding every tile moves
                            // the highlight.
                            roomInfo.setTopicTagUrlId(bean.getUrlId());
                            notifyDataSetChanged();
                            MyUtils.disableViewTemporarily(v);
                        }
                    });
                } else if (item instanceof Integer && (Integer) item == -1) {
                    // bCustomUrl is true when getTopicCustomUrl() is empty. The tile then shows
                    // only the camera icon, with no overlay tint or check.
                    boolean bCustomUrl = TextUtils.isEmpty(roomInfo.getTopicCustomUrl());
                    topicItemView.cameraIcon.setVisibility(bCustomUrl ? View.VISIBLE : View.GONE);
                    // With a custom image present, the tile counts as selected when topicTagUrlId
                    // is 0, the value the upload callback writes.
                    topicItemView.updateState(roomInfo.getTopicTagUrlId() == 0, bCustomUrl);
                    topicItemView.titleView.setText(null);
                    if (!bCustomUrl) {
                        ImageLoader.getInstance().loadCosImageDefault(context, 150, 90, roomInfo.getTopicCustomUrl(), topicItemView.coverImage);
                        // Tapping an existing custom tile selects it at once and also calls
                        // showWithAspect with topicPicCallback at 345:160, so a new pick replaces
                        // the stored URL.
                        topicItemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                roomInfo.setTopicTagUrlId(0L);
                                notifyDataSetChanged();
                                showWithAspect(topicPicCallback, 345f, 160f);
                                MyUtils.disableViewTemporarily(v);
                            }
                        });
                    } else {
                        // Clears any cover left on a recycled card.
                        topicItemView.coverImage.setImageBitmap(null);
                        topicItemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without an image yet, the tap changes no selection; the tile
                                // becomes selected only after an upload succeeds and zeroes
                                // topicTagUrlId.
                                showWithAspect(topicPicCallback, 345f, 160f);
                                MyUtils.disableViewTemporarily(v);
                            }
                        });
                    }
                }
            }
        };
        topicRecycler.setAdapter(topicAdapter);

        // A three-column grid; the 10dp side padding on the recycler stands in for horizontal item
        // offsets.
        bgRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
        int paddingPx = DensityUtils.dpToPx(activity, 10);
        bgRecycler.setPadding(paddingPx, 0, paddingPx, 0);
        bgRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 15dp below every row except the last; maxRow is the row count rounded up.
                // With 7 items maxRow is 3, so positions 0 to 5 (rows 1 and 2) get the gap and
                // position 6 in row 3 does not.
                int itemCount = parent.getAdapter().getItemCount();
                int maxRow = itemCount / 3;
                if (itemCount % 3 != 0) {
                    maxRow += 1;
                }
                int position = parent.getChildAdapterPosition(view);
                if (position / 3 + 1 < maxRow) {
                    outRect.bottom = DensityUtils.dpToPx(activity, 15);
                }
            }
        });
        // The adapter is a separate class that holds this activity, so it and its click listeners
        // can read roomInfo and bgPicCallback.
        bgAdapter = new TopicBgAdapter(this, activity);
        bgRecycler.setAdapter(bgAdapter);

        tagRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // Same leading and trailing margins as the topic list, reusing paddingPx (10dp) for the
        // gap between tags.
        tagRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                boolean isRtl = Sheng.getInstance().isRtl();
                if (!isRtl) {//ltr
                    if (position == 0) {
                        outRect.left = DensityUtils.dpToPx(activity, 15);
                    }
                    outRect.right = paddingPx;
                } else {
                    if (position == 0) {
                        outRect.right = DensityUtils.dpToPx(activity, 15);
                    }
                    outRect.left = paddingPx;
                }
            }
        });
        // Each tag is a single-line pill built in code, 34dp tall and 75dp to 150dp wide, with
        // long text ellipsized at the end.
        tagAdapter = new EmptyAwareListAdapter<SSChatRoomTagModelDomain>(activity) {
            @Override
            protected Object getItemLayout() {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 34));
                TextView tagTV = new TextView(context);
                tagTV.setLayoutParams(layoutParams);
                tagTV.setMinWidth(DensityUtils.dpToPx(context, 75));
                tagTV.setMaxWidth(DensityUtils.dpToPx(context, 150));
                tagTV.setTextSize(15);
                tagTV.setTextColor(Color.WHITE);
                tagTV.setGravity(Gravity.CENTER);
                tagTV.setMaxLines(1);
                tagTV.setEllipsize(TextUtils.TruncateAt.END);
                int padding10 = DensityUtils.dpToPx(context, 10);
                tagTV.setPadding(padding10, 0, padding10, 0);
                return tagTV;
            }

            @Override
            protected Object getEmptyLayout() {
                return null;
            }

            @Override
            protected void bindItem(ViewHolder viewHolder, final SSChatRoomTagModelDomain item, int position) {
                TextView tagTV = (TextView) viewHolder.getItemView();
                // Tag selection uses roomInfo's topicTagId, a different field from the
                // topicTagUrlId the topic covers use, so the two choices are independent.
                boolean isSelected = item.getRoomTagId() == roomInfo.getTopicTagId();
                if (isSelected) {
                    // The selected tag gets an opaque orange fill and the others a translucent
                    // white one. A 17dp radius on a 34dp-tall view gives both fully rounded ends.
                    GradientDrawableBuilder builder = new GradientDrawableBuilder();
                    builder.setColor(0xfff3ad40);
                    builder.setCornerRadius(DensityUtils.dpToPx(context, 17));
                    builder.applyTo(tagTV);
                } else {
                    GradientDrawableBuilder builder = new GradientDrawableBuilder();
                    builder.setColor(0x33ffffff);
                    builder.setCornerRadius(DensityUtils.dpToPx(context, 17));
                    builder.applyTo(tagTV);
                }
                tagTV.setText(item.getRoomTag());
                tagTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only roomInfo changes; rebinding everything removes the fill from the
                        // previously selected tag.
                        roomInfo.setTopicTagId(item.getRoomTagId());
                        notifyDataSetChanged();
                    }
                });
            }
        };
        tagRecycler.setAdapter(tagAdapter);

        //load info
        loadRoomInfo();
    }

    /**
     * Chains the requests: the room record first, then, only if it arrives, the preset request and
     * the tag request, which run concurrently. Confirm stays disabled until roomInfo is set, and
     * the adapters get their lists only after that. The loading dialog is closed by the preset
     * request, or by the first request when it fails or returns null; the tag request never
     * touches it.
     */
    private void loadRoomInfo() {
        DialogHelper.showLoading(activity, "Loading...");
        confirmView.setEnabled(false);
        IChatRoomServiceImpl.getInstance().fetchHomeData(new ResultCallback<ChatRoomInfoDomain>() {
            @Override
            public void onSuccess(ChatRoomInfoDomain data) {
                if (data != null) {
                    roomInfo = data;
                    // Setting the title fires the text watcher, which shows the clear button when
                    // the title is not empty.
                    roomNameEdit.setText(roomInfo.getTopicRoomTitle());
                    confirmView.setEnabled(true);
                    TopicService.getInstance().getTopicsAndBgs(1L, new ResultCallback<ITopicService.TopicsAndTopicBgsBean>() {
                        @Override
                        public void onSuccess(ITopicService.TopicsAndTopicBgsBean data) {
                            DialogHelper.hideProgressDialog();
                            if (data != null) {
                                // The response lists are copied so the sentinel can be inserted
                                // without changing them. The -1 goes first among the covers and
                                // last among the backgrounds, and in each list it marks the
                                // custom-upload tile.
                                List tag = new ArrayList(data.getTag());
                                List bgs = new ArrayList(data.getBg());
                                tag.add(0, -1);
                                bgs.add(-1);
                                topicAdapter.setList(tag);
                                bgAdapter.setList(bgs);
                            }
                        }

                        @Override
                        public void onError(Exception error) {
                            DialogHelper.hideProgressDialog();
                        }
                    });
                    // If this request fails, the tag list stays empty and no message is shown.
                    TopicService.getInstance().getTopicTags(new ResultCallback<List<SSChatRoomTagModelDomain>>() {
                        @Override
                        public void onSuccess(List<SSChatRoomTagModelDomain> data) {
                            tagAdapter.setList(data);
                            if (data != null) {
                                for (int i = 0; i < data.size(); i++) {
                                    SSChatRoomTagModelDomain tag = data.get(i);
                                    // Only the first tag matching the room's current tag is used.
                                    // The scroll waits for the next global layout, after the new
                                    // items exist, and the listener removes itself so later
                                    // layouts don't undo the user's scrolling.
                                    if (roomInfo.getTopicTagId() == tag.getRoomTagId()) {
                                        // Copies i into an effectively final local so the
                                        // anonymous listener can capture it.
                                        int index = i;
                                        tagRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {
                                                LinearLayoutManager layoutManager = (LinearLayoutManager) tagRecycler.getLayoutManager();
                                                layoutManager.scrollToPositionWithOffset(index, 0);
                                                tagRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            }
                                        });
                                        break;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Exception error) {

                        }
                    });
                } else {
                    DialogHelper.hideProgressDialog();
                }
            }

            @Override
            public void onError(Exception error) {
                DialogHelper.hideProgressDialog();
            }
        });
    }

    /**
     * Checks run on local state only; nothing is sent while roomInfo is null, that is, before
     * fetchHomeData has returned data.
     */
    private void submit() {
        if (roomInfo == null) {
            return;
        }
        // A background is required: either a non-zero preset id or an uploaded custom background.
        if (roomInfo.getTopicBgId() == 0 && TextUtils.isEmpty(roomInfo.getTopicCustomBackground())) {
            showShortToast("topic room's background can't be empty !!");
            return;
        }
        // Only emptiness is checked, so a name made of spaces passes and is sent as typed.
        if (TextUtils.isEmpty(roomNameEdit.getText())) {
            showShortToast("topic room's name can't be empty !!");
            return;
        }
        // The result is an Integer: 1 takes the success path, 2 and 4 show the raw code, and 5
        // shows the image-detection message. Any other value, or null, only closes the dialog.
        ResultCallback<Integer> callback = new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                DialogHelper.hideProgressDialog();
                if (data != null) {
                    switch (data) {
                        case 2:
                        case 4:
                            showShortToast("error:" + data);
                            break;
                        case 1: {
                            if (roomInfo != null) {
                                if (room != null) {
                                    // When editing, a MessageEvent with code 2002 carrying
                                    // getFreeMicrophone() is posted on the default EventBus. When
                                    // creating, a chat-room text is sent with getNeteaseChatId()
                                    // as a string, and the room is then joined.
                                    MessageEvent event = new MessageEvent(2002);
                                    event.setEventInt(roomInfo.getFreeMicrophone());
                                    EventBus.getDefault().post(event);
                                } else {
                                    ChatMessageSender.sendChatRoomText(roomInfo.getNeteaseChatId() + "");
                                }
                            }
                            if (room == null) {
                                RoomJoinHelper.joinRoom(activity);
                            }
                            // finish runs 1000 ms later through a Handler tied to the looper of
                            // the thread running this callback, so the toast or join above gets
                            // time to show first.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                            break;
                        }
                        case 5:
                            showToastById(R.string.Image_detection_failed);
                            break;
                    }
                }
            }

            @Override
            public void onError(Exception error) {
                DialogHelper.hideProgressDialog();
            }
        };
        DialogHelper.showLoading(activity, "Loading...");
        // Both calls take the same arguments in the same order, and only room being null chooses
        // create over update. The trailing empty string is passed as is.
        if (room == null) {
            TopicService.getInstance().createTopicRoom(roomInfo.getCrId(), roomNameEdit.getText().toString(), roomInfo.getTopicCustomBackground(), roomInfo.getTopicBgId(),
                    roomInfo.getTopicTagId(), roomInfo.getTopicTagUrlId(), roomInfo.getTopicCustomUrl(), "", callback);
        } else {
            TopicService.getInstance().updateTopicRoom(roomInfo.getCrId(), roomNameEdit.getText().toString(), roomInfo.getTopicCustomBackground(), roomInfo.getTopicBgId(),
                    roomInfo.getTopicTagId(), roomInfo.getTopicTagUrlId(), roomInfo.getTopicCustomUrl(), "", callback);
        }
    }

    /**
     * A 150x90dp cover card built in code: a rounded image, a camera icon for the empty custom
     * tile, and an overlay above them that holds the title and a check icon. Children are drawn in
     * the order they are added, so the overlay tints the image.
     */
    private class TopicItemView extends RelativeLayout {
        private Context context;
        private RoundImageView coverImage;
        private RelativeLayout overlay;
        private ImageView checkIcon, cameraIcon;
        private TextView titleView;

        /**
         * Reused as scratch for each child's params, so after construction it holds the check
         * icon's params rather than the card's.
         */
        private LayoutParams layoutParams;

        public TopicItemView(Context context) {
            super(context);
            this.context = context;
            layoutParams = new LayoutParams(DensityUtils.dpToPx(context, 150),
                    DensityUtils.dpToPx(context, 90));
            setLayoutParams(layoutParams);
            initChildViews();
        }

        /**
         * When bCustomUrl is true, the overlay tint is removed and the check hidden. Otherwise a
         * selected card gets a faint tint (alpha 0x11) and the check image, and an unselected one
         * a darker tint (alpha 0x55) and no image.
         */
        private void updateState(boolean isSelected, boolean bCustomUrl) {
            if (bCustomUrl) {
                overlay.setBackground(null);
                checkIcon.setVisibility(GONE);
            } else {
                // The check icon stays visible even when unselected, so its white ring from
                // initChildViews still shows, as an empty circle.
                checkIcon.setVisibility(VISIBLE);
                if (isSelected) {
                    GradientDrawableBuilder builder = new GradientDrawableBuilder();
                    builder.setCornerRadius(DensityUtils.dpToPx(context, 15));
                    builder.setColor(0x11111111);
                    builder.applyTo(overlay);
                    checkIcon.setImageResource(R.drawable.icon_topic_room_setting_select_topic);
                } else {
                    GradientDrawableBuilder builder = new GradientDrawableBuilder();
                    builder.setCornerRadius(DensityUtils.dpToPx(context, 15));
                    builder.setColor(0x55111111);
                    builder.applyTo(overlay);
                    checkIcon.setImageBitmap(null);
                }
            }
        }

        private void initChildViews() {
            coverImage = new RoundImageView(context, 2);
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            coverImage.setLayoutParams(layoutParams);
            coverImage.setRadius(DensityUtils.dpToPx(context, 15));
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(coverImage);

            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setCornerRadius(DensityUtils.dpToPx(context, 15));
            // The card itself gets a translucent rounded background, which shows where no cover is
            // loaded, as on the empty custom tile.
            builder.setColor(0x33ffffff);
            builder.applyTo(this);

            cameraIcon = new ImageView(context);
            layoutParams = new LayoutParams(DensityUtils.dpToPx(context, 30), DensityUtils.dpToPx(context, 27));
            layoutParams.addRule(CENTER_IN_PARENT);
            cameraIcon.setImageResource(R.drawable.room_mode_setting_camera_icon);
            cameraIcon.setLayoutParams(layoutParams);
            addView(cameraIcon);

            overlay = new RelativeLayout(context);
            // MATCH_PARENT in both directions, so the overlay covers the whole card.
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            overlay.setLayoutParams(layoutParams);
            addView(overlay);

            titleView = new TextView(context);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = layoutParams.leftMargin = DensityUtils.dpToPx(context, 10);
            layoutParams.addRule(CENTER_IN_PARENT);
            titleView.setLayoutParams(layoutParams);
            titleView.setMaxLines(1);
            titleView.setGravity(Gravity.CENTER);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(15);
            overlay.addView(titleView);

            checkIcon = new ImageView(context);
            layoutParams = new LayoutParams(DensityUtils.dpToPx(context, 20), DensityUtils.dpToPx(context, 20));
            layoutParams.addRule(ALIGN_PARENT_END);
            layoutParams.topMargin = DensityUtils.dpToPx(context, 5);
            layoutParams.setMarginEnd(DensityUtils.dpToPx(context, 5));
            checkIcon.setLayoutParams(layoutParams);
            overlay.addView(checkIcon);

            GradientDrawableBuilder builder2 = new GradientDrawableBuilder();
            builder2.setStrokeWidth(DensityUtils.dpToPx(context, 1));
            builder2.setCornerRadius(DensityUtils.dpToPx(context, 10));
            builder2.setStrokeColor(0xffffffff);
            // A 1dp white stroke with a 10dp radius on the 20dp icon draws a circle around the
            // check.
            builder2.applyTo(checkIcon);
        }
    }

    /**
     * A 53dp-tall grid cell that centres a 90x50dp rounded image, an upload icon for the empty
     * custom tile, and an overlay view drawn above the image. It is package-private so
     * TopicBgAdapter can create it with activity.new.
     */
    class TopicBgItemView extends RelativeLayout {
        private Context context;
        RoundImageView imageView;
        private ImageView uploadIcon;
        private View overlayView;

        private LayoutParams layoutParams;

        public TopicBgItemView(Context context) {
            super(context);
            this.context = context;
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(context, 53));
            setLayoutParams(layoutParams);
            setGravity(Gravity.CENTER);

            initChildViews();
        }

        /**
         * When isDefault is true, the overlay is cleared and the upload icon shown. A selected
         * cell grows the overlay to 93x53dp with a 1.5dp orange ring that frames the 90x50dp
         * image; an unselected one keeps 90x50dp with a dark translucent fill. Params are rebuilt
         * on each call because cells are recycled between states.
         */
        final void updateState(boolean selected, boolean isDefault) {
            if (isDefault) {
                overlayView.setBackground(null);
                uploadIcon.setVisibility(VISIBLE);
            } else {
                uploadIcon.setVisibility(GONE);
                if (selected) {
                    layoutParams = new LayoutParams(
                            DensityUtils.dpToPx(context, 93),
                            DensityUtils.dpToPx(context, 53));
                    layoutParams.addRule(CENTER_IN_PARENT);
                    overlayView.setLayoutParams(layoutParams);

                    GradientDrawableBuilder builder = new GradientDrawableBuilder();
                    builder.setCornerRadius(DensityUtils.dpToPx(context, 26.5f));
                    builder.setStrokeWidth(DensityUtils.dpToPx(context, 1.5f));
                    builder.setStrokeColor(0xfff7b426);
                    builder.applyTo(overlayView);
                } else {
                    layoutParams = new LayoutParams(
                            DensityUtils.dpToPx(context, 90),
                            DensityUtils.dpToPx(context, 50));
                    layoutParams.addRule(CENTER_IN_PARENT);
                    overlayView.setLayoutParams(layoutParams);

                    GradientDrawableBuilder builder = new GradientDrawableBuilder();
                    builder.setCornerRadius(DensityUtils.dpToPx(context, 25));
                    builder.setColor(0x33111111);
                    builder.applyTo(overlayView);
                }
            }
        }

        private void initChildViews() {
            imageView = new RoundImageView(context, 2);
            layoutParams = new LayoutParams(DensityUtils.dpToPx(context, 90),
                    DensityUtils.dpToPx(context, 50));
            layoutParams.addRule(CENTER_IN_PARENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setRadius(DensityUtils.dpToPx(context, 25));
            addView(imageView);

            // A translucent rounded background under the image, visible until a background image
            // has loaded or when none is set.
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setCornerRadius(DensityUtils.dpToPx(context, 25));
            builder.setColor(0x33ffffff);
            builder.applyTo(imageView);

            uploadIcon = new ImageView(context);
            layoutParams = new LayoutParams(DensityUtils.dpToPx(context, 25),
                    DensityUtils.dpToPx(context, 20.5f));
            layoutParams.addRule(CENTER_IN_PARENT);
            uploadIcon.setLayoutParams(layoutParams);
            uploadIcon
                    .setImageResource(R.drawable.icon_topic_mode_setting_upload_custom_bg);
            uploadIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(uploadIcon);

            overlayView = new View(context);
            layoutParams = new LayoutParams(DensityUtils.dpToPx(context, 90),
                    DensityUtils.dpToPx(context, 50));
            layoutParams.addRule(CENTER_IN_PARENT);
            overlayView.setLayoutParams(layoutParams);
            addView(overlayView);
        }

    }

    /**
     * Shows a preset background at 60% of the screen width with a 1080:1920 shape; tapping the
     * image closes the dialog.
     */
    class BgPreviewDialog extends BaseDialog {
        private int imageWidth, imageHeight;
        private String imageUrl;

        public BgPreviewDialog(Context context, String url) {
            super(context);
            imageWidth = (int) (MyUtils.getScreenWidth(context) * 0.6f);
            // The height keeps the 1080:1920 ratio; for example, a 1080px-wide screen gives 648px
            // by 1152px.
            imageHeight = (int) (imageWidth * 1920 / 1080f);
            imageUrl = url;
        }

        /**
         * The content is the rounded image itself, filling the dialog, whose pixel size
         * applyConfig sets from imageWidth and imageHeight.
         */
        @Override
        protected Object createContent() {
            RoundImageView imageView = new RoundImageView(context, 2);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setRadius(DensityUtils.dpToPx(context, 15));
            return imageView;
        }

        @Override
        protected void onInitView(View contentView) {
            ImageView imageView = (RoundImageView) contentView;
            // The image is requested at the dialog's exact pixel size.
            ImageLoader.getInstance().loadCosPxImage(context, imageWidth,
                    imageHeight, imageUrl, imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        @Override
        protected void applyConfig(DialogConfig config) {
            config.width = imageWidth;
            config.height = imageHeight;
            config.gravity = Gravity.CENTER;
            config.animationStyle = R.style.AnimCenter;
        }

    }

}
