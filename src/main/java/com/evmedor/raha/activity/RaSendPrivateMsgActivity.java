/*
 * Runs a one-to-one chat screen for a single partner. It resolves the partner's ids from the
 * launching intent, builds a PrivateMsgPresenter for them, and trades message-list, send-state and
 * recording callbacks with it through the ChatView methods. Text, voice, images and gifts all go
 * out through the presenter; typed text first passes a local per-partner send counter, the shared
 * canSend flag and a bad-word filter. canSend is written by several async callbacks and read by
 * the text, voice and album paths. parseIntent must run before onResume, since onResume, onPause
 * and onDestroy use presenter without a null check.
 */
package com.evmedor.raha.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.NIMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.PrivateGiftDialog;
import com.evmedor.raha.activity.ipresenter.ChatView;
import com.evmedor.raha.activity.ipresenter.PrivateMsgPresenter;
import com.evmedor.raha.activity.login.RaLoginInputPhoneActivity;
import com.evmedor.raha.activity.room.RaSingleKRoomActivity;
import com.evmedor.raha.adapter.BaseListAdapter;
import com.evmedor.raha.adapter.BaseViewHolder;
import com.evmedor.raha.adapter.ChatMsgListAdapter;
import com.evmedor.raha.callback.CompressCallback;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.GiftDomain;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.service.impl.SocialServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.GlideImageEngine;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.ImageUtils;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.PermissionUtils;
import com.evmedor.raha.utils.RoomManager;
import com.evmedor.raha.utils.StoragePathManager;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.widget.AgeGenderView;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.ExpressionViewLayout;
import com.evmedor.raha.widget.FixLinearLayoutManager;
import com.evmedor.raha.widget.PrivateGiftViewLayout;
import com.evmedor.raha.widget.VoiceRecordDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * [聊天页面]
 *
 */
public class RaSendPrivateMsgActivity extends RaBaseActivity implements ChatView {

    private ImageButton backButton;
    private EditText inputEdit;
    private ImageView sendButton;
    private ImageView sendMoreButton;
    private ImageView voiceButton;
    private ImageView keyboardButton;
    private TextView holdSpeakView;
    private ExpressionViewLayout expressionLayout;
    private ImageView expressionButton;
    private ImageView giftButton;
    /**
     * Created once in initViews; its listener stamps the chosen count onto the gift, hands it to
     * the presenter and closes the dialog.
     */
    private PrivateGiftDialog giftDialog;
    private LinearLayout photoLayout;
    /**
     * Built lazily by initMoreDialog on the first onAlbum call that passes the canSend check; its
     * camera, album and cancel buttons feed the btn_user_* cases of clickListener.
     */
    private BaseDialog moreDialog;
    private VoiceRecordDialog voiceRecordView;
    /**
     * Holds the latest full-screen image viewer; set to null once a touch or onDestroy dismisses
     * it, so a second dismiss is skipped.
     */
    private Dialog imageDialog;

    //关注
    private RelativeLayout followLayout;
    private RelativeLayout followContainer;
    //私密房间
    private ImageView enterRoomButton;

    //顶部标题栏
    private TextView titleView;
    private ImageView zoneButton;

    //快捷回复
    private RecyclerView commonMsgList;
    /**
     * Stays null until showQuickReply first runs; that null check is what makes the list, adapter
     * and layout manager get built once.
     */
    private BaseListAdapter<String> quickReplyAdapter;

    //直播浮动
    private RelativeLayout currRoomLayout;
    //空间卡片
    private RelativeLayout cardLayout;

    private TextView roomTitleView;
    private RecyclerView msgList;
    private TwinklingRefreshLayout refreshLayout;

    /**
     * Replaced on every parseIntent call, after the previous instance has been told to stop
     * observing messages.
     */
    private PrivateMsgPresenter presenter;

    //用户名
    private TextView nameView;

    //用户头像
    private ImageView avatarView;

    //关注按钮
    private Button followButton;

    private Button cameraButton;
    private Button albumButton;
    private Button cancelButton;

    private LinearLayout label;
    private TextView introduce;

    private ImageView flag;
    private ImageView constellation;
    private TextView lastFre;

    /**
     * Partner's numeric id; when the intent gives none, parseIntent parses it from the accid with
     * "rh" removed, and it stays 0 if that parse fails.
     */
    private long userId;
    private String accountId;
    private String profilePath;
    private String nickName;
    private AgeGenderView ageGenderView;

    //视频房间
    private ChatRoomInfoDomain currentRoom;
    private ImageView expandArrow;
    private TextView stream;
    private LinearLayout allLot;
    private LinearLayout more;
    private LinearLayout medium2;

    /**
     * Replaced at the end of onCreate by the list from Sheng; SendClickListener rejects any text
     * containing one of these as a substring.
     */
    private List<String> badwords = new ArrayList<>();
    /**
     * Text captured by the last send tap, so clearing the input box before sending does not change
     * what the presenter receives.
     */
    private String inputText;
    /**
     * Passed to the presenter when it is built and used by updateUnread to shift the looked-up
     * position by one; set from the cp_msg extra or setCpMessage.
     */
    private boolean isCp = false;

    /**
     * Filled with four fixed lines on the first showQuickReply call; item clicks index into it by
     * adapter position.
     */
    private List<String> quickReplies = new ArrayList<>();
    /**
     * Set by system event 8002 and cleared in onResume right before the cached room messages are
     * reloaded, so each event triggers one reload.
     */
    private boolean pendingReload = false;
    /**
     * Result of the blockUser query in loadBlockState, true only for a result of 1, forwarded to
     * presenter.setRecording.
     */
    private boolean userInRoom = false;

