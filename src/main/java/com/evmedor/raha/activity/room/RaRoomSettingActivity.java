/*
 * Lets the user edit a chat room's settings: cover images or a short cover video, title, notice,
 * welcome message, membership fee, dice count, mic mode, topic cover and password lock, plus links
 * to the background, VIP-member and black-list screens. onCreate takes the room from the intent,
 * binds views, builds the cover strip and then fetches fresh room data, which replaces the shared
 * roomInfo and fills every label. Most edits write a field into roomInfo first, send the whole
 * object through saveRoom, and put the old value back when the server does not answer 1.
 * Successful changes usually post a MessageEvent with code 2002 through EventBus. Picker results
 * come back through onActivityResult, keyed by the two request codes handed to PhotoPickerDialog.
 */
package com.evmedor.raha.activity.room;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaCropMultipleSquareActivity;
import com.evmedor.raha.activity.RaPickPicBaseActivity;
import com.evmedor.raha.activity.RaVipMembersActivity;
import com.evmedor.raha.activity.dialog.PhotoPickerDialog;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.activity.dialog.pops.RoomLockTipPop;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.domain.SwitchBean;
import com.evmedor.raha.service.IChatRoomService;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.cos.COSUploadListener;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.service.impl.TopicService;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.PasswordEncoder;
import com.evmedor.raha.utils.TextViewBuilder;
import com.evmedor.raha.widget.RoundImageView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;
import com.zhihu.matisse.Matisse;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds on RaPickPicBaseActivity, whose showWithAspect and PickCallback drive the topic-cover
 * image pick. The three inner dialogs read and write this activity's roomInfo directly, so they
 * share its state rather than holding their own copy.
 */
public class RaRoomSettingActivity extends RaPickPicBaseActivity {
    private ImageView backImage;
    private LinearLayout themeLayout;
    private LinearLayout passwordLayout;
    private LinearLayout micCountLayout;
    private LinearLayout diceCountLayout;
    private LinearLayout vipCostLayout;
    private LinearLayout titleLayout;
    private LinearLayout noticeLayout;
    private LinearLayout welcomeWordLayout;
    private LinearLayout vipMembersLayout;
    private LinearLayout blackMembersLayout;
    private RecyclerView coverRecycler;

    private TextView welcomeWordText;
    private TextView titleText;
    private TextView noticeText;
    private TextView micCountText;
    private TextView vipCostText;
    private TextView diceCountText;
    private PhotoPickerDialog pickDialog;
    /**
     * Request codes passed to PhotoPickerDialog for the cover picker and the video picker.
     * onActivityResult tells the two results apart by comparing against these same values, so the
     * two values must stay distinct.
     */
    private int requestPickCover = 10001;
    private int requestPickVideo = 10002;

    private EmptyAwareListAdapter coverAdapter;
    /**
     * Room id passed to loadRoomInfo. It comes from the "chatroomcrid" extra, with 0 when that
     * extra is absent, and is then replaced by the crId of any room passed in the "roomInfoDomain"
     * extra.
     */
    private long roomCrId;
    /**
     * Shared, mutable copy of the room that every editor changes and re-sends to saveRoom. It
     * starts as the intent's room, or null, and is replaced wholesale when loadRoomInfo succeeds.
     * The click handlers dereference it without a check, so it must be set before they run.
     */
    private ChatRoomInfoDomain roomInfo;
    private LinearLayout topicLayout;
    private ImageView topicCoverImage;
    private ImageView topicPhotoImage;
    /**
     * Set to true by the switch-type-48 callback when the current user's VIP level reaches the
     * switch's room-background limit. It is read only when the camera tile first creates
     * pickDialog. The dialog is then reused, so a later change to this flag does not reach it.
     */
    private boolean isVipBgAllowed = false;

    /**
     * Resolves every view used by the listeners and by the load callbacks. onCreate must call it
     * before setupCoverRecycler, because that method already calls refreshTopicVisibility and
     * loadRoomInfo.
     */
    private void bindViews(){
        backImage = findViewById(R.id.backIV);
        coverRecycler = findViewById(R.id.coverRecycler);
        titleLayout = findViewById(R.id.titleLL);
        noticeLayout = findViewById(R.id.noticeLL);
        themeLayout = findViewById(R.id.themeLL);
        passwordLayout = findViewById(R.id.passwordLL);
        micCountLayout = findViewById(R.id.micCountLL);
        diceCountLayout = findViewById(R.id.diceCountLL);
        vipCostLayout = findViewById(R.id.vipCostLL);
        welcomeWordLayout = findViewById(R.id.welcomeWordLL);
        vipMembersLayout = findViewById(R.id.vipMembersLL);
        blackMembersLayout = findViewById(R.id.blackMembersLL);

        welcomeWordText = findViewById(R.id.welcomeWordTV);
        titleText = findViewById(R.id.titleTV);
        noticeText = findViewById(R.id.noticeTV);
        micCountText = findViewById(R.id.micCountTV);
        vipCostText = findViewById(R.id.vipCostTV);
        diceCountText = findViewById(R.id.diceCountTV);
        topicLayout = findViewById(R.id.topicLL);
        topicCoverImage = findViewById(R.id.topicCoverIV);
        topicPhotoImage = findViewById(R.id.topicPhotoIV);

        // The topic row starts hidden. Only refreshTopicVisibility and the mic-mode save show it,
        // and only for the "topic" show type.
        topicLayout.setVisibility(View.GONE);

        // Gives the topic photo button a translucent white background with 15dp corners. The alpha
        // byte 0x33 is 51 of 255, about 20%.
        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        builder.setColor(0x33FFFFFF);
        builder.setCornerRadius(DensityUtils.dpToPx(activity,15f));
        builder.applyTo(topicPhotoImage);

    }


