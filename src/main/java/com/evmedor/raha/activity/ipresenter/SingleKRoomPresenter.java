package com.evmedor.raha.activity.ipresenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaShareFriendActivity;
import com.evmedor.raha.activity.dialog.BroadcastDialog;
import com.evmedor.raha.activity.dialog.GiftDialog;
import com.evmedor.raha.activity.dialog.RoomTopicDialog;
import com.evmedor.raha.activity.dialog.SearchAccompDialog;
import com.evmedor.raha.core.DemandedSongManager;
import com.evmedor.raha.activity.dialog.SingleInviteDialog;
import com.evmedor.raha.activity.room.RaSingleKRoomActivity;
import com.evmedor.raha.adapter.ChatRoomMsgAdapter2;
import com.evmedor.raha.cache.NimUserCache;
import com.evmedor.raha.callback.KtvSongCallback;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CarEnterModel;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.domain.DemandedSongDomain;
import com.evmedor.raha.domain.EnterEffectDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.ChatRoomListener;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.EmojiTextView;
import com.evmedor.raha.widget.SingleRippleViewLayout;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Presenter of the private K room: one singer seat (the room's creator) and one boss seat. It
 * enters the IM room through its message presenter, keeps the two seats and the room info up to
 * date from the room's messages and notices, plays the entrance effects and opens the room's
 * dialogs.
 */
public class SingleKRoomPresenter extends BasePresenter {
    /** Message type of a room background change; only this room sends and reads it. */
    private static final int MSG_TYPE_ROOM_BG = 21;
    private static final int MSG_TYPE_GIFT = 8;

    public RaSingleKRoomActivity roomActivity;
    /** The IM room, known once it is entered. */
    public ChatRoomInfo chatRoomInfo;
    public UserDomain bossUser;
    public SingleRippleViewLayout bossRipple;
    /** The singer's seat. */
    public SingleRippleViewLayout RashangRipple;
    public SingleChatRoomMesPresenter chatMessagePresenter;

    private final ChatRoomListener chatService;
    private String roomId;
    private ChatRoomInfoDomain roomInfoDomain;
    private final RoomEnterAnimator enterAnimator = new RoomEnterAnimator(this);
    private boolean reloadData;
    /** Set from the room-mode notice: everybody but the owner is muted. */
    private boolean muteAll;
    private DemandedSongDomain currentSong;
    private int songPosition;
    private ChatRoomMsgDomain giftDomain;

    private LinearLayout vipEnterLayout;
    private EmojiTextView vipEnterNickTV;
    private ImageView vipEnterVipIV;
    private FrameLayout hyFrameLayout;
    private ImageView hyReturnHeadIV;
    private ImageView hyVipIV;
    private ImageView hyRemarkIV;
    private EmojiTextView hyNickNameTV;
    private FrameLayout highVipFL;

    public SingleKRoomPresenter(RaSingleKRoomActivity activity, ChatRoomListener chatService, String roomId) {
        super(activity);
        this.roomActivity = activity;
        this.chatService = chatService;
        this.roomId = roomId;
        chatMessagePresenter = new SingleChatRoomMesPresenter(activity);
        chatMessagePresenter.setSingleKRoomPresenter(this);
    }

    /**
     * Takes the views the room drives: the two seats and the entrance banners (normal vip,
     * "hy" remark and high vip).
     */
    public void bindViews(FrameLayout normalGiftLayout, RecyclerView micRecyclerView,
                          LinearLayout inRoomLayout, EmojiTextView inRoomNameView,
                          SingleRippleViewLayout singerRippleView, SingleRippleViewLayout bossRippleView,
                          LottieAnimationView giftFullLottieView, ImageButton micButton,
                          boolean isReloadData, ImageView inRoomVipView, FrameLayout inRoomVipYellowLayout,
                          ImageView inRoomVipHeadView, ImageView inRoomVipYellowVipView, ImageView inRoomVipVestView,
                          EmojiTextView inRoomNameYellowView, SVGAImageView svgaImageView,
                          FrameLayout highVipLayout, int roomThemeType, EmojiTextView singGiftResultView) {
        // the room's messages show in the list below the seats, as the room's theme shows them
        List<ChatRoomMsgDomain> messages = new ArrayList<>();
        ChatRoomMsgAdapter2 messageAdapter = new ChatRoomMsgAdapter2(roomActivity, messages, roomId);
        if (micRecyclerView.getLayoutManager() == null) {
            micRecyclerView.setLayoutManager(new LinearLayoutManager(roomActivity));
        }
        micRecyclerView.setAdapter(messageAdapter);
        chatMessagePresenter.setupList(micRecyclerView, messageAdapter, messages, roomThemeType);
        RashangRipple = singerRippleView;
        bossRipple = bossRippleView;
        reloadData = isReloadData;
        vipEnterLayout = inRoomLayout;
        vipEnterNickTV = inRoomNameView;
        vipEnterVipIV = inRoomVipView;
        hyFrameLayout = inRoomVipYellowLayout;
        hyReturnHeadIV = inRoomVipHeadView;
        hyVipIV = inRoomVipYellowVipView;
        hyRemarkIV = inRoomVipVestView;
        hyNickNameTV = inRoomNameYellowView;
        highVipFL = highVipLayout;
    }

    public void enterRoom(ChatRoomInfoDomain domain) {
        roomInfoDomain = domain;
        chatMessagePresenter.enterRoom(roomId, reloadData, domain);
    }

    /** Enters the room of a new launch; its id may differ from the one entered before. */
    public void rejoinRoom(ChatRoomInfoDomain domain) {
        if (domain == null) {
            return;
        }
        roomId = String.valueOf(domain.getCrId());
        enterRoom(domain);
    }

    public void observeUserInfo(boolean register) {
        chatMessagePresenter.observeRoomEvents(register);
    }

    /** Loads the members already in the room into the seats. */
    public void loadRoomData() {
        refreshMicPhones();
    }

    public void onEnterRoomSuccess(EnterChatRoomResultData result) {
        chatRoomInfo = result.getRoomInfo();
        roomActivity.onRoomEntered();
        roomActivity.onOnlineSizeText(String.valueOf(chatRoomInfo.getOnlineUserCount()));
        refreshMicPhones();
    }

    /** Seats the room's creator and the invited boss again. */
    public void refreshMicPhones() {
        if (chatRoomInfo != null) {
            initSelfAndBossUser(chatRoomInfo.getCreator());
        }
        initSelfAndBossUser(Sheng.getRoomTempCache().getBossAccid());
    }

    /**
     * Seats the user of an IM account ("rh" + ssId): the room's creator as the singer, anybody
     * else as the boss.
     */
    public void initSelfAndBossUser(final String account) {
        if (account == null || !account.matches("rh\\d+")) {
            return;
        }
        final boolean isCreator = chatRoomInfo != null ? account.equals(chatRoomInfo.getCreator())
                : roomInfoDomain != null && account.equals("rh" + roomInfoDomain.getSsId());
        AccountServiceImpl.getInstance().fetchVisitorCount(Long.parseLong(account.substring(2)), new ResultCallback<UserDomain>() {
            @Override
            public void onSuccess(UserDomain user) {
                if (user == null) {
                    return;
                }
                if (isCreator) {
                    RashangRipple.setOnSingerUser(user);
                } else {
                    bossUser = user;
                    bossRipple.setOnBossUser(user);
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    public boolean isOwnerUser() {
        if (chatRoomInfo != null && chatRoomInfo.getCreator() != null) {
            return chatRoomInfo.getCreator().equals(NimUserCache.getAccount());
        }
        return roomInfoDomain != null && getCurrentUser() != null && roomInfoDomain.getSsId() == getCurrentUser().getSsId();
    }

    public UserDomain getSinger() {
        return RashangRipple != null ? RashangRipple.getSingerInfo() : null;
    }

    /** Whether everybody but the owner is muted; a leave notice is then not sent. */
    public boolean getRoomExtra() {
        return muteAll;
    }

    public void notifyRoomMode(int muteInfo) {
        muteAll = muteInfo == 1;
        roomActivity.onMicStateChanged(muteAll ? 0 : 1);
    }

    public void changeRoomState(int state) {
        Sheng.getRoomTempCache().setRoomState(state);
    }

    /** The singer or the boss left: the seat is emptied. */
    public void onCreatorLeft(String account, String nick) {
        if (chatRoomInfo != null && account != null && account.equals(chatRoomInfo.getCreator())) {
            RashangRipple.resetSinger();
        } else {
            bossUser = null;
            bossRipple.resetSeat();
        }
    }

    /** The owner sent this user out of the room. */
    public void onKicked() {
        showToast(roomActivity.getString(R.string.kick_out_of_the_room));
        roomActivity.leaveRoom();
        roomActivity.finish();
    }

    public void updateRoomInfo(String showType, String roomAffiche, String roomAfficheTitle, String roomTitle) {
        if (roomInfoDomain == null) {
            return;
        }
        roomInfoDomain.setShowType(showType);
        roomInfoDomain.setRoomAffiche(roomAffiche);
        roomInfoDomain.setRoomAfficheTitle(roomAfficheTitle);
        roomInfoDomain.setRoomTitle(roomTitle);
        roomActivity.refreshRoomTitle();
    }

    /** The speaking seat ripples; the RTC uid is the user's ssId. */
    public void onMicStatusChanged(int uid, int volume) {
        if (bossUser != null && bossUser.getSsId() == uid) {
            bossRipple.startRipple();
        } else if (getSinger() != null && getSinger().getSsId() == uid) {
            RashangRipple.startRipple();
        }
    }

    /** Tells the room the new background; the owner's background setting calls it. */
    public void sendRoomMessage(String roomBg, String customBackground) {
        chatMessagePresenter.sendRoomBackground(MSG_TYPE_ROOM_BG, roomBg, customBackground);
    }

    /** An expression: its picture, name and result, as the expression dialog hands them on. */
    public void sendCustomMessage(String text, String toAccId, String nickname) {
        chatMessagePresenter.sendEmoticon(text, toAccId, nickname);
    }

    /** A room message as the list shows it: sender, text and type from its extension. */
    public ChatRoomMsgDomain parseMessage(IMMessage message) {
        ChatRoomMsgDomain msg = new ChatRoomMsgDomain();
        msg.setAccId(message.getFromAccount());
        msg.setMsg(message.getContent());
        int type = 0;
        Map<String, Object> extension = message.getRemoteExtension();
        if (extension != null) {
            if (extension.get("type") instanceof Number) {
                type = ((Number) extension.get("type")).intValue();
            }
            if (extension.get("ssId") instanceof Number) {
                msg.setSsId(((Number) extension.get("ssId")).longValue());
            }
            msg.setNickName((String) extension.get("nickName"));
            msg.setAvator((String) extension.get("userPrifileUrl"));
            msg.setImgUrl((String) extension.get("imgurl"));
            msg.setGiftName((String) extension.get("giftName"));
            if (type == MSG_TYPE_GIFT && message.getContent() != null && message.getContent().matches("\\d{1,9}")) {
                msg.setGiftNum(Integer.parseInt(message.getContent()));
            }
            msg.setToName((String) extension.get("toName"));
            if (extension.get("toSsId") instanceof Number) {
                msg.setToSsId(((Number) extension.get("toSsId")).longValue());
            }
            msg.setExpressionName((String) extension.get("expressionName"));
            msg.setExpressionResult((String) extension.get("result"));
            if (extension.get("vip") instanceof Number) {
                msg.setVipId(((Number) extension.get("vip")).intValue());
            }
            msg.setVipUrl((String) (extension.get("vipIcoUrl2") != null ? extension.get("vipIcoUrl2") : extension.get("vipIcoUrl")));
            if (extension.get("vip_valid") instanceof Number) {
                msg.setVipValid(((Number) extension.get("vip_valid")).intValue());
            }
            if (extension.get("nobleId") instanceof Number) {
                msg.setNobleId(((Number) extension.get("nobleId")).intValue());
            }
            msg.setNobleIcoUrl((String) extension.get("nobleIcoUrl"));
            if (extension.get("nobleIsValid") instanceof Number) {
                msg.setNobleIsValid(((Number) extension.get("nobleIsValid")).intValue());
            }
            if (type == MSG_TYPE_ROOM_BG && roomInfoDomain != null) {
                roomInfoDomain.setRoomBg((String) extension.get("roomBg"));
                roomInfoDomain.setCustomBackground((String) extension.get("customBackground"));
                roomActivity.setActivityModel(roomInfoDomain);
            }
        }
        msg.setMsgType(type);
        return msg;
    }

    /** A gift shows its falling effect; its text is the number of gifts. */
    public void showGiftMessage(ChatRoomMsgDomain msg) {
        if (msg.getMsgType() == MSG_TYPE_GIFT) {
            try {
                roomActivity.showGiftEffect(msg.getImgUrl(), Integer.parseInt(msg.getMsg()));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /** Queues the entrance effect of a user who came in: mount, "hy" remark or vip banner. */
    public void onCarEnter(String nickname, String vipIcon, boolean vip, String vestRemark, String hyRemark,
                           String profile, String commodityName, String dynamicUrl, String voiceUrl,
                           String vipEffectBgUrl, int userVip, CarEnterModel carEnterModel) {
        boolean isHy = !TextUtils.isEmpty(hyRemark);
        EnterEffectDomain domain = new EnterEffectDomain(nickname, vipIcon, isHy ? hyRemark : vestRemark,
                isHy ? "hy" : "", profile, false);
        if (!TextUtils.isEmpty(dynamicUrl)) {
            domain.setMounts(commodityName, dynamicUrl, voiceUrl);
        }
        if (!TextUtils.isEmpty(vipEffectBgUrl)) {
            domain.setHighVipEnter(true, vipEffectBgUrl);
        }
        domain.setCarEnterModel(carEnterModel);
        enterAnimator.enqueue(domain);
    }

    public void showUserCard(long ssId, String nickname) {
        MyUtils.openUserZone(roomActivity, ssId);
    }

    /** The empty boss seat's menu: broadcast the room or invite friends. */
    public void showRoomInfoDialog() {
        new SingleInviteDialog(roomActivity, this).show();
    }

    /** Broadcasts an invitation to the room. */
    public void showSettingsDialog() {
        new BroadcastDialog(roomActivity, this).show();
    }

    /** Invites friends to the room. */
    public void onDialogDismiss() {
        if (roomInfoDomain == null) {
            return;
        }
        Intent intent = new Intent(roomActivity, RaShareFriendActivity.class);
        intent.putExtra("chatroomid", roomInfoDomain.getCrId());
        intent.putExtra("chatshowid", roomInfoDomain.getShowId());
        intent.putExtra("chatroom_name", roomInfoDomain.getRoomTitle());
        intent.putExtra("chatroom_iamge", roomInfoDomain.getRoomImage());
        roomActivity.startActivity(intent);
    }

    /** Writes a message to the room, in the room's message editor. */
    public void showEditMessageDialog() {
        final BaseDialog editDialog = new BaseDialog(roomActivity, R.style.dialog_tran);
        editDialog.setContentView(R.layout.layout_room_editmess);
        editDialog.setCanceledOnTouchOutside(true);
        editDialog.setGravityByPosition(0);
        editDialog.updateLayout();
        editDialog.show();
        final EditText input = editDialog.findViewById(R.id.private_msg_content);
        editDialog.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    editDialog.dismiss();
                    chatMessagePresenter.sendTextMessage(text);
                }
            }
        });
    }

    /** The owner edits the room's topic; it changes once the server takes it. */
    public void editRoomTopic() {
        if (roomInfoDomain == null) {
            return;
        }
        new RoomTopicDialog(roomActivity).showTopicEditor(roomInfoDomain.getRoomAffiche(), new RoomTopicDialog.OnTopicConfirmListener() {
            @Override
            public void onConfirm(final String topic) {
                IChatRoomServiceImpl.getInstance().updateRoomProfile(roomInfoDomain.getCrId(), "", roomInfoDomain.getRoomTitle(),
                        topic, roomInfoDomain.getRoomTag(), 2, new ResultCallback<Long>() {
                            @Override
                            public void onSuccess(Long result) {
                                if (result != null && result == 1) {
                                    roomInfoDomain.setRoomAffiche(topic);
                                    roomActivity.refreshRoomTitle();
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });
            }
        });
    }

    /** The gift panel, for the other person of the room: the boss for the owner, else the singer. */
    public void showMicMenu() {
        GiftDialog dialog = new GiftDialog(roomActivity, roomId, chatMessagePresenter);
        dialog.onUserSelected(0, isOwnerUser() ? bossUser : getSinger());
        dialog.show();
    }

    /** Picks a song; the screen adds it to the demanded songs and plays it. */
    public void showSongDialog() {
        final SearchAccompDialog[] dialog = new SearchAccompDialog[1];
        dialog[0] = new SearchAccompDialog(roomActivity, new KtvSongCallback() {
            @Override
            public void onSongSelected(DemandedSongDomain song, int position) {
                currentSong = song;
                songPosition = position;
                dialog[0].dismiss();
                play(song);
            }
        });
        dialog[0].refreshLocalSongs();
        dialog[0].show();
    }

    /** Plays the current song again, or lets the user pick one. */
    public void startSong() {
        if (currentSong == null) {
            showSongDialog();
        } else {
            play(currentSong);
        }
    }

    private void play(DemandedSongDomain song) {
        DemandedSongManager.getInstance().setDemandedSongDomain(song);
        DemandedSongManager.getInstance().setPlaying(true);
        roomActivity.addDemandedSong(song);
        roomActivity.playSong(song.getKaraokeLocalPath());
    }

    public void setCurrentSongDomain(DemandedSongDomain song) {
        currentSong = song;
    }

    public void setSongPosition(int position) {
        songPosition = position;
    }

    public void setGiftDomain(ChatRoomMsgDomain giftDomain) {
        this.giftDomain = giftDomain;
    }

    /** The room is left: the seats' pending effects are dropped. */
    public void reloadMessages() {
        bossRipple.clearQueue();
        RashangRipple.clearQueue();
    }

    public void onPause() {
        bossRipple.stopRipple();
        RashangRipple.stopRipple();
    }

    public LinearLayout getVipEnterLayout() {
        return vipEnterLayout;
    }

    public EmojiTextView getVipEnterNickTV() {
        return vipEnterNickTV;
    }

    public ImageView getVipEnterVipIV() {
        return vipEnterVipIV;
    }

    public FrameLayout getHYFrameLayout() {
        return hyFrameLayout;
    }

    public ImageView getHYReturnHeadIV() {
        return hyReturnHeadIV;
    }

    public ImageView getHYVipIV() {
        return hyVipIV;
    }

    public ImageView getHYRemarkIV() {
        return hyRemarkIV;
    }

    public EmojiTextView getHYNickNameTV() {
        return hyNickNameTV;
    }

    public FrameLayout getHighVipFL() {
        return highVipFL;
    }
}