    /**
     * Set true by checkCanSend when the query returns 2 and never set back to false here; while
     * true, SendClickListener forces canSend to true.
     */
    private boolean isGuanzhu = false;
    /**
     * Gate read by text send, voice mode and onAlbum. It starts false, so until checkCanSend's
     * callback from onResume arrives those actions show the both_follow_needed toast; tapping the
     * follow layout sets it true at once.
     */
    private boolean canSend = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window content when the soft keyboard opens, keeping the input
        // bar and the bottom of the list above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.send_private_msg_activity);

        avatarView = findViewOf(R.id.sendMessagePeople);
        nameView = findViewOf(R.id.message_name);
        cardLayout = findViewOf(R.id.message_card);

        constellation = findViewOf(R.id.constellation);
        lastFre = findViewOf(R.id.lastFrequency);
        introduce = findViewOf(R.id.new_personal_sign);
        label = findViewOf(R.id.send_message_label);
        expandArrow = findViewOf(R.id.is_show_message_card);
        stream = findViewOf(R.id.stream);
        LinearLayout medium1 = findViewOf(R.id.medium1);
        medium2 = findViewOf(R.id.medium2);
        flag = findViewOf(R.id.send_message_national_flag);
        followLayout = findViewOf(R.id.private_msg_follow);
        allLot = findViewOf(R.id.allLot);
        ageGenderView = findViewOf(R.id.agv);
        more = findViewOf(R.id.is_show_message_card_lot);