    /**
     * Reads the room from the intent and sizes the status-bar spacer. It then binds views, fills
     * the cover strip (which also starts the room fetch) and wires the click handlers, in that
     * order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yys_room_setting);
        setStatusBarTransparent(false);
        View statusView = (View) findViewById(R.id.statusView);
        // On KitKat and later the spacer takes the status bar's height, so the content starts
        // below the transparent bar. Older versions collapse the spacer to zero height and hide
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusView.setVisibility(View.VISIBLE);
            statusView.getLayoutParams().height = MyUtils.getStatusBarHeight(activity);
        } else {
            statusView.getLayoutParams().height = 0;
            statusView.setVisibility(View.GONE);
        }
        roomCrId = getIntent().getLongExtra("chatroomcrid",0);
        Serializable object = getIntent().getSerializableExtra("roomInfoDomain");
        // A serialized room in the extra wins over the bare id, and both roomInfo and roomCrId
        // come from it. Without it, roomInfo stays null until loadRoomInfo returns.
        if (object instanceof ChatRoomInfoDomain){
            roomInfo = (ChatRoomInfoDomain) getIntent().getSerializableExtra("roomInfoDomain");
            roomCrId = roomInfo.getCrId();
        }

        bindViews();
        setupCoverRecycler();
        setListeners();

    }
    /**
     * Attaches the handlers for every settings row. Text rows open
     * RaRoomTextContentSettingActivity with a mode number (here 1 is paired with the fee, 2 with
     * the title, 3 with the notice and 4 with the welcome word) and act on the submitted text in
     * the callback.
     */
    private void setListeners(){
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View patchedView) {
                finish();
            }
        });


        // Password row. An already private room goes straight to the lock options. Otherwise the
        // server's room status chooses the next step, and a null or unlisted status does nothing.
        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(roomInfo.getIsPrivateRoom() == 1) {
                    new RaRoomSettingActivity.LockOptionsDialog(activity).show();
                } else {
                    IChatRoomServiceImpl.getInstance().getRoomStatus(roomInfo.getCrId(), new ResultCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer status) {
                            // Returns before the switch, because switching on a null Integer would
                            // unbox it and throw.
                            if(status == null) return;
                            switch (status) {
                                // Status 1 shows the lock tip in mode 2, and its confirm button
                                // opens the lock purchase screen for this room.
                                case 1:
                                    new RoomLockTipPop(activity, 2, new RoomLockTipPop.OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            RaRoomLockPurchaseActivity.start(activity, roomInfo.getCrId());
                                        }
                                    }).show();
                                    break;
                                // Status 2 goes straight to a dialog. roomInfo is checked again
                                // here, so a room that became private while the request ran gets
                                // the lock options instead of the password dialog.
                                case 2:
                                    if(roomInfo.getIsPrivateRoom() == 1) {
                                        new RaRoomSettingActivity.LockOptionsDialog(activity).show();
                                    } else {
                                        new RaRoomSettingActivity.PasswordDialog(activity).show();
                                    }
                                    break;
                                // Status 3 first shows the lock tip in mode 1. It opens the same
                                // choice of dialog only after the user confirms.
                                case 3:
                                    new RoomLockTipPop(activity, 1, new RoomLockTipPop.OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            if(roomInfo.getIsPrivateRoom() == 1) {
                                                new RaRoomSettingActivity.LockOptionsDialog(activity).show();
                                            } else {
                                                new RaRoomSettingActivity.PasswordDialog(activity).show();
                                            }
                                        }
                                    }).show();
                                    break;
                                // Statuses 4 and 5 only report an error. Status 5 uses the
                                // localized permission-denied text.
                                case 4:
                                    showShortToast("error:4");
                                    break;
                                case 5:
                                    showShortToast(activity.getString(R.string.room_permission_denied));
                                    break;
                            }
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                }
            }
        });

        // Background editing lives on its own screen, which gets only the room's crId.
        themeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RaRoomBgSettingActivity.start(activity, roomInfo.getCrId());
            }
        });


        // Fee row. The submitted text is parsed as an integer and checked before it is sent with
        // getVipFee.
        vipCostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RaRoomTextContentSettingActivity.startTextSetting(activity,1,new RaRoomTextContentSettingActivity.TextContentCallback(){
                    @Override
                    public void onTextSubmitted(String content) {
                        // Non-numeric text throws NumberFormatException, which the catch below
                        // only logs, so nothing is sent.
                        try {
                            final int vipCost = Integer.parseInt(content);
                            // Accepted values are 0 or at least 50. For example, "-5" is dropped
                            // silently and "30" shows the out-of-range toast, while "0" and "50"
                            // are both sent.
                            if(vipCost < 0) {
                                return;
                            }else if(vipCost > 0 && vipCost<50){
                                showToastById(R.string.membership_fee_out_size);
                                return;
                            }else{
                                DialogHelper.showLoading(activity, "Loading...");
                                IChatRoomServiceImpl.getInstance().getVipFee(vipCost,roomInfo.getCrId(),1,new ResultCallback<IChatRoomService.MembershipFeeModel>() {
                                    @Override
                                    public void onSuccess(IChatRoomService.MembershipFeeModel saveEnterModel) {
                                        DialogHelper.hideProgressDialog();
                                        if(saveEnterModel.getCode() == 1) {
                                            showShortToast("successfully");
                                            // On result code 1, the label and roomInfo take the
                                            // fee returned by the server, not the typed value.
                                            vipCostText.setText(String.valueOf(saveEnterModel.getFee()));
                                            roomInfo.setFee(saveEnterModel.getFee());
                                            notifyRoomChanged();
                                        }else{
                                            showShortToast("fail");
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        DialogHelper.hideProgressDialog();
                                    }
                                });

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // Title row. The new title goes into roomInfo before the save because saveRoom sends the
        // whole object. old keeps the previous title for rollback.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View patchedView) {
                RaRoomTextContentSettingActivity.startTextSetting(activity, 2, new RaRoomTextContentSettingActivity.TextContentCallback() {
                    @Override
                    public void onTextSubmitted(final String content) {
                        DialogHelper.showLoading(activity, "Loading...");
                        final String old = roomInfo.getRoomTitle();
                        roomInfo.setRoomTitle(content);
                        IChatRoomServiceImpl.getInstance().saveRoom(roomInfo, new ResultCallback<Long>() {
                            @Override
                            public void onSuccess(Long aLong) {
                                DialogHelper.hideProgressDialog();
                                // Only a result of exactly 1 counts as saved. A null result or any
                                // other number restores the old title and shows the number in the
                                // toast. onError only hides the loading dialog.
                                if(aLong != null && aLong == 1) {
                                    titleText.setText(content);
                                    notifyRoomChanged();
                                } else {
                                    roomInfo.setRoomTitle(old);
                                    showShortToast("error:" + aLong);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                DialogHelper.hideProgressDialog();
                            }
                        });
                    }
                });
            }
        });

        // Notice row. It uses the same write-then-save and rollback as the title, applied to the
        // room affiche field.
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View patchedView) {
                RaRoomTextContentSettingActivity.startTextSetting(activity, 3, new RaRoomTextContentSettingActivity.TextContentCallback() {
                    @Override
                    public void onTextSubmitted(final String content) {
                        DialogHelper.showLoading(activity, "Loading...");
                        final String old = roomInfo.getRoomAffiche();
                        roomInfo.setRoomAffiche(content);
                        IChatRoomServiceImpl.getInstance().saveRoom(roomInfo, new ResultCallback<Long>() {
                            @Override
                            public void onSuccess(Long aLong) {
                                DialogHelper.hideProgressDialog();
                                if(aLong != null && aLong == 1) {
                                    noticeText.setText(content);
                                    notifyRoomChanged();
                                } else {
                                    roomInfo.setRoomAffiche(old);
                                    showShortToast("error:" + aLong);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                DialogHelper.hideProgressDialog();
                            }
                        });
                    }
                });
            }
        });
        // Welcome-word row. It uses the same write-then-save and rollback again, on the welcome
        // message.
        welcomeWordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View patchedView) {
                RaRoomTextContentSettingActivity.startTextSetting(activity, 4, new RaRoomTextContentSettingActivity.TextContentCallback() {
                    @Override
                    public void onTextSubmitted(final String content) {
                        DialogHelper.showLoading(activity, "Loading...");
                        final String old = roomInfo.getWelcomeMsg();
                        roomInfo.setWelcomeMsg(content);
                        IChatRoomServiceImpl.getInstance().saveRoom(roomInfo, new ResultCallback<Long>() {
                            @Override
                            public void onSuccess(Long aLong) {
                                DialogHelper.hideProgressDialog();
                                if(aLong != null && aLong == 1) {
                                    welcomeWordText.setText(content);
                                    notifyRoomChanged();
                                } else {
                                    roomInfo.setWelcomeMsg(old);
                                    showShortToast("error:" + aLong);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                DialogHelper.hideProgressDialog();
                            }
                        });
                    }
                });
            }
        });
        // Dice row. It opens SwitchDialog in type 1, whose options come from the server, and then
        // passes the tapped row to MyUtils.disableViewTemporarily.
        diceCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View patchedView) {
                final SwitchDialog switchDialog = new SwitchDialog(activity,1);

                switchDialog.show();
                MyUtils.disableViewTemporarily(patchedView);
            }
        });
        // Mic row. It opens SwitchDialog in type 2, with the fixed options 5, 9 and 12.
        micCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View patchedView) {
                final SwitchDialog switchDialog = new SwitchDialog(activity,2);

                switchDialog.show();
                MyUtils.disableViewTemporarily(patchedView);
            }
        });
        // The member lists (VIP here, black list below) are separate screens that receive only the
        // room's crId.
        vipMembersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View patchedView) {
                RaVipMembersActivity.start(activity,roomInfo.getCrId());
            }
        });
        // Topic cover. It calls showWithAspect with 345 by 160, uploads the chosen file to COS,
        // then saves the topic with the upload result as its custom cover.
        topicPhotoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View patchedView) {
                MyUtils.disableViewTemporarily(patchedView);
                RaPickPicBaseActivity.PickCallback pickCallback = new RaPickPicBaseActivity.PickCallback() {
                    @Override
                    public void onImageSelected(final String file, Bitmap bitmap) {
                        DialogHelper.showLoading(activity,getString(R.string.uploading));
                        COSClient.getInstance().uploadImage(file, new COSUploadListener() {
                            @Override
                            public void upLoadSuccess(final String ext) {
                                // saveTopic re-sends the room's current topic title, custom
                                // background, background id and tag id unchanged. It passes 0L and
                                // an empty string in the remaining slots, with the new upload
                                // result just before the empty string.
                                TopicService.getInstance().saveTopic(roomInfo.getCrId(), roomInfo.getTopicRoomTitle(), roomInfo.getTopicCustomBackground(),roomInfo.getTopicBgId(),roomInfo.getTopicTagId(), 0L, ext, "",new ResultCallback<Integer>() {
                                    @Override
                                    public void onSuccess(Integer integer) {
                                        DialogHelper.hideProgressDialog();
                                        // A null result only leaves the dialog hidden. Code 1
                                        // stores the upload result in roomInfo and shows it in the
                                        // cover at 108 by 65. Codes 2 and 4 show the raw code, 5
                                        // reports failed image detection, and anything else is
                                        // ignored.
                                        if(integer == null) return;
                                        switch (integer) {
                                            case 1:
                                                roomInfo.setTopicCustomUrl(ext);
                                                ImageLoader.getInstance().loadCosImageDefault(activity,108,65, ext, topicCoverImage);
                                                notifyRoomChanged();
                                                break;
                                            case 2:
                                            case 4:
                                                showShortToast("error:"+integer);
                                                break;
                                            case 5:
                                                showToastById(R.string.Image_detection_failed);
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        DialogHelper.hideProgressDialog();
                                    }

                                });

                            }

                            // Both upload failure callbacks show a toast and hide the loading
                            // dialog, and in both cases the topic is not saved.
                            @Override
                            public void fileCannotRead() {
                                showShortToast(getString(R.string.file_is_not_available));
                                DialogHelper.hideProgressDialog();
                            }

                            @Override
                            public void upLoadFailed(String file) {
                                showShortToast(getString(R.string.tips_uploading_failed));
                                DialogHelper.hideProgressDialog();
                            }

                            @Override
                            public void onProgress(long total, long progress) {

                            }
                        });
                    }

                    @Override
                    public void onError() {

                    }
                };
                showWithAspect(pickCallback, 345, 160);
            }
        });
        blackMembersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View patchedView) {
                RaBlackMembersActivity.start(activity,roomInfo.getCrId());
            }
        });

    }
    /**
     * Builds the horizontal cover strip and its adapter, and starts the VIP switch check
     * alongside. It then applies the show-type visibility and fetches the room. coverAdapter has
     * to exist before loadRoomInfo's callback calls setList on it.
     */
    private void setupCoverRecycler(){

        AccountServiceImpl.getInstance().fetchSwitchByType(48, new ResultCallback<SwitchBean>() {
            @Override
            public void onSuccess(SwitchBean switchBean) {
                // The current user's VIP level is compared with the switch's room-background VIP
                // limit. A null switch or an error leaves isVipBgAllowed false.
                if(switchBean != null && Sheng.getInstance().getCurrentUser().getVip() >= switchBean.getVipLimitRoomBgs()){
                    isVipBgAllowed = true;
                }

            }

            @Override
            public void onError(Exception e) {

            }
        });

        coverRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // Adds a 5dp gap after each of the first three tiles, except the last tile; in RTL the gap
        // goes on the left. With three images plus the camera tile, positions 0 to 2 get the gap
        // and 3 does not. With five tiles, position 3 also gets no gap.
        coverRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if(position < 3 && position != parent.getAdapter().getItemCount() - 1) {
                    if(Sheng.getInstance().isRtl()) {
                        outRect.left = DensityUtils.dpToPx(activity, 5F);
                    } else {
                        outRect.right = DensityUtils.dpToPx(activity, 5F);
                    }
                }
            }
        });
        // Each item is either a cover URL string or the Integer -1 camera tile. Views are
        // recycled, so every bind resets padding, corner radius and the click listener for its
        // kind of item.
        coverAdapter = new EmptyAwareListAdapter(activity) {
            @Override
            protected void bindItem(ViewHolder itemViewHolder, Object item, int position) {
                // getItemLayout puts the RoundImageView at child index 0, and this lookup depends
                // on that position.
                RelativeLayout itemView = (RelativeLayout) itemViewHolder.getItemView();
                final RoundImageView coverImage = (RoundImageView) itemView.getChildAt(0);
                if(item == null) return;
                // -1 marks the trailing camera tile that opens the picker
                if(item instanceof Integer && (Integer) item == -1) {
                    // The camera icon sits inside 22.5dp padding on each side with square corners,
                    // which leaves a 20dp icon in the 65dp tile (65 − 2 × 22.5).
                    int padding = DensityUtils.dpToPx(context, 22.5F);
                    itemView.setPadding(padding, padding, padding, padding);
                    coverImage.setRadius(0);
                    coverImage.postInvalidate();
                    coverImage.setImageResource(R.drawable.room_mode_setting_camera_icon);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The picker dialog is created once and then reused. It receives the
                            // two request codes and the VIP background flag as they are at that
                            // moment.
                            if(pickDialog == null) {
                                pickDialog = new PhotoPickerDialog(activity, requestPickCover, requestPickVideo,isVipBgAllowed);
                            }
                            pickDialog.show();
                        }
                    });
                } else if(item instanceof String){
                    // Cover strings get 15dp rounded corners, no padding and no click action, and
                    // are loaded as 65 by 65 COS images.
                    String image = (String) item;
                    coverImage.setRadius(DensityUtils.dpToPx(context, 15F));
                    coverImage.postInvalidate();
                    itemView.setPadding(0, 0, 0, 0);
                    com.evmedor.raha.utils.ImageLoader.getInstance().loadCosImageDefault(context, 65, 65, image, coverImage);
                    itemView.setOnClickListener(null);
                }
            }

            // Each tile is a 65dp square with a translucent rounded background and one full-size
            // RoundImageView child.
            @Override
            protected Object getItemLayout() {
                int radius = DensityUtils.dpToPx(context, 15F);
                int size = DensityUtils.dpToPx(context, 65F);
                RelativeLayout itemLayout = new RelativeLayout(context);
                RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(size, size);
                itemLayout.setLayoutParams(itemLayoutParams);
                GradientDrawableBuilder builder = new GradientDrawableBuilder();
                builder.setCornerRadius(radius);
                builder.setColor(0x33FFFFFF);
                builder.applyTo(itemLayout);
                RoundImageView image = new RoundImageView(context, 2);
                image.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                itemLayout.addView(image);
                return itemLayout;
            }

            @Override
            protected Object getEmptyLayout() {
                return null;
            }
        };
        // Here refreshTopicVisibility works on the intent's room, and does nothing if there is
        // none. loadRoomInfo runs it again on the fetched room.
        coverRecycler.setAdapter(coverAdapter);
        refreshTopicVisibility();
        loadRoomInfo();
    }
    /**
     * Crops the picked images and starts a COS upload for every cropped file without waiting for
     * the others. Once all uploads report success, it saves them as the room's cover list through
     * submitOrder.
     */
    private void uploadCoverImages(final List<String> images) {
        // A null or empty pick only clears any loading dialog.
        if(images == null || images.size() == 0) {
            DialogHelper.hideProgressDialog();
            return;
        }
        RaCropMultipleSquareActivity.startWithDefaultRatio(activity, images, new RaCropMultipleSquareActivity.CropResultListener() {
            @Override
            public void onResult(ArrayList<String> resultImages) {
                DialogHelper.showLoadingWithCancel(activity, "Loading...", false);
                // URLs are collected in the order their uploads finish, which can differ from the
                // crop order. Completion is detected when the count equals size, so a single
                // failed upload means submitOrder is never called for the batch.
                final List<String> imagesUrls = new ArrayList<String>();
                final int size = resultImages.size();
                for (int i = 0; i < size; i++) {
                    COSClient.getInstance().uploadImage(resultImages.get(i), new COSUploadListener() {
                        @Override
                        public void upLoadSuccess(String url) {
                            imagesUrls.add(url);
                            if(imagesUrls.size() == size) {
                                // Joins the URLs with commas and no trailing comma. For example,
                                // ["u1", "u2"] becomes "u1,u2", the same format loadRoomInfo
                                // splits on.
                                StringBuilder builder = new StringBuilder();
                                if(imagesUrls.size() > 0) {
                                    for (int m = 0; m < imagesUrls.size(); m++) {
                                        if (m == imagesUrls.size() - 1) {
                                            builder.append(imagesUrls.get(m));
                                        } else {
                                            builder.append(imagesUrls.get(m));
                                            builder.append(",");
                                        }
                                    }
                                }

                                final String imageUrls = builder.toString();
                                // submitOrder gets the joined images and null in the video slot.
                                // It also gets the room's current title, tag id, notice and
                                // country code.
                                IChatRoomServiceImpl.getInstance().submitOrder(roomInfo.getCrId(), imageUrls, null, roomInfo.getRoomTitle(), roomInfo.getTagId(), roomInfo.getRoomAffiche(),roomInfo.getCountryCode(),new ResultCallback<Long>() {
                                    @Override
                                    public void onSuccess(Long saveEnterModel) {
                                        DialogHelper.hideProgressDialog();
                                        if(saveEnterModel == null) return;
                                        // The Long result is compared as a string. Code 1 replaces
                                        // the strip with the new URLs plus the camera tile and
                                        // stores them as roomIcon2. Code 12 reports a video still
                                        // under review, and 5, 2, 3 and 7 map to their own
                                        // messages. Codes 0, 10, 6 and 13 show the raw code, and
                                        // others are ignored.
                                        switch (saveEnterModel + "") {
                                            case "1":
                                                List<Object> data = new ArrayList<Object>();
                                                data.addAll(imagesUrls);
                                                data.add(-1);
                                                coverAdapter.setList(data);
                                                roomInfo.setRoomIcon2(imageUrls);
                                                notifyRoomChanged();
                                                break;
                                            case "0":
                                            case "10":
                                            case "6":
                                            case "13":
                                                showShortToast("error:" + saveEnterModel);
                                                break;
                                            case "12":
                                                showToast(activity.getString(R.string.video_posted_is_still_under_review),Toast.LENGTH_LONG);
                                                break;
                                            case "5":
                                                showToastById(R.string.Image_detection_failed);
                                                break;

                                            case "2":
                                                showToastById(R.string.login_again);
                                                break;
                                            case "3":
                                                showToastById(R.string.Insufficient_permissions);
                                                break;
                                            case "7":
                                                showShortToast(activity.getString(R.string.you_can_change_country_setting_every_30_days));
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        DialogHelper.hideProgressDialog();
                                    }
                                });


                            }
                        }

                        // A file that cannot be read, or that fails to upload, stops the batch:
                        // the count never reaches size, so nothing is submitted.
                        @Override
                        public void fileCannotRead() {
                            showShortToast(getString(R.string.file_is_not_available));
                            DialogHelper.hideProgressDialog();
                        }

                        @Override
                        public void upLoadFailed(String file) {
                            showShortToast(getString(R.string.tips_uploading_failed));
                            DialogHelper.hideProgressDialog();
                        }

                        @Override
                        public void onProgress(long total, long progress) {

                        }
                    });
                }
            }
        });
    }
    /**
     * Fetches the room by its id, as text, through closeRoom, and rebuilds the screen from the
     * returned room, which replaces roomInfo.
     */
    private void loadRoomInfo() {
        DialogHelper.showLoading(activity, "Loading...");
        IChatRoomServiceImpl.getInstance().closeRoom(roomCrId + "", new ResultCallback<ChatRoomInfoDomain>() {
            @Override
            public void onSuccess(ChatRoomInfoDomain chatRoom) {
                DialogHelper.hideProgressDialog();
                // From here on every handler edits this fetched object, not the one from the
                // intent.
                roomInfo = chatRoom;
                refreshTopicVisibility();
                List<Object> images = new ArrayList<Object>();
                // The strip shows a video's first-frame icon if a video is set, otherwise the
                // comma-separated roomIcon2 list, otherwise the single roomImage. For roomIcon2
                // "a,b" the list is ["a", "b", -1]. The camera tile is appended in every case.
                if(!TextUtils.isEmpty(chatRoom.getRoomVideo())) {
                    images.add(chatRoom.getRoomVideoFirstFrameIco());
                } else if(!TextUtils.isEmpty(chatRoom.getRoomIcon2())) {
                    images.addAll(Arrays.asList(chatRoom.getRoomIcon2().split(",")));
                } else if(!TextUtils.isEmpty(chatRoom.getRoomImage())) {
                    images.add(chatRoom.getRoomImage());
                }
                images.add(-1);
                coverAdapter.setList(images);
                titleText.setText(chatRoom.getRoomTitle());
                noticeText.setText(chatRoom.getRoomAffiche());
                vipCostText.setText(String.valueOf(chatRoom.getFee()));
                diceCountText.setText(String.valueOf(chatRoom.getSieveNumber()));
                // The mic label shows the number for the show type: 5 for group, 9 for common, 12
                // for topic and 0 for any other.
                micCountText.setText(String.valueOf(showTypeToCode(chatRoom.getShowType())));
                welcomeWordText.setText(chatRoom.getWelcomeMsg());
                // The topic cover is loaded at 108 by 65, the same size used after a new upload.
                ImageLoader.getInstance().loadCosImageDefault(activity,108,65,chatRoom.getTopicCustomUrl(), topicCoverImage);

            }

            // A failed fetch keeps whatever roomInfo and labels were there before and only shows
            // "fail".
            @Override
            public void onError(Exception e) {
                DialogHelper.hideProgressDialog();
                showShortToast("fail");
            }
        });
    }

    /**
     * Choice dialog shared by two rows. Type 1 picks the dice count from a server list and saves
     * it with getSignInDays. Type 2 picks a mic mode from 5, 9 or 12 and saves it as a show type
     * with saveRoom. The chosen value stays in selectedValue until OK is pressed.
     */
    private class SwitchDialog extends BaseDialog {
        private TextView titleText;
        private RecyclerView optionList;
        private TextView cancelText;
        private TextView okText;
        private EmptyAwareListAdapter dialogAdapter;
        /**
         * 0 means nothing is chosen, and OK ignores any value that is not positive.
         */
        private int selectedValue = 0;
        private final int dialogType;

        public SwitchDialog(Context context,int type) {
            super(context);
            dialogType = type;
        }

        /**
         * Sets up the vertical list with 20dp between items and none after the last, and binds
         * each option with its selected state. It then loads the options for the dialog type and
         * preselects the room's current value.
         */
        private void initOptionList() {
            optionList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            optionList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = parent.getChildAdapterPosition(view);
                    if(position < parent.getAdapter().getItemCount() - 1) {
                        outRect.bottom = DensityUtils.dpToPx(context, 20F);
                    }
                }
            });
            dialogAdapter = new EmptyAwareListAdapter(context) {
                @Override
                protected void bindItem(ViewHolder itemViewHolder, Object item, int position) {
                    // Options are DiceNumBean objects in type 1 and Integers in type 2, and the
                    // cast follows dialogType.
                    ItemView itemView = (ItemView) itemViewHolder.getItemView();
                    if(dialogType ==1){
                        final int sieveNumber = ((IChatRoomService.DiceNumBean) item).getSieveNumber();
                        itemView.labelText.setText(String.valueOf(sieveNumber));
                        itemView.setSelected(sieveNumber == selectedValue);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View patchedView) {
                                // A tap only updates selectedValue and rebinds all rows, so any
                                // row whose value matches is drawn as selected.
                                selectedValue = sieveNumber;
                                notifyDataSetChanged();
                            }
                        });
                    }else if(dialogType == 2){
                        final Integer model = (Integer) item;
                        itemView.labelText.setText(String.valueOf(model));
                        // Comparing an Integer with an int unboxes the Integer, so this is a
                        // numeric comparison, not a reference check.
                        itemView.setSelected(model == selectedValue);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View patchedView) {
                                selectedValue = model;
                                notifyDataSetChanged();
                            }
                        });
                    }
                }

                @Override
                protected Object getItemLayout() {
                    return new ItemView(context);
                }

                @Override
                protected Object getEmptyLayout() {
                    return null;
                }
            };
            optionList.setAdapter(dialogAdapter);
            if(dialogType == 2){
                // Preselects the current mode's number. An unknown show type gives 0, so nothing
                // is marked.
                selectedValue = showTypeToCode(roomInfo.getShowType());
                titleText.setText(R.string.MIC_mode);
                List<Object> onlineUsers = new ArrayList<Object>();
                onlineUsers.add(5);
                onlineUsers.add(9);
                onlineUsers.add(12);
                dialogAdapter.setList(onlineUsers);
            }else if(dialogType == 1){
                // Preselects the room's current dice count, while the options themselves arrive
                // asynchronously.
                selectedValue = roomInfo.getSieveNumber();
                titleText.setText(R.string.The_number_of_dice_thrown);
                IChatRoomServiceImpl.getInstance().getDiceResults(new ResultCallback<List<IChatRoomService.DiceNumBean>>() {
                    @Override
                    public void onSuccess(List<IChatRoomService.DiceNumBean> model) {
                        // Skips the update when the dialog was closed before the list arrived.
                        if(!isShowing()) return;
                        dialogAdapter.setList(model);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
            }

        }
        /**
         * Cancel only closes the dialog, while OK saves according to dialogType.
         */
        private void bindActions() {
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View patchedView) {
                    dismiss();
                }
            });
            okText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View patchedView) {
                    // Nothing is sent until an option has been chosen or preselected.
                    if(selectedValue > 0) {
                        if(dialogType == 2){
                            // Converts 5, 9 or 12 back to "group", "common" or "topic". In type 2
                            // only those three options exist, and 0 is filtered out above, so a
                            // null show type is never sent from here.
                            final String showType = codeToShowType(selectedValue);
                            DialogHelper.showLoading(activity, "Loading...");
                            final String old = roomInfo.getShowType();
                            roomInfo.setShowType(showType);
                            IChatRoomServiceImpl.getInstance().saveRoom(roomInfo, new ResultCallback<Long>() {
                                @Override
                                public void onSuccess(Long aLong) {
                                    DialogHelper.hideProgressDialog();
                                    // On success the topic row follows the new mode and the label
                                    // is refreshed, and then both the dialog and the whole
                                    // activity close. On failure the old show type goes back into
                                    // roomInfo.
                                    if(aLong != null && aLong == 1) {
                                        if(showType.equals("topic")) topicLayout.setVisibility(View.VISIBLE);
                                        else topicLayout.setVisibility(View.GONE);
                                        micCountText.setText(String.valueOf(showTypeToCode(showType)));
                                        notifyRoomChanged();
                                        showToast("success");
                                        dismiss();
                                        finish();
                                    } else {
                                        roomInfo.setShowType(old);
                                        showToast("error:" + aLong);
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    DialogHelper.hideProgressDialog();
                                }
                            });
                        }else if(dialogType == 1){
                            DialogHelper.showLoading(activity, "Loading...");
                            // The dice count is sent with getSignInDays together with the room id.
                            // roomInfo and the label change only after a response of 1.
                            IChatRoomServiceImpl.getInstance().getSignInDays(roomInfo.getCrId(), selectedValue, new ResultCallback<Integer>() {
                                @Override
                                public void onSuccess(Integer response) {
                                    DialogHelper.hideProgressDialog();
                                    if(response != 1){
                                        showToast("error:" + response);
                                    }else{
                                        diceCountText.setText(String.valueOf(selectedValue));
                                        showToast("success");
                                        roomInfo.setSieveNumber(selectedValue);
                                        dismiss();
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    DialogHelper.hideProgressDialog();

                                }
                            });
                        }
                    }
                }
            });
        }

        /**
         * Runs once the content view exists. It binds the views and paints the dark background
         * with 15dp corners, then builds the list and wires the buttons.
         */
        @Override
        protected void onInitView(View view) {
            titleText = (TextView) view.findViewById(R.id.titleTV);
            optionList = (RecyclerView) view.findViewById(R.id.optionList);
            cancelText = (TextView) view.findViewById(R.id.cancelTV);
            okText = (TextView) view.findViewById(R.id.okTV);
            int radius = DensityUtils.dpToPx(context, 15F);
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setColor(Color.parseColor("#323249"));
            builder.setCornerRadius(radius);
            builder.applyTo(view);
            initOptionList();
            bindActions();
        }

        /**
         * Content comes from a layout resource here, while LockOptionsDialog returns a View it
         * builds itself; createContent overrides in this file return either form.
         */
        @Override
        protected Object createContent() {
            return R.layout.dialog_room_switch_black;
        }

        /**
         * The dialog is 300dp wide with wrapped height, centered, and uses the AnimCenter
         * animation. The other two dialogs use the same settings.
         */
        @Override
        protected void applyConfig(DialogConfig config) {
            config.width = DensityUtils.dpToPx(context, 300F);
            config.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.animationStyle = R.style.AnimCenter;
            config.gravity = Gravity.CENTER;
        }

        /**
         * Row view built in code. It holds the option label at the start edge and a 16dp square
         * marker at the end edge, each with a 25dp margin; setSelected repaints the marker.
         */
        class ItemView extends RelativeLayout {
            private TextView labelText;
            private View dividerView;
            private RelativeLayout.LayoutParams itemParams;

            public ItemView(Context context) {
                super(context);
                itemParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                setLayoutParams(itemParams);
                // itemParams is reused to hold three separate LayoutParams objects in turn: the
                // row's own, then the label's, then the marker's.
                itemParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemParams.setMarginStart(DensityUtils.dpToPx(context, 25F));
                itemParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                TextViewBuilder builder = new TextViewBuilder();
                builder.setContext(context);
                builder.setTextColor(Color.WHITE);
                builder.setTextSize(15);
                builder.setLayoutParams(itemParams);
                labelText = builder.build();
                addView(labelText);
                dividerView = new View(context);
                int dividerSize = DensityUtils.dpToPx(context, 16F);
                itemParams = new RelativeLayout.LayoutParams(dividerSize, dividerSize);
                itemParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                itemParams.setMarginEnd(DensityUtils.dpToPx(context, 25F));
                dividerView.setLayoutParams(itemParams);
                addView(dividerView);
            }

            /**
             * Repaints only the marker: a white 0.5dp outline with 8dp corners, plus, when
             * selected, a filled white square inset 4.5dp on every side. It does not call the View
             * method it overrides.
             */
            @Override
            public void setSelected(boolean selected) {
                GradientDrawableBuilder builder = new GradientDrawableBuilder();
                builder.setStrokeColor(Color.WHITE);
                builder.setCornerRadius(DensityUtils.dpToPx(context, 8F));
                builder.setStrokeWidth(DensityUtils.dpToPx(context, 0.5F));
                GradientDrawable drawable = builder.build();
                if(selected) {
                    Drawable[] drawables = new Drawable[2];
                    drawables[0] = drawable;
                    builder = new GradientDrawableBuilder();
                    builder.setCornerRadius(DensityUtils.dpToPx(context, 8F));
                    builder.setColor(Color.WHITE);
                    drawables[1] = builder.build();
                    LayerDrawable layerDrawable = new LayerDrawable(drawables);
                    int layerMargin = DensityUtils.dpToPx(context, 4.5F);
                    // For example, the marker is 16dp, so the inner fill is 16 − 2 × 4.5 = 7dp
                    // square.
                    layerDrawable.setLayerInset(1, layerMargin, layerMargin, layerMargin, layerMargin);
                    dividerView.setBackground(layerDrawable);
                } else {
                    dividerView.setBackground(drawable);
                }
            }
        }
    }
    /**
     * Maps a mic-mode number to its show type; any other number gives null.
     */
    private String codeToShowType(int code){
        String showType = null;
        switch (code){
            case 5:
                showType = "group";
                break;
            case 9:
                showType = "common";
                break;
            case 12:
                showType = "topic";
                break;
        }
        return showType;
    }

    /**
     * Inverse mapping. Unknown strings such as "meeting" give 0. Switching on a String requires a
     * non-null argument.
     */
    private int showTypeToCode(String code){
        int showType = 0;
        switch (code){
            case "group":
                showType = 5;
                break;
            case "common":
                showType = 9;
                break;
            case "topic":
                showType = 12;
                break;
        }
        return showType;
    }
    /**
     * Options for a private room. The user can go to PasswordDialog to change the password, or
     * remove the lock by saving an empty encoded password with the private flag cleared. The
     * layout is built in code by createContent.
     */
    private class LockOptionsDialog extends BaseDialog {
        public LockOptionsDialog(Context context) {
            super(context);
        }

        @Override
        protected void onInitView(View view) {
            // Children are read by index in the order createContent adds them: description,
            // change-password button, unlock button.
            LinearLayout container = (LinearLayout) view;
            TextView descTV = (TextView) container.getChildAt(0);
            TextView modifyPasswordTV = (TextView) container.getChildAt(1);
            TextView unlockTV = (TextView) container.getChildAt(2);
            // The unlock button is enabled only while the room is marked private.
            unlockTV.setEnabled(roomInfo != null && roomInfo.getIsPrivateRoom() == 1);
            descTV.setText(R.string.room_locked_input_password_to_enter);
            modifyPasswordTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new PasswordDialog(context).show();
                    dismiss();
                }
            });
            unlockTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlock works on roomInfo directly. The password becomes PasswordEncoder's
                    // encoding of the empty string and the private flag becomes 0, and then the
                    // whole room is saved.
                    final int old = roomInfo.getIsPrivateRoom();
                    roomInfo.setRoomPwd(PasswordEncoder.encode(""));
                    roomInfo.setIsPrivateRoom(0);
                    IChatRoomServiceImpl.getInstance().saveRoom(roomInfo, new ResultCallback<Long>() {
                        @Override
                        public void onSuccess(Long aLong) {
                            if(aLong != null && aLong.intValue() == 1) {
                                showToast(LockOptionsDialog.this.getOuter().getString(R.string.unlocked_successfully));
                                // On success, event 2002 is posted carrying the room's
                                // free-microphone value. notifyRoomChanged posts the same code
                                // without that value.
                                MessageEvent event = new MessageEvent(2002);

                                event.setEventInt(roomInfo.getFreeMicrophone());
                                EventBus.getDefault().post(event);
                                showToast("success");
                                dismiss();
                            } else {
                                showToast("fail:" + aLong);
                                // A failure or an error puts the old private flag back into
                                // roomInfo.
                                roomInfo.setIsPrivateRoom(old);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                            roomInfo.setIsPrivateRoom(old);
                        }
                    });
                }
            });
        }

        /**
         * Builds a 300dp vertical container with a dark background and 15dp corners. It adds three
         * text views in a fixed order that onInitView reads back by index; onInitView also sets
         * the description text later.
         */
        @Override
        protected Object createContent() {
            LinearLayout container = new LinearLayout(context);
            container.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(context, 300F), ViewGroup.LayoutParams.WRAP_CONTENT));
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.CENTER_HORIZONTAL);
            container.setPadding(0, 0, 0, DensityUtils.dpToPx(context, 5F));
            GradientDrawableBuilder gradientBuilder = new GradientDrawableBuilder();
            gradientBuilder.setCornerRadius(DensityUtils.dpToPx(context, 15F));
            gradientBuilder.setColor(Color.parseColor("#323249"));
            gradientBuilder.applyTo(container);


            LinearLayout.LayoutParams descTvLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int space = DensityUtils.dpToPx(context, 25F);
            descTvLP.rightMargin = descTvLP.leftMargin = descTvLP.topMargin = space;
            TextViewBuilder builder = new TextViewBuilder();
            builder.setContext(context);
            builder.setLayoutParams(descTvLP);
            builder.setTextSize(15);
            builder.setTextColor(Color.WHITE);
            container.addView(builder.build());

            LinearLayout.LayoutParams modifyPasswordLP = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 250F), DensityUtils.dpToPx(context, 50F));
            modifyPasswordLP.topMargin = DensityUtils.dpToPx(context, 20F);
            builder = new TextViewBuilder();
            builder.setContext(context);
            builder.setLayoutParams(modifyPasswordLP);
            builder.setGravity(Gravity.CENTER);
            builder.setTextColor(Color.WHITE);
            builder.setTextSize(15);
            TextView modifyPasswordTV = builder.build();
            modifyPasswordTV.setText(R.string.correct_password);
            gradientBuilder = new GradientDrawableBuilder();
            gradientBuilder.setCornerRadius(DensityUtils.dpToPx(context, 25F));
            // The change-password button gets a two-color start-to-end gradient with 25dp corners.
            // The unlock button below has no background set here.
            gradientBuilder.setOrientation(GradientDrawableBuilder.Gravity.START_END);
            gradientBuilder.setColors(new int[]{Color.parseColor("#B83AF3"), Color.parseColor("#8C46F7")});
            gradientBuilder.applyTo(modifyPasswordTV);
            container.addView(modifyPasswordTV);


            LinearLayout.LayoutParams unlockTvLP = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 250F), DensityUtils.dpToPx(context, 50F));
            builder = new TextViewBuilder();
            builder.setContext(context);
            builder.setLayoutParams(unlockTvLP);
            builder.setGravity(Gravity.CENTER);
            builder.setTextColor(Color.WHITE);
            builder.setTextSize(15);
            TextView unlockTV = builder.build();
            unlockTV.setText(R.string.cancel_password);
            container.addView(unlockTV);
            return container;
        }

        @Override
        protected void applyConfig(DialogConfig config) {
            config.width = DensityUtils.dpToPx(context, 300F);
            config.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.animationStyle = R.style.AnimCenter;
            config.gravity = Gravity.CENTER;
        }

        /**
         * Gives the inner callbacks a direct reference to the enclosing activity for string
         * lookups.
         */
        final RaRoomSettingActivity getOuter() {
            return RaRoomSettingActivity.this;
        }
    }

    /**
     * Posts event code 2002 on the default EventBus with no extra value. It is called after most
     * successful changes on this screen.
     */
    public void notifyRoomChanged() {
        MessageEvent event = new MessageEvent(2002);
        EventBus.getDefault().post(event);
    }
    /**
     * Opens this screen with the room in the "roomInfoDomain" extra that onCreate reads. No
     * "chatroomcrid" extra is set, so the room's own crId is used.
     */
    public static void start(Context context, ChatRoomInfoDomain roomInfoDomain) {
        Intent starter = new Intent(context, RaRoomSettingActivity.class);
        starter.putExtra("roomInfoDomain", roomInfoDomain);
        context.startActivity(starter);
    }
    /**
     * Uploads a picked cover video to COS. When a URL comes back, it saves that URL as the room's
     * video through submitOrder, with null for the images.
     */
    private void uploadVideo4(final String videoPath){
        DialogHelper.showLoadingWithCancel(this,activity.getString(R.string.share_song_music_loading),false);
        COSClient.getInstance().uploadVideo(videoPath, new COSUploadListener() {
            @Override
            public void fileCannotRead() {
                showShortToast(activity.getString(R.string.edit_info_upload_failure));
                DialogHelper.hideProgressDialog();
            }

            @Override
            public void upLoadFailed(String s) {
                showShortToast(activity.getString(R.string.edit_info_upload_failure));
                DialogHelper.hideProgressDialog();
            }

            @Override
            public void onProgress(long l, long l1) {

            }

            @Override
            public void upLoadSuccess(String url) {
                DialogHelper.hideProgressDialog();
                // A null URL is reported as an upload failure, and nothing is submitted.
                if(url != null){
                    showShortToast(activity.getString(R.string.edit_info_upload_success));
                    // Uses the same result codes and messages as the image submitOrder in
                    // uploadCoverImages; only what code 1 stores is different.
                    IChatRoomServiceImpl.getInstance().submitOrder(roomInfo.getCrId(),null , url, roomInfo.getRoomTitle(), roomInfo.getTagId(), roomInfo.getRoomAffiche(),roomInfo.getCountryCode(),new ResultCallback<Long>() {
                        @Override
                        public void onSuccess(Long saveEnterModel) {
                            DialogHelper.hideProgressDialog();
                            if(saveEnterModel == null) return;
                            switch (saveEnterModel + "") {
                                // Code 1 briefly shows the local video path next to the camera
                                // tile and stores the uploaded URL as roomVideo. It then reloads
                                // the room, which replaces the strip with the video's first-frame
                                // icon.
                                case "1":
                                    List<Object> data = new ArrayList<Object>();
                                    data.add(videoPath);
                                    data.add(-1);
                                    coverAdapter.setList(data);
                                    roomInfo.setRoomVideo(url);
                                    loadRoomInfo();
                                    break;
                                case "0":
                                case "10":
                                case "6":
                                case "13":
                                    showShortToast("error:" + saveEnterModel);
                                    break;
                                case "12":
                                    showToast(activity.getString(R.string.video_posted_is_still_under_review),Toast.LENGTH_LONG);
                                    break;
                                case "5":
                                    showToastById(R.string.Image_detection_failed);
                                    break;

                                case "2":
                                    showToastById(R.string.login_again);
                                    break;
                                case "3":
                                    showToastById(R.string.Insufficient_permissions);
                                    break;
                                case "7":
                                    showShortToast(activity.getString(R.string.you_can_change_country_setting_every_30_days));
                                    break;
                                default:
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            DialogHelper.hideProgressDialog();
                        }
                    });
                    DialogHelper.hideProgressDialog();
                }else{
                    showShortToast(activity.getString(R.string.edit_info_upload_failure));
                }
            }
        });}

    /**
     * Handles the picker results. Images go to the crop-and-upload flow, while a video must be 2
     * to 5 whole seconds long before it is uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and missing result data are ignored.
        if(resultCode == Activity.RESULT_OK && data != null) {
            if(requestCode == requestPickCover) {
                List<String> images = Matisse.obtainPathResult(data);
                uploadCoverImages(images);
            } else if(requestCode == requestPickVideo) {
                // Only the first picked path is used.
                if(Matisse.obtainPathResult(data) != null && Matisse.obtainPathResult(data).size() > 0) {
                    List<String> paths = Matisse.obtainPathResult(data);
                    String videoPath = paths.get(0);
                    int seconds = 0;
                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(videoPath);
                        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        // The duration metadata is in milliseconds and is reduced by integer
                        // division. For example, 5900 ms gives 5 and is accepted, while 1999 ms
                        // gives 1 and 6000 ms gives 6, both rejected. A missing or unreadable
                        // duration throws and leaves seconds at 0, so that video is rejected.
                        seconds = Integer.parseInt(duration) / 1000;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(seconds < 2 || seconds > 5) {
                        showShortToast(activity.getString(R.string.The_video_length_must_be_between_2s_5s));
                    } else {
                        uploadVideo4(videoPath);
                    }
                }
            }
        }
    }
    /**
     * Shows the topic row only for the "topic" show type, and hides the fee, VIP-member and notice
     * rows for "meeting". Nothing in this class makes those three rows visible again, so once
     * hidden they stay hidden for this activity.
     */
    private void refreshTopicVisibility(){
        if(roomInfo == null) return;
        String showType = roomInfo.getShowType();
        if("topic".equals(showType)){
            topicLayout.setVisibility(View.VISIBLE);
        }else{
            topicLayout.setVisibility(View.GONE);
        }
        if("meeting".equals(showType)){
            vipCostLayout.setVisibility(View.GONE);
            vipMembersLayout.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Sets a new six-character password in two saves. The first save clears the lock, and the
     * second saves the room again as private with the encoded new password.
     */
    private class PasswordDialog extends BaseDialog {
        private EditText inputEdit;
        private TextView cancelText;
        private TextView okText;

        public PasswordDialog(Context context) {
            super(context);
        }

        /**
         * Binds the input and the buttons, paints the dialog dark with 15dp corners and the input
         * darker with 25dp corners, then wires the buttons.
         */
        @Override
        protected void onInitView(View view) {
            inputEdit = (EditText) view.findViewById(R.id.inputET);
            cancelText = (TextView) view.findViewById(R.id.cancelTV);
            okText = (TextView) view.findViewById(R.id.okTV);
            int radius = DensityUtils.dpToPx(context, 15F);
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setColor(Color.parseColor("#323249"));
            builder.setCornerRadius(radius);
            builder.applyTo(view);
            int inputRadius = DensityUtils.dpToPx(context, 25F);
            builder = new GradientDrawableBuilder();
            builder.setColor(Color.parseColor("#111125"));
            builder.setCornerRadius(inputRadius);
            builder.applyTo(inputEdit);
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View patchedView) {
                    dismiss();
                }
            });
            okText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View patchedView) {
                    // Empty input is ignored without a message. The length check runs on the
                    // trimmed text, so "123456 " passes while six spaces become "" and get the
                    // must-be-six toast. The characters themselves are not checked.
                    if(!TextUtils.isEmpty(inputEdit.getText())) {
                        final String password = inputEdit.getText().toString().trim();
                        if(password.length() != 6) {
                            showToast(PasswordDialog.this.getOuter().activity.getString(R.string.must_6_digit_pwd));
                            return;
                        }
                        DialogHelper.showLoading(context, "Loading...");
                        // Clear the lock first, then save the room again with the new password
                        final int old = roomInfo.getIsPrivateRoom();
                        // old and oldPwd keep the state from before the first save, so a failed
                        // first save can put both back.
                        final String oldPwd = roomInfo.getRoomPwd();
                        roomInfo.setRoomPwd(PasswordEncoder.encode(""));
                        roomInfo.setIsPrivateRoom(0);
                        IChatRoomServiceImpl.getInstance().saveRoom(roomInfo, new ResultCallback<Long>() {
                            @Override
                            public void onSuccess(Long aLong) {
                                if(aLong != null && aLong.intValue() == 1) {
                                    // This old shadows the outer one and is read after the first
                                    // save has cleared the flag, so it holds 0. A failed second
                                    // save therefore restores 0, which leaves roomInfo unlocked.
                                    final int old = roomInfo.getIsPrivateRoom();
                                    roomInfo.setRoomPwd(PasswordEncoder.encode(password));
                                    roomInfo.setIsPrivateRoom(1);
                                    IChatRoomServiceImpl.getInstance().saveRoom(roomInfo, new ResultCallback<Long>() {
                                        @Override
                                        public void onSuccess(Long aLong) {
                                            DialogHelper.hideProgressDialog();
                                            if(aLong != null && aLong.intValue() == 1) {
                                                showToast(PasswordDialog.this.getOuter().getString(R.string.locked_successfully));
                                                notifyRoomChanged();
                                            } else {
                                                // A failed second save shows the lock tip in mode 2,
                                                // which links to the lock purchase screen. The
                                                // dialog closes in either case.
                                                new RoomLockTipPop(activity, 2, new RoomLockTipPop.OnConfirmListener() {
                                                    @Override
                                                    public void onConfirm() {
                                                        RaRoomLockPurchaseActivity.start(activity, roomInfo.getCrId());
                                                    }
                                                }).show();
                                                roomInfo.setIsPrivateRoom(old);
                                            }
                                            dismiss();
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            e.printStackTrace();
                                            DialogHelper.hideProgressDialog();
                                            roomInfo.setIsPrivateRoom(old);
                                        }
                                    });

                                } else {
                                    // If the first save fails, the previous password and private
                                    // flag both go back into roomInfo.
                                    DialogHelper.hideProgressDialog();
                                    roomInfo.setRoomPwd(oldPwd);
                                    roomInfo.setIsPrivateRoom(old);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                                DialogHelper.hideProgressDialog();
                                roomInfo.setRoomPwd(oldPwd);
                                roomInfo.setIsPrivateRoom(old);
                            }
                        });
                    }
                }
            });
        }

        /**
         * The layout resource must contain inputET, cancelTV and okTV, which onInitView looks up
         * by id.
         */
        @Override
        protected Object createContent() {
            return R.layout.dialog_edit_room_password_black;
        }

        @Override
        protected void applyConfig(DialogConfig config) {
            config.width = DensityUtils.dpToPx(context, 300F);
            config.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.animationStyle = R.style.AnimCenter;
            config.gravity = Gravity.CENTER;
        }

        final RaRoomSettingActivity getOuter() {
            return RaRoomSettingActivity.this;
        }
    }
}
