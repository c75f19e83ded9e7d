package com.evmedor.raha.activity.ipresenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaCropMultipleSquareActivity;
import com.evmedor.raha.activity.dialog.GiftBoxAwardDialog;
import com.evmedor.raha.activity.dialog.GiftBoxKingDialog;
import com.evmedor.raha.d.ActionCallback;
import com.evmedor.raha.d.BoxGiftShowListener;
import com.evmedor.raha.d.ResultCallback;
import com.evmedor.raha.d.a.BadWordFilter;
import com.evmedor.raha.domain.BannerDomain;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.domain.EnterEffectDomain;
import com.evmedor.raha.domain.GiftBannerBean;
import com.evmedor.raha.domain.HbGrabDomain;
import com.evmedor.raha.domain.LotteryRecordDomain;
import com.evmedor.raha.domain.SSChatRoomMemberModel;
import com.evmedor.raha.service.ChatRoomListener;
import com.evmedor.raha.service.callback.ChatRoomView;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.ExpressionViewLayout;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Presenter for the group room screen. It drives the message editor, invite dialog, PK timers,
 * room info, mic layout and the queued seat messages.
 */
public class GroupKRoomPresenter extends BasePresenter implements BoxGiftShowListener {

    public ChatRoomMessaePresenter messagePresenter;
    public Queue<GiftBannerBean> giftBannerQueue = new LinkedList<>();
    public Queue<LotteryRecordDomain> messageQueue = new LinkedList<>();
    public Queue<HbGrabDomain> giftQueue = new LinkedList<>();
    private boolean activityBusy = false;
    private ChatRoomListener roomService;
    private ChatRoomView roomView;
    private boolean chatPaused;
    public String roomId;
    public ChatRoomInfoDomain roomInfo;
    private ChatRoomInfo chatRoomInfo;
    public List<ChatRoomMsgDomain> msgList;
    private boolean autoAgreeMic;
    public boolean isChatEnabled;
    private GiftBoxKingDialog actionDialog;
    private GiftBoxAwardDialog awardDialog;
    private SSChatRoomMemberModel memberModel;
    private RoomMessageAdapter chatAdapter;
    private AlertDialog promptDialog;
    private ImageView iconView;

    private FrameLayout giftContainer;

    /**
     * Ticks every second, showing the time left until the next PK, and resets the mini PK view
     * when it runs out.
     */
    class PkCountDownTimer extends CountDownTimer {

        public PkCountDownTimer(long millisInFuture) {
            super(millisInFuture, 1000);
        }

        public void onTick(long millisUntilFinished) {
            // The "m:ss" pattern treats the remaining millis as a time, e.g. 75000 shows "1:15".
            // Minutes wrap at 60, so this fits countdowns under one hour.
            getRoomView().setNextPkCountDown(String.format(activity.getString(R.string.next_pk_countdown), new SimpleDateFormat("m:ss").format(millisUntilFinished)));
        }

        public void onFinish() {
            getRoomView().resetPkMini();
        }
    }

    /**
     * Ticks are ignored; only the end of the countdown matters.
     */
    class PkCountDownTimer2 extends CountDownTimer {

        public PkCountDownTimer2(long millisInFuture) {
            super(millisInFuture, 1000);
        }

        public void onTick(long millisUntilFinished) {
        }

        /**
         * State 2 keeps both the mini PK view and pkInfo. Any other state, or a null pkInfo,
         * resets the view and clears pkInfo.
         */
        public void onFinish() {
            if (pkInfo != null && pkInfo.getState() == 2) {
                return;
            }
            getRoomView().resetPkMini();
            pkInfo = null;
        }
    }