        // Follows the partner, hides the profile card and unlocks sending immediately, without
        // waiting for followUser's result.
        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                followUser(userId);
                cardLayout.setVisibility(View.GONE);
                canSend = true;
            }
        });

        // Shows the id toast for the room found by loadRoomInfo; until that lookup succeeds
        // currentRoom is null and the tap does nothing.
        medium2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentRoom == null) {
                    return;
                }
                presenter.showIdToast(currentRoom.getCrId());
            }
        });

        setFullScreenStyle(false);
        // initViews must come before handleIntent, because parseIntent writes to titleView and
        // zoneButton and creates the presenter that the listeners set up next call into.
        initViews();
        handleIntent();
        initListeners();
        initExpression();
        badwords = Sheng.getInstance().getBadWordLists();
    }

    private void initViews() {
        inputEdit = findViewOf(R.id.et_message_input);
        sendButton = findViewOf(R.id.iv_message_send);
        expressionButton = findViewOf(R.id.iv_message_expression);
        voiceButton = findViewOf(R.id.iv_message_voice);
        keyboardButton = findViewOf(R.id.iv_message_keyboard);
        holdSpeakView = findViewOf(R.id.tv_hold_speak);
        enterRoomButton = findViewOf(R.id.enter_private_room);

        commonMsgList = findViewOf(R.id.rv_common);
        expressionLayout = findViewOf(R.id.expressionViewLayout);

        backButton = findViewOf(R.id.ibt_chat_back);

        titleView = findViewOf(R.id.tv_chat_title);
        zoneButton = findViewOf(R.id.ibt_chat_user_zone);
        followContainer = findViewOf(R.id.rlay_chat_follow);

        followButton = findViewOf(R.id.btn_chat_follow);

        currRoomLayout = findViewOf(R.id.ll_currRoom);
        roomTitleView = findViewOf(R.id.tv_currRoom);

        refreshLayout = findViewOf(R.id.refresh_chat);
        msgList = findViewOf(R.id.rv_chat_msg);

        giftButton = findViewOf(R.id.llay_chat_room_gift);
        photoLayout = findViewOf(R.id.ll_send_photo);
        sendMoreButton = findViewOf(R.id.iv_send_more);

        // 语音录制对话框
        voiceRecordView = new VoiceRecordDialog(this);

        // isAtBottom casts the list's layout manager to LinearLayoutManager, so whatever manager
        // is set here must stay one.
        FixLinearLayoutManager layoutManager = new FixLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        msgList.setLayoutManager(layoutManager);
        giftDialog = new PrivateGiftDialog(activity);
        giftDialog.setResultListener(new PrivateGiftViewLayout.GiftSendListener() {
            @Override
            public void onGiftSent(GiftDomain gift, int count) {
                gift.setAmount(count);
                presenter.sendGift(gift);
                giftDialog.dismiss();
            }
        });
    }

    /**
     * Builds the camera/album bottom sheet with a fixed 137 dp height that closes on outside taps;
     * called from onAlbum only while moreDialog is null, so its buttons are wired once.
     */
    private void initMoreDialog() {
        moreDialog = new BaseDialog(this, R.style.send_gift_dialog);
        moreDialog.setContentView(R.layout.dialog_user_info_head);
        moreDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        moreDialog.setGravityByPosition(0);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setWidthRatio(0.0);
        moreDialog.setHeightDp(137f);
        moreDialog.updateLayout();
        cameraButton = moreDialog.findViewById(R.id.btn_user_camera);
        albumButton = moreDialog.findViewById(R.id.btn_user_album);
        cancelButton = moreDialog.findViewById(R.id.btn_user_cancel);
        cameraButton.setOnClickListener(clickListener);
        albumButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    /**
     * Image messages prefer the local attachment path and fall back to the remote URL; custom
     * messages use their content string as the image address. Other message types open nothing.
     */
    @Override
    public void showItemMenu(ChatMsgListAdapter.ChatItemViewHolder holder) {
        NIMMessage msg = holder.domain;
        if (msg.getMsgType() == MsgTypeEnum.image) {
            ImageAttachment attachment = (ImageAttachment) msg.getAttachment();
            if (attachment.getPath() != null) {
                showImageDialog(attachment.getPath(), msg.getMsgType(), false);
            } else {
                showImageDialog(attachment.getUrl(), msg.getMsgType(), true);
            }
        } else if (msg.getMsgType() == MsgTypeEnum.custom) {
            showImageDialog(msg.getContent(), msg.getMsgType(), true);
        }
    }

    /**
     * The camera writes into a fixed temp.jpg in the chat cache, which the case 2 branch of
     * onActivityResult reads back, so each capture overwrites the previous file. If creating the
     * file throws, the same intent is still launched with that path, and request code 2 ties the
     * result to that branch.
     */
    private void openCamera() {
        String outputImagePath = StoragePathManager.getInstance().getChatPicCachePath() + "temp.jpg";
        File outputImage = new File(outputImagePath);
        try {
            outputImage.createNewFile();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            Uri uri = Uri.fromFile(outputImage);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            Uri uri = Uri.fromFile(outputImage);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Binds the emoji panel to inputEdit so picked items land in it, starts it hidden and loads it
     * with service 1L; both listener callbacks are left empty.
     */
    private void initExpression() {
        // 表情布局
        expressionLayout.setInputMes(inputEdit);
        expressionLayout.setVisibility(View.GONE);
        expressionLayout.setService(1L);
        expressionLayout.refresh();
        expressionLayout.setExpressionChangeListener(new ExpressionViewLayout.ExpressionChangeListener() {
            @Override
            public void onSettingsClick() {
            }

            @Override
            public void onTransparentClick() {
            }
        });
    }

    /**
     * Runs on every resume but returns at once when accountId is already set; otherwise copies the
     * accid from the fetched user, and errors leave it empty.
     */
    private void loadAccountId() {
        if (!TextUtils.isEmpty(accountId)) {
            return;
        }
        AccountServiceImpl.getInstance().fetchVisitorCount(userId, new ResultCallback<UserDomain>() {
            @Override
            public void onSuccess(UserDomain result) {
                accountId = result.getAccId();
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    private void handleIntent() {
        parseIntent(getIntent());
    }

    //判断是否可以继续发送私信
    private void checkCanSend(long userId) {
        // The counter is read before the request so both callbacks decide from the same value. A
        // result of 2 unlocks sending outright, hides the profile card and sets isGuanzhu;
        // otherwise a stored count up to 3 still allows sending, e.g. 3 gives true and 4 gives
        // false. A failed request falls back to the same counter rule.
        final int alreadySend = AppPreferences.getAlreadySendMessageNum(userId);

        SocialServiceImpl.getInstance().getUserDetail(userId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                if (result == 2) {
                    canSend = true;
                    cardLayout.setVisibility(View.GONE);
                    isGuanzhu = true;
                } else {
                    if (alreadySend <= 3) {
                        canSend = true;
                    } else if (alreadySend > 3) {
                        canSend = false;
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (alreadySend <= 3) {
                    canSend = true;
                } else if (alreadySend > 3) {
                    canSend = false;
                }
            }
        });
    }

    /**
     * A result of 1 shows a success toast and hides the follow container with an animation, -1
     * shows a second toast, and any other value a failure toast; each result then reruns
     * checkCanSend so canSend matches the new state. A request error shows the failure toast
     * without rechecking.
     */
    public void followUser(long userId) {
        SocialServiceImpl.getInstance().followUser(userId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                if (result == 1) {
                    showShortToast("关注成功");
                    MyUtils.hideViewWithAnimation(activity, followContainer);
                } else if (result == -1) {
                    showShortToast("已关注");
                } else {
                    showShortToast("关注失败");
                }
                checkCanSend(userId);
            }

            @Override
            public void onError(Exception e) {
                showShortToast("关注失败");
            }
        });
    }

    /**
     * A result of 1 or 2 hides the profile card. Any other value shows the follow layout and posts
     * a scroll to the bottom 10 ms later, after the visibility change. An error hides the follow
     * layout with an animation.
     */
    private void checkFollowButton(long userId) {
        SocialServiceImpl.getInstance().getUserBadges(userId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                if (result == 1 || result == 2) {
                    cardLayout.setVisibility(View.GONE);
                } else {
                    followLayout.setVisibility(View.VISIBLE);
                    followLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.scrollToBottom();
                        }
                    }, 10L);
                }
            }

            @Override
            public void onError(Exception e) {
                MyUtils.hideViewWithAnimation(activity, followLayout);
            }
        });
    }

    /**
     * A non-empty notification message list wins: its first entry's session id becomes the accid.
     * Otherwise the ssid and accid extras are used, each filling in the other. Example: ssid 0
     * with accid "rh12345" gives userId 12345; ssid 678 with no accid gives accid "rh678"; with
     * both missing the parse throws, is swallowed, and accid becomes "rh0".
     */
    private void parseIntent(Intent intent) {
        ArrayList<IMMessage> data;
        data = (ArrayList<IMMessage>) intent.getSerializableExtra(
                "com.netease.nim.EXTRA.NOTIFY_CONTENT");
        isCp = intent.getBooleanExtra("cp_msg", false);
        ChatRoomInfoDomain privateDomain = (ChatRoomInfoDomain) intent.getSerializableExtra("private_user_domain");
        if (data == null || data.isEmpty()) {
            userId = intent.getLongExtra("private_msg_ssid", 0);
            accountId = intent.getStringExtra("private_msg_accid");
            if (userId == 0) {
                try {
                    userId = Long.parseLong(accountId.replace("rh", ""));
                } catch (Exception e) {
                }
            }
            if (TextUtils.isEmpty(accountId)) {
                accountId = "rh" + userId;
            }
        } else {
            accountId = data.get(0).getSessionId();
            try {
                userId = Long.parseLong(accountId.replace("rh", ""));
            } catch (Exception e) {
            }
        }
        loadUserDetail();
        // Uses the SDK's locally cached profile when present; otherwise nickName and profilePath
        // keep their earlier values (null on first launch) until fetchUserInfo2 fills them in and
        // updates the presenter.
        UserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(accountId);
        if (userInfo != null) {
            profilePath = userInfo.getAvatar();
            nickName = userInfo.getName();
        } else {
            fetchUserInfo2();
        }

        titleView.setText(nickName);
        ImageLoader.getInstance().loadErrorImage(this, profilePath, R.drawable.circle_head_default, zoneButton);
        UserDomain user = new UserDomain();
        user.setAccId(accountId);
        user.setSsId(userId);
        user.setNickname(nickName);
        user.setProfilePath(profilePath);
        // Unregisters the presenter from an earlier call, as happens through onNewIntent, before a
        // new one is built for the current partner.
        if (presenter != null) {
            presenter.observeMessages(false);
        }
        presenter = new PrivateMsgPresenter(this, this, user, isCp);
        presenter.observeMessages(true);
        // Loads older history straight away; the pull-to-refresh handler makes the same query but
        // passes true.
        presenter.queryHistory(QueryDirectionEnum.QUERY_OLD, false);
    }

    /**
     * Asks the IM SDK to fetch the profile, then rereads it from the local cache rather than from
     * the callback's list; if it is still absent a toast is shown. The failure and exception
     * callbacks are empty, so the title stays as parseIntent set it.
     */
    private void fetchUserInfo2() {
        List<String> accounts = new ArrayList<>();
        accounts.add(accountId);
        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> nimUserInfos) {
                UserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(accountId);
                if (userInfo != null) {
                    profilePath = userInfo.getAvatar();
                    nickName = userInfo.getName();

                    UserDomain user = new UserDomain();
                    user.setAccId(accountId);
                    user.setSsId(userId);
                    user.setProfilePath(profilePath);
                    user.setNickname(nickName);
                    titleView.setText(nickName);
                    ImageLoader.getInstance().loadErrorImage(activity, user.getProfilePath(), R.drawable.circle_head_default, zoneButton);
                    if (presenter != null) {
                        presenter.setToUserDomain(user);
                    }
                } else {
                    showShortToast("用户数据异常！");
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

    /**
     * Each call builds a new dialog and overwrites imageDialog. The window is sized to the full
     * screen width and height with a 0.9 dim behind it, and a failed load shows fail_default_img.
     */
    private void showImageDialog(String path, MsgTypeEnum type, boolean isurl) {
        imageDialog = new Dialog(this, R.style.send_gift_dialog);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setCancelable(true);
        View v = getLayoutInflater()
                .inflate(R.layout.chat_image_dialog, null);
        // Any touch-down on the content closes the viewer.
        v.setOnTouchListener(new DismissTouchListener());
        ImageView afterImage = v.findViewById(R.id.largeimage);

        ImageLoader.getInstance().loadErrorImage(this, path, R.drawable.fail_default_img, afterImage);
        imageDialog.setContentView(v);
        Window window = imageDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = MyUtils.getScreenWidth(this);
        layoutParams.height = MyUtils.getScreenHeight(this);
        layoutParams.dimAmount = 0.9F;
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        imageDialog.show();
    }

    /**
     * Dismisses on ACTION_DOWN and clears the field so dismissImageDialog in onDestroy skips it;
     * returning false leaves the event to the view's normal handling.
     */
    private class DismissTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (imageDialog != null) {
                    imageDialog.dismiss();
                    imageDialog = null;
                }
            }
            return false;
        }

    }

    //查询对方当前所在的房间
    private void loadRoomInfo(long adminId) {
        // Only a result with crId above 0 counts as a live room. It is kept in currentRoom for the
        // two id-toast taps and fills both title texts; any other result hides both rows, while an
        // error hides currRoomLayout alone and leaves medium2 as it was.
        IChatRoomServiceImpl.getInstance().exitRoom(adminId, new ResultCallback<ChatRoomInfoDomain>() {
            @Override
            public void onSuccess(ChatRoomInfoDomain result) {
                if (result != null && result.getCrId() > 0) {
                    currentRoom = result;
                    currRoomLayout.setVisibility(View.VISIBLE);
                    medium2.setVisibility(View.VISIBLE);
                    roomTitleView.setText(result.getRoomTitle());
                    stream.setText(String.format(getString(R.string.Currently_streaming_in_room), result.getRoomTitle()));
                } else {
                    currRoomLayout.setVisibility(View.GONE);
                    medium2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Exception e) {
                currRoomLayout.setVisibility(View.GONE);
            }
        });
    }

    //展示用户基本信息
    private void loadUserDetail() {
        // Fills the profile card. It runs from parseIntent before the new presenter exists, and
        // its callback never touches presenter. Both outcomes hide the progress dialog, and a null
        // user leaves the card untouched.
        AccountServiceImpl.getInstance().fetchVisitorCount(userId, new ResultCallback<UserDomain>() {
            @SuppressLint("NewApi")
            @Override
            public void onSuccess(UserDomain result) {
                DialogHelper.hideProgressDialog();
                if (result == null) return;
                List<String> labelLists = result.getLabelList();
                ImageLoader.getInstance().loadErrorImage(RaSendPrivateMsgActivity.this, result.getProfilePath(), R.drawable.circle_head_default, avatarView);
                nameView.setText(result.getNickname());
                ageGenderView.setAgeAndGender(result.getAge(), result.getSex());

                ImageLoader.getInstance().loadCosImageDefault(activity, 59, 10, result.getConstellationUrl(), constellation);
                ImageLoader.getInstance().loadErrorImage(RaSendPrivateMsgActivity.this, result.getCountryFlag(), R.drawable.circle_head_default, flag);
                if (result.getInfo() != null) {
                    introduce.setText(result.getInfo());
                } else {
                    introduce.setText(getString(R.string.This_guy_is_lazy_has_not_set_content));
                }

                // The nickname is cut by StringUtils2.ellipsize to 8 before being formatted into
                // the send-limit hint.
                lastFre.setText(getString(R.string.You_can_send_3_messages_to_youre_able_to_continue_chatting_if_you_get_a_response, StringUtils2.ellipsize(result.getNickname(), 8)));

                // Cleared first so a repeat call from onNewIntent does not append a second set of
                // labels.
                label.removeAllViews();
                // A null or empty label list gives one placeholder text. Otherwise each label gets
                // its own padded, single-line chip with 10 px side margins.
                if (labelLists == null || labelLists.size() == 0) {
                    TextView textView = new TextView(getContext());
                    textView.setText(getString(R.string.This_guy_is_lazy_has_not_set_content));
                    textView.setTextSize(12);
                    textView.setTextColor(Color.parseColor("#FF333333"));
                    label.addView(textView);
                }

                if (labelLists != null && labelLists.size() > 0) {
                    for (String s : labelLists) {
                        TextView text = new TextView(getContext());
                        text.setText(s);
                        text.setTextSize(12);
                        text.setPadding(30, 0, 30, 0);
                        text.setBackgroundResource(R.drawable.bg_fofofo_11);
                        text.setSingleLine();
                        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        labelParams.setMargins(10, 0, 10, 0);
                        label.addView(text, labelParams);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                DialogHelper.hideProgressDialog();
            }
        });
    }

    /**
     * Only a non-null result of exactly 1 makes userInRoom true, so null or any other value gives
     * false; the value is then passed to presenter.setRecording. Errors leave both unchanged.
     */
    private void loadBlockState(long userId) {
        SocialServiceImpl.getInstance().blockUser(userId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                if (result != null && result == 1) {
                    userInRoom = true;
                } else {
                    userInRoom = false;
                }
                presenter.setRecording(userInRoom);
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListeners() {
        holdSpeakView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard on every event of the gesture. Returning true below consumes
                // the touch-down, which Android requires for this view to get the later MOVE and
                // UP events. A y below 0 means the finger is above the view's top edge: MOVE then
                // switches the dialog to its cancel look, and UP passes true to stopRecording
                // instead of false.
                showEmptyState();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        presenter.startRecording();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getY() < 0) {
                            voiceRecordView.showCancel();
                        } else {
                            voiceRecordView.showRecording();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (event.getY() < 0) {
                            presenter.stopRecording(true);
                        } else {
                            presenter.stopRecording(false);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        voiceButton.setOnClickListener(clickListener);
        keyboardButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        zoneButton.setOnClickListener(clickListener);
        currRoomLayout.setOnClickListener(clickListener);
        followButton.setOnClickListener(clickListener);
        expressionButton.setOnClickListener(clickListener);
        more.setOnClickListener(clickListener);
        enterRoomButton.setOnClickListener(clickListener);
        sendMoreButton.setOnClickListener(clickListener);

        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank text makes the send button INVISIBLE, keeping its space, and shows the
                // more button; any other text reverses the two.
                if (StringUtils2.isBlank(inputEdit.getText().toString())) {
                    sendButton.setVisibility(View.INVISIBLE);
                    sendMoreButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.VISIBLE);
                    sendMoreButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        giftButton.setOnClickListener(clickListener);

        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Returns false so the EditText still handles the touch for focus and cursor after
                // the keyboard opens and the three panels are hidden.
                MyUtils.showSoftKeyboard(RaSendPrivateMsgActivity.this, inputEdit);
                photoLayout.setVisibility(View.GONE);
                expressionLayout.setVisibility(View.GONE);
                commonMsgList.setVisibility(View.GONE);
                return false;
            }
        });

        sendButton.setOnClickListener(new SendClickListener());

        msgList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Touching the message list hides the keyboard and every bottom panel; returning
                // false keeps scrolling working.
                showEmptyState();
                photoLayout.setVisibility(View.GONE);
                expressionLayout.setVisibility(View.GONE);
                commonMsgList.setVisibility(View.GONE);
                return false;
            }
        });

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Pull-to-refresh asks for older history with true; setRefreshing ends the spinner
                // when the presenter calls back.
                presenter.queryHistory(QueryDirectionEnum.QUERY_OLD, true);
            }
        });
    }

    /**
     * One listener shared by the input bar, header, card and more-dialog buttons, dispatched on
     * the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.is_show_message_card_lot: {
                    // Toggles the expanded card between VISIBLE and GONE and swaps the arrow
                    // drawable; an INVISIBLE card matches neither branch and stays as it is.
                    if (allLot.getVisibility() == View.VISIBLE) {
                        allLot.setVisibility(View.GONE);
                        expandArrow.setBackgroundResource(R.drawable.send_down);
                    } else if (allLot.getVisibility() == View.GONE) {
                        allLot.setVisibility(View.VISIBLE);
                        expandArrow.setBackgroundResource(R.drawable.send_up);
                    }
                    break;
                }
                case R.id.private_msg_follow: {
                    followUser(userId);
                    break;

                }
                case R.id.llay_chat_room_gift: {
                    // Opens the gift dialog for the chat partner unless it is already showing.
                    if (!giftDialog.isShowing()) {
                        giftDialog.showWithTossId(userId);
                    }
                    break;
                }
                case R.id.ibt_chat_user_zone: {
                    MyUtils.openUserZone(RaSendPrivateMsgActivity.this, userId);
                    break;
                }
                case R.id.iv_message_keyboard: {
                    inputEdit.setVisibility(View.VISIBLE);
                    voiceButton.setVisibility(View.VISIBLE);
                    keyboardButton.setVisibility(View.GONE);
                    holdSpeakView.setVisibility(View.GONE);
                    break;
                }
                case R.id.iv_message_voice: {
                    // Voice mode is refused while canSend is false; switching back through the
                    // keyboard case is always allowed.
                    if (!canSend) {
                        showToastById(R.string.both_follow_needed);
                        return;
                    }
                    inputEdit.setVisibility(View.GONE);
                    voiceButton.setVisibility(View.GONE);
                    keyboardButton.setVisibility(View.VISIBLE);
                    holdSpeakView.setVisibility(View.VISIBLE);
                    break;
                }
                case R.id.iv_message_expression: {
                    // Opening the emoji panel also forces text mode and hides the keyboard, quick
                    // replies and photo bar; a second tap just hides the panel.
                    if (expressionLayout.getVisibility() == View.GONE) {
                        showEmptyState();
                        inputEdit.setVisibility(View.VISIBLE);
                        voiceButton.setVisibility(View.VISIBLE);
                        keyboardButton.setVisibility(View.GONE);
                        holdSpeakView.setVisibility(View.GONE);
                        expressionLayout.setVisibility(View.VISIBLE);
                        commonMsgList.setVisibility(View.GONE);
                        photoLayout.setVisibility(View.GONE);
                    } else {
                        expressionLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                case R.id.ibt_chat_back: {
                    finish();
                    break;
                }
                case R.id.iv_send_more: {
                    photoLayout.setVisibility(photoLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    expressionLayout.setVisibility(View.GONE);
                    break;
                }
                case R.id.ll_currRoom: {
                    if (currentRoom == null) return;
                    presenter.showIdToast(currentRoom.getCrId());
                    break;
                }
                case R.id.enter_private_room: {
                    enterRoom(accountId, profilePath);
                    break;
                }
                case R.id.btn_user_camera:
                    moreDialog.dismiss();
                    // Permission request code 4: when requestPermission returns true the camera
                    // opens now, otherwise PermissionListener opens it when a grant for code 4
                    // arrives.
                    if (PermissionUtils.requestPermission(RaSendPrivateMsgActivity.this, 4,
                            new PermissionListener())) {
                        openCamera();
                    }
                    break;
                case R.id.btn_user_album:
                    moreDialog.dismiss();
                    openAlbum();
                    break;
                case R.id.btn_user_cancel:
                    moreDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Matisse picker for a single image, without in-picker capture and with originals off; request
     * code 10035 matches the first case of onActivityResult, which reads just the first returned
     * path.
     */
    private void openAlbum() {
        SelectionCreator selectionCreator = Matisse.from(RaSendPrivateMsgActivity.this)
                .choose(MimeType.ofImage(), false);
        selectionCreator.countable(true);
        selectionCreator.capture(false);
        selectionCreator.showSingleMediaType(false);
        selectionCreator.maxSelectable(1);
        selectionCreator.gridExpectedSize(MyUtils.dpToPx(130.0F));
        selectionCreator.captureStrategy(new CaptureStrategy(true, "com.evmedor.raha.fileprovider"));
        selectionCreator.restrictOrientation(1);
        selectionCreator.thumbnailScale(0.85F);
        selectionCreator.imageEngine(new GlideImageEngine());
        selectionCreator.originalEnable(false);
        selectionCreator.maxOriginalSize(10);
        selectionCreator.forResult(10035);
    }

    private class SendClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Checks run in order: blank text, counter limit, canSend, bad words. Example with
            // isGuanzhu false: a stored count of 3 forces canSend false and the send is refused;
            // at count 2 with canSend true the text passes, the count is saved as 3, the box is
            // cleared and the presenter sends it. isGuanzhu true skips the limit.
            inputText = inputEdit.getText().toString();
            if (StringUtils2.isBlank(inputText)) {
                showShortToast(getString(R.string.toast_private_message_no_message));
            } else {
                int alreadySend = AppPreferences.getAlreadySendMessageNum(userId);
                if (alreadySend == 3 && !isGuanzhu) {
                    canSend = false;
                }
                if (isGuanzhu) {
                    canSend = true;
                }
                if (!canSend) {
                    showToastById(R.string.both_follow_needed);
                    return;
                }
                boolean isContainDirty = false;
                // Substring match over the whole list; a hit keeps the text in the box, shows a
                // toast and leaves the counter unchanged.
                for (String text : badwords) {
                    if (inputText.contains(text)) {
                        isContainDirty = true;
                        break;
                    }
                }
                if (!isContainDirty) {
                    alreadySend = alreadySend + 1;
                    AppPreferences.setAlreadySendMessageNum(alreadySend, userId);
                    inputEdit.setText("");
                    presenter.sendText(inputText);
                } else {
                    showShortToast(getString(R.string.toast_private_message_contain_dirty));
                }
            }
        }
    }

    /**
     * Compresses and sends the smaller file, or the original path if compression reports failure.
     * Returns false only when compressImage throws synchronously; failures reported through the
     * callback still return true.
     */
    private boolean sendCompressedImage(final String fileUrl) {
        try {
            ImageUtils.compressImage(Sheng.getInstance(), fileUrl, new CompressCallback() {
                @Override
                public void compressFailed(Throwable throwableerror) {
                    presenter.sendImage(fileUrl);
                }

                @Override
                public void compressSuccess(String url) {
                    presenter.sendImage(url);
                }
            });
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the camera only for grant code 4, the code the camera button requests with.
     */
    private class PermissionListener implements PermissionUtils.PermissionGrantedListener {

        @Override
        public void onGranted(int requestCode) {
            if (4 == requestCode) {
                openCamera();
            }
        }
    }

    /**
     * Marks each currently attached row as read in grey and hides its progress bar; detached rows
     * are not touched, and the loop stops at the first null child.
     */
    @Override
    public void clearMessages() {
        for (int i = 0; i < msgList.getChildCount(); i++) {
            View v = msgList.getChildAt(i);
            if (v == null) return;
            TextView text = v.findViewById(R.id.tv_msg_state);
            text.setText(activity.getString(R.string.msg_read));
            text.setTextColor(Color.parseColor("#999999"));

            View progress = v.findViewById(R.id.send_progress);
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateUnread(int amount) {
        // With isCp the looked-up position is one lower, e.g. amount 5 gives position 4 instead of
        // 5.
        msgList.getLayoutManager().findViewByPosition(isCp ? amount - 1 : amount);
    }

    @Override
    public void showEmptyState() {
        MyUtils.hideSoftKeyboard(this, inputEdit);
    }

    @Override
    public void setMsgAdapter(ChatMsgListAdapter adapter) {
        if (msgList != null) {
            msgList.setAdapter(adapter);
        }
    }

    /**
     * True only when rows are laid out, the list is idle and the last visible item is within the
     * final two. Example: with 20 items, last visible index 18 gives 18 >= 18, at bottom; index 17
     * does not.
     */
    @Override
    public boolean isAtBottom() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) msgList.getLayoutManager();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        int currentVisibleCounts = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int scrollState = msgList.getScrollState();
        return currentVisibleCounts > 0 && lastVisibleItem >= totalItemCount - 2 && scrollState == RecyclerView.SCROLL_STATE_IDLE;
    }

    @Override
    public void scrollToLatest() {
        // Shows the voice record dialog in its recording look; refreshMessages below dismisses it.
        voiceRecordView.show();
        voiceRecordView.showRecording();
    }

    @Override
    public void refreshMessages() {
        voiceRecordView.dismiss();
    }

    @Override
    public void insertMessage(int position, IMMessage message) {
        // Updates the status line of the row at position only if that row is attached. Success
        // shows read or unread from the remote read flag; failure shows the resend button tagged
        // with the position; sending shows the spinner; any other status falls back to the unread
        // text.
        View v = msgList.getLayoutManager().findViewByPosition(position);
        if (v == null) return;
        ProgressBar progress = v.findViewById(R.id.send_progress);
        TextView stateText = v.findViewById(R.id.tv_msg_state);
        Button resend = v.findViewById(R.id.reset_send);
        switch (message.getStatus()) {
            case success:
                if (message.isRemoteRead()) {
                    stateText.setText(activity.getString(R.string.msg_read));
                    stateText.setTextColor(Color.parseColor("#999999"));
                } else {
                    stateText.setText(activity.getString(R.string.msg_unread));
                    stateText.setTextColor(Color.parseColor("#60CAAF"));
                }
                progress.setVisibility(View.GONE);
                resend.setVisibility(View.GONE);
                break;
            case fail:
                stateText.setText(activity.getString(R.string.msg_failed));
                progress.setVisibility(View.GONE);
                resend.setVisibility(View.VISIBLE);
                resend.setTag(position);
                break;
            case sending:
                stateText.setText(activity.getString(R.string.msg_sending));
                progress.setVisibility(View.VISIBLE);
                resend.setVisibility(View.GONE);
                break;
            default:
                stateText.setText(activity.getString(R.string.msg_unread));
                progress.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void setRefreshing(boolean b) {
        // Ends the pull-to-refresh animation whatever the argument.
        refreshLayout.finishRefreshing();
    }

    public void setCpMessage(boolean b) {
        isCp = b;
    }

    public void openUserZone(boolean isOpenMyMember) {
        // True opens the current user's own zone, false the chat partner's.
        MyUtils.openUserZone(this, isOpenMyMember ? Sheng.getInstance().getCurrentUser().getSsId() : userId);
    }

    public void enterRoom(String accountId, String avatarUrl) {
        enterPrivateRoom(accountId, avatarUrl);
    }

    public void enterPrivateRoom(String accid, String avatar) {
        // If the cached room id equals the loaded room's crId as a string, the room screen is told
        // not to reload; a different id restores the cached room first and asks for a reload, and
        // no cached id also asks for one. Example: cache "15" with crId 15 gives is_reload_data
        // false. This chat screen finishes after starting the room screen.
        IChatRoomServiceImpl.getInstance().loadHomeBanner(new ResultCallback<ChatRoomInfoDomain>() {
            @Override
            public void onSuccess(ChatRoomInfoDomain result) {
                Sheng.getRoomTempCache().getChannelName();
                String roomId = Sheng.getRoomTempCache().getRoomId();
                Intent intent = new Intent();
                if (StringUtils2.isNotBlank(roomId)) {
                    if (roomId.equals(String.valueOf(result.getCrId()))) {
                        intent.putExtra("is_reload_data", false);
                    } else {
                        intent.putExtra("is_reload_data", true);
                        RoomManager.Companion.getInstance().restoreRoom();
                    }
                } else {
                    intent.putExtra("is_reload_data", true);
                }
                intent.putExtra("privat_room_domain", result);
                intent.putExtra("privat_bossaccid", accid);
                intent.putExtra("privat_bossavatar", avatar);
                intent.putExtra("is_from_private", true);
                intent.setClass(activity, RaSingleKRoomActivity.class);
                activity.startActivity(intent);
                ((RaSendPrivateMsgActivity) activity).finish();
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    @Override
    public void removeMessageAt(int position) {
        if (msgList != null) {
            // Only scrolls the list so that position is in view.
            msgList.scrollToPosition(position);
        }
    }

    public void showQuickReply() {
        // The first call builds the four fixed lines, the adapter and its layout manager; every
        // call then toggles the list, hiding the emoji and photo panels when opening it.
        if (quickReplyAdapter == null) {
            quickReplies.add("嗨！在嘛，能聊会吗");
            quickReplies.add("HI,你相信我们之间的声音缘分吗？");
            quickReplies.add("你的头像气质看起来不错，可以交一个朋友吗？");
            quickReplies.add("我猜你现在心情不错，猜错了我陪你说一天话。");
            quickReplyAdapter = new BaseListAdapter<String>(activity, quickReplies) {
                @Override
                public void bindItem(BaseViewHolder holder, int position, String item) {
                    holder.setText2(R.id.text, item);
                }

                @Override
                public int getLayoutId(int position) {
                    return R.layout.item_common_chat_msg;
                }
            };
            quickReplyAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Any exception from the position lookup or the send is swallowed, after the
                    // list has already been hidden.
                    try {
                        commonMsgList.setVisibility(View.GONE);
                        if (presenter != null) {
                            presenter.sendText(quickReplies.get(position));
                        }
                    } catch (Exception e) {

                    }
                }
            });
            commonMsgList.setLayoutManager(new FixLinearLayoutManager(this));
            commonMsgList.setAdapter(quickReplyAdapter);
        }
        if (commonMsgList.getVisibility() == View.VISIBLE) {
            commonMsgList.setVisibility(View.GONE);
        } else {
            expressionLayout.setVisibility(View.GONE);
            photoLayout.setVisibility(View.GONE);
            commonMsgList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSystemEvent(MessageEvent event) {
        super.onSystemEvent(event);
        if (event == null) {
            return;
        }
        // 8002 only marks pendingReload for the next onResume, while 1010 reloads the cached room
        // messages at once; 2013 resets the stored cp value for this partner before closing, and
        // 2015 just closes.
        switch (event.getState()) {
            case 8002: {
                pendingReload = true;
                break;
            }
            case 1010: {
                if (presenter != null) {
                    presenter.loadRoomCachedMessages();
                }
                break;
            }
            case 2013: {
                AppPreferences.resetCpValue(userId);
                finish();
                break;
            }
            case 2015: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10035: {
                // A cancelled pick or capture sends nothing.
                if (resultCode == RESULT_OK) {
                    // maxSelectable(1) in openAlbum means the first path is the only one.
                    List<String> result = Matisse.obtainPathResult(data);
                    if (!sendCompressedImage(result.get(0))) {
                        break;
                    }
                }
                break;
            }
            case 2: {
                if (resultCode == RESULT_OK) {
                    final File file;
                    // Reads back the fixed temp.jpg that openCamera gave the camera; if
                    // compression fails the uncompressed file is sent instead.
                    String outputImagePath = StoragePathManager.getInstance().getChatPicCachePath() + "temp.jpg";
                    file = new File(outputImagePath);
                    ImageUtils.compressImage(Sheng.getInstance(), file.getAbsolutePath(), new CompressCallback() {
                        @Override
                        public void compressFailed(Throwable throwableerror) {
                            presenter.sendImage(file.getAbsolutePath());
                        }

                        @Override
                        public void compressSuccess(String url) {
                            presenter.sendImage(url);
                        }
                    });
                }
                break;
            }
        }
    }

    public void onAlbum(View view) {

        // Refused while canSend is false; otherwise builds the camera/album sheet on first use and
        // shows it if it is hidden.
        if (!canSend) {
            showToastById(R.string.both_follow_needed);
            return;
        }
        if (moreDialog == null) {
            initMoreDialog();
        }
        if (moreDialog != null && !moreDialog.isShowing()) {
            moreDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissImageDialog();
        // Pairs with observeMessages(true) in parseIntent; afterwards both dialogs are closed and
        // the list from getRoomChatMeSend in the shared room cache is emptied.
        presenter.observeMessages(false);
        if (voiceRecordView != null) {
            voiceRecordView.dismiss();
        }
        Sheng.getRoomTempCache().getRoomChatMeSend().clear();
    }

    private void dismissImageDialog() {
        if (imageDialog != null) {
            imageDialog.dismiss();
            imageDialog = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so later getIntent calls see the new extras; parseIntent then
        // builds a presenter for the partner in that intent.
        setIntent(intent);

        parseIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // clearChatting here pairs with initChatSession in onResume.
        presenter.clearChatting();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!Sheng.getInstance().isLoggedIn()) {
            Intent intent = new Intent(this, RaLoginInputPhoneActivity.class);
            startActivity(intent);
            finish();
        }
        // Each resume reruns the partner lookups (accid, current room, follow button, block state,
        // send check) as separate async calls, so canSend and the card can change after the screen
        // appears. pendingReload is cleared before the reload so it runs once per event.
        presenter.initChatSession();

        loadAccountId();
        loadRoomInfo(userId);
        checkFollowButton(userId);
        loadBlockState(userId);
        if (pendingReload) {
            pendingReload = false;
            presenter.loadRoomCachedMessages();
        }
        Sheng.getInstance().getCurrentUser();
        checkCanSend(userId);
    }

}