    public void showInviteDialog() {
        if (roomInfo != null) {
            IChatRoomServiceImpl.getInstance().getMessageCount(roomInfo.getCrId(), new ResultCallback<Long>() {

                @Override
                public void onSuccess(Long aLong) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.dialog_tran_30).show();
                    alertDialog.setContentView(R.layout.dialog_room_invite_way_chose);
                    // Only admin types 1 and 2 see the all-channel option.
                    if (getAdminType2() != 1 && getAdminType2() != 2) {
                        alertDialog.findViewById(R.id.groupAllChannel).setVisibility(View.GONE);
                    }
                    // both small backgrounds share one drawable
                    GradientDrawableBuilder builder = new GradientDrawableBuilder();
                    builder.setCornerRadius(MyUtils.dpToPx(15.0F));
                    builder.setColor(0x3AFFFFFF);
                    GradientDrawable viewSmallBgF = builder.build();
                    alertDialog.findViewById(R.id.viewSmallBgF).setBackground(viewSmallBgF);
                    alertDialog.findViewById(R.id.viewSmallBgAC).setBackground(viewSmallBgF);

                    // Each large background gets its own top-to-bottom gradient. They are not
                    // shared like the small ones.
                    GradientDrawableBuilder builder3 = new GradientDrawableBuilder();
                    builder3.setCornerRadius(MyUtils.dpToPx(15.0F));
                    builder3.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                    builder3.setColors(new int[]{0xFF947AFC, 0xFF4FD4FF});
                    builder3.applyTo(alertDialog.findViewById(R.id.viewBigBgAC));

                    GradientDrawableBuilder builder7 = new GradientDrawableBuilder();
                    builder7.setCornerRadius(MyUtils.dpToPx(15.0F));
                    builder7.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                    builder7.setColors(new int[]{0xFFF96DC3, 0xFFFCA678});
                    builder7.applyTo(alertDialog.findViewById(R.id.viewBigBgF));

                    TextView confirm = (TextView) alertDialog.findViewById(R.id.tvConfirmAC);
                    // The count is the price of this invite option: above zero shows the diamond
                    // amount, zero or less shows it as free.
                    if (aLong > 0) {
                        confirm.setText(aLong + "diamond");
                    } else {
                        confirm.setText("Free");
                    }
                    confirm.setOnClickListener(v -> {
                        alertDialog.dismiss();
                        IChatRoomServiceImpl.getInstance().addFriend(roomInfo.getCrId(), "", new ResultCallback<Long>() {
                            @Override
                            public void onSuccess(Long aLong) {
                                // Result codes: 1 is success, 4 is too frequent and 6 is
                                // insufficient funds. Any other code is shown as its raw number.
                                if (aLong == 1) {
                                    showToast(activity.getString(R.string.success));
                                } else if (aLong == 4) {
                                    showToast(activity.getString(R.string.frequent_operation));
                                } else if (aLong == 6) {
                                    showToast(activity.getString(R.string.not_sufficient_funds));
                                } else {
                                    showToast(aLong + "");
                                }
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
                    });
                    alertDialog.findViewById(R.id.tvConfirmF).setOnClickListener(v -> {
                        alertDialog.dismiss();
                        getRoomView().shareRoom();
                    });
                }

                @Override
                public void onError(Exception e) {

                }
            });

        }
    }

    public void resetPanel() {
        showAdminDialog(false);
    }

    public void startPkCountdown() {
        setMicControl(true, false, 0, 1);
    }

    public void setSending(boolean sending) {
        chatPaused = sending;
    }

    private EditText messageInput;
    private BaseDialog editDialog;
    private ImageView avatarView;

    public void openMessageEditor(String username) {
        // A muted room blocks only admin type 0. Any other admin type can still open the editor.
        if (getRoomInfo() != null && getRoomInfo().isMuted() && getRoomInfo().getAdminType() == 0) {
            showToast("the room be banned chat");
            return;
        }
        // If the editor is already open, a mention is inserted at the cursor without rebuilding
        // the dialog or rebinding listeners.
        if (editDialog != null && editDialog.isShowing() && !TextUtils.isEmpty(username)) {
            int i = messageInput.getSelectionStart();
            messageInput.getText().insert(i, "@" + username + " ");
            return;
        }
        // The dialog is built once and reused. Each later open resets the height to 45dp and binds
        // the listeners again.
        if (editDialog == null) {
            editDialog = new BaseDialog(activity, R.style.dialog_tran);
            editDialog.setContentView(R.layout.layout_room_editmess);
            editDialog.setCanceledOnTouchOutside(true);
            editDialog.setGravityByPosition(0);
            editDialog.setWidthRatio(0.0);
            editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        editDialog.setHeightDp(45.0F);
        editDialog.updateLayout();
        editDialog.show();
        messageInput = editDialog.findViewById(R.id.private_msg_content);
        messageInput.findFocus();
        messageInput.requestFocus();
        if (!TextUtils.isEmpty(username)) {
            int i = messageInput.getSelectionStart();
            messageInput.getText().insert(i, "@" + username + " ");
        }
        // The room send control stays disabled while the editor is open and is re-enabled only on
        // dismiss.
        roomView.setSendEnabled(false);
        editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                roomView.setSendEnabled(true);
            }
        });
        ImageView avatarImg = editDialog.findViewById(R.id.iv_sendavtar);
        ImageView emojiImg = editDialog.findViewById(R.id.iv_emoji);
        TextView sendTv = editDialog.findViewById(R.id.tv_send);
        ExpressionViewLayout expressionLayout = editDialog.findViewById(R.id.expresViewLayout);
        expressionLayout.setInputMes(messageInput);

        expressionLayout.setVisibility(View.GONE);
        emojiImg.setSelected(false);
        expressionLayout.setService(getCurrentUserId());
        expressionLayout.refresh();
        Sheng.getInstance().getCurrentUser();
        String urlOriginal = COSClient.pullSizeImagePath(activity, Sheng.getInstance().getCurrentUser().getProfilePath(), 50, 50);
        ImageLoader.getInstance().loadErrorImage(activity, urlOriginal, R.drawable.chat_avatar_default_ss, avatarImg);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Tapping the input returns to keyboard mode: 45dp height with the emoji panel hidden.
        messageInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.setHeightDp(45.0F);
                editDialog.updateLayout();
                emojiImg.setSelected(false);
                expressionLayout.setVisibility(View.GONE);
            }
        });
        emojiImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the emoji panel hides the keyboard first, then grows the dialog to 252dp
                // to make room for it.
                if (!expressionLayout.isShown()) {
                    MyUtils.hideSoftKeyboard(activity, messageInput);
                    editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    editDialog.setHeightDp(252.0F);
                    editDialog.updateLayout();
                    expressionLayout.setVisibility(View.VISIBLE);
                    emojiImg.setSelected(true);
                }
            }
        });
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = messageInput.getText().toString();
                // Whitespace-only text is not sent. A bad-word match keeps the dialog open and
                // leaves the text in place.
                if (msg.trim().length() > 0) {
                    if (BadWordFilter.containsBadWord(msg)) {
                        showToast(activity.getString(R.string.bad_word_match));
                        return;
                    }
                    // The dialog is dismissed before sending, and the input is cleared only after
                    // the send and subscribe calls.
                    if (editDialog != null) {
                        editDialog.dismiss();
                        messagePresenter.sendMessage(msg);
                        subscribeRoom();
                        messageInput.setText("");
                    }
                }
            }
        });
    }

    public void startNextPkTimer() {
        // Mode 2 fetches banner id 32; every other mode fetches 31.
        long specialBannerId = Sheng.getInstance().getMode() == 2 ? 32 : 31;
        AccountServiceImpl.getInstance().fetchLevelInfo(specialBannerId, new ResultCallback<List<BannerDomain>>() {

            @Override
            public void onSuccess(List<BannerDomain> bannerDomains) {
                if (bannerDomains != null) {
                    roomView.setRoomBannerView(bannerDomains);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    public void sendRoomNotice(String content, String channelName) {
        // The notice is skipped only when both values are empty. Either one alone is still queued.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(channelName)) {
            return;
        }
        EnterEffectDomain enterEffectDomain = new EnterEffectDomain(content, channelName, true);
        chatAdapter.enqueue(enterEffectDomain);
    }

    /**
     * The unlocked check is a fast exit. The check under the lock ensures only one caller sets
     * chatPaused and takes a message, so exactly one queued message is shown per pause.
     * setSending(false) must be called before the next one goes out.
     */
    public void sendNextQueuedMessage() {
        if (chatPaused) {
            return;
        }
        if (messageQueue.size() > 0) {
            synchronized (this) {
                if (chatPaused) {
                    return;
                }
                chatPaused = true;
            }
            // chatPaused stays true after polling, so the rest of the queue waits until the shown
            // message is done.
            LotteryRecordDomain tmpMsg = messageQueue.poll();
            roomView.setUserSeat(tmpMsg);
        }
    }

    public void refreshRoomView(int micType) {
        roomView.clearInput();
    }

    /**
     * 查询聊天室信息
     */
    public void fetchRoomInfo3() {
        // This needs a chat room with a room id. On failure or exception the cached info is left
        // unchanged.
        if (chatRoomInfo == null || chatRoomInfo.getRoomId() == null) {
            return;
        }
        NIMClient.getService(ChatRoomService.class).fetchRoomInfo(chatRoomInfo.getRoomId()).setCallback(new RequestCallback<ChatRoomInfo>() {
            @Override
            public void onSuccess(ChatRoomInfo roomInfo2) {
                // A null result falls back to the online count held in chatRoomInfo. roomInfo is
                // created if missing, so the view always receives non-null info.
                if (roomInfo2 != null) {
                    if (roomInfo != null) {
                        roomInfo.setOnlineNum(roomInfo2.getOnlineUserCount());
                    } else {
                        roomInfo = new ChatRoomInfoDomain();
                        roomInfo.setOnlineNum(roomInfo2.getOnlineUserCount());
                    }
                    roomView.onRoomInfoLoaded(roomInfo, 1);
                } else {
                    if (roomInfo != null) {
                        roomInfo.setOnlineNum(chatRoomInfo.getOnlineUserCount());
                    } else {
                        roomInfo = new ChatRoomInfoDomain();
                        roomInfo.setOnlineNum(chatRoomInfo.getOnlineUserCount());
                    }
                    roomView.onRoomInfoLoaded(roomInfo, 1);
                }
            }

            @Override
            public void onFailed(int i) {
            }

            @Override
            public void onException(Throwable throwable) {
            }
        });

    }

    public void selectImages(final List<String> path) {
        // The cropped paths go straight to uploadImages.
        RaCropMultipleSquareActivity.start(activity, path, 1.9722222F, paths -> uploadImages(paths));
    }

    public void kickMember2(final long targetUserId, final String targetAccId, final int micId, Handler handler) {
        IChatRoomServiceImpl.getInstance().reportRoom(targetUserId, roomId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                // Only a result of 1 kicks the member. Handler message 1 is sent before the chat
                // room kick and the listener callback.
                if (aLong != null && aLong.intValue() == 1) {
                    // 踢人
                    showToast("success");
                    if (handler != null) handler.sendEmptyMessage(1);
                    NIMClient.getService(ChatRoomService.class).kickMember(chatRoomInfo.getRoomId(), targetAccId, null);
                    roomService.onUserKicked(chatRoomInfo, targetAccId, micId);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
        // The mic leave does not wait for the report result. It runs whenever the target is found
        // on a mic, using the micId argument.
        int micIndex = findMicrophoneId(targetUserId);
        if (micIndex >= 0) {
            leaveMicCommon(micId, Sheng.getInstance().getCurrentUserLoginKey(), new ActionCallback() {
                @Override
                public void onAction() {

                }
            });
        }
    }

    /**
     * 清除聊天内容
     */
    public void clearChatMessages() {
        messagePresenter.clear();
    }

    public void sendEnterMessage(long userId) {
        // The message is sent only when the speaking mic id is positive. The action is "rh"
        // followed by the user id, e.g. user 42 gives "rh42".
        if (getRoomView().getSpeakingMicId() > 0) {
            sendMessageToUser("rh" + userId, getRoomView().getSpeakingMicId());
        }
    }

    public void sendMessageToUser(String action, int micId) {
        // An action equal to the current user's own account id is ignored.
        if (Sheng.getInstance().getCurrentUser().getAccId().equals(action)) {
            return;
        }
        roomService.onLeaveRoom(chatRoomInfo, action, micId);
    }

    @Override
    public void onChatMessage(String msg, int msgType, int userDiamondLvl) {
        sendRoomCommand(msg, msgType, userDiamondLvl, true);
    }

    public void refreshRoomLayout() {
        // Without room info the default layout 1 is used. "topic" and "audio_anime" map to 4,
        // "group" to 5 and "meeting" to 6.
        int micType = 1;
        if (getRoomInfo() != null) {
            if ("topic".equals(getRoomInfo().getShowType()) || "audio_anime".equals(getRoomInfo().getShowType())) {
                micType = 4;
            } else if ("group".equals(getRoomInfo().getShowType())) {
                micType = 5;
            } else if ("meeting".equals(getRoomInfo().getShowType())) {
                micType = 6;
            } else {
                micType = 1;
            }
        }
        // Layout 6 loads mic users through a separate meeting loader.
        if (micType != 6) {
            loadMicUsers(micType);
        } else {
            loadMeetingMicUsers();
        }
    }
}
