/*
 * Shows a bottom-sheet dialog that lists recent one-to-one conversations and switches, in the same
 * view tree, to a chat with the chosen contact through the NetEase IM SDK. The constructor runs
 * initWindow, which inflates the layout, wires the views through initViews and initRecentList, and
 * loads the bad-word list. Tapping a recent item resolves the contact's account and numeric id and
 * finds or fetches the SDK user info. It then merges older history into the shared messages list
 * and checks whether the contact has blocked the user. Sending goes sendMessage, then
 * sendTextMessage, then sendIMMessage, which adds the message to the list at once and updates its
 * status from the SDK callback.
 */
package com.evmedor.raha.activity.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.login.RaLoginInputPhoneActivity;
import com.evmedor.raha.adapter.BaseListAdapter;
import com.evmedor.raha.adapter.PrivateChatAdapter;
import com.evmedor.raha.adapter.RecentMsgAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.domain.RecentMsgDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.im.domain.CustomAttachment;
import com.evmedor.raha.service.impl.SocialServiceImpl;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.ExpressionViewLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The dialog has two modes: list mode, where recentList or emptyView is visible, and chat mode,
 * where refreshLayout, msgLayout and the private title are visible. View visibility is the only
 * record of the current mode, and showRecentList and refreshRecentList decide what to do by
 * checking it.
 */
public class PrivateChatDialog extends BaseDialog implements View.OnClickListener {
    private String TAG = getClass().getSimpleName();
    private LinearLayout containerLayout;
    private TextView titleView;
    private EditText inputEdit;
    private ImageView expressionButton;
    private ImageButton sendButton;
    private LinearLayout msgLayout;
    private ImageView backView;
    private TextView privateTitle;
    private ExpressionViewLayout expressionLayout;
    private  TextView emptyView;
    private RecentMsgAdapter recentAdapter;
    /**
     * Account id of the open chat, set when an item is tapped and before the user info is
     * resolved; sendMessage uses it as the target and addHistoryMessages uses it for read
     * receipts.
     */
    private String chatAccount;
    private PrivateChatAdapter messageAdapter;
    private RecyclerView recentList,chatList;
    /**
     * Assigned only after the contact's user info is resolved; sendTextMessage reads its ssId and
     * nickname to build the push payload.
     */
    private UserDomain toUser;
    /**
     * Backing list of the recent adapter; after initRecentList it is never reassigned, only
     * cleared and refilled in place from the room cache.
     */
    private List<RecentMsgDomain> recentMsgs;
    /**
     * Filled at the end of initWindow; sendMessage skips the bad-word check when this is null.
     */
    private List<String> badWords;
    private TwinklingRefreshLayout refreshLayout;


    /**
     * All views and adapters are built here, when the dialog is constructed, not when it is shown.
     */
    public PrivateChatDialog(Context context) {
        super(context,R.style.dialog_tran);
        // Runs after the super constructor, so context and the field initializers, including the
        // messages list, are already in place.
        initWindow();
    }

    /**
     * Looks up the views, hides the private title so the dialog opens in list mode, and attaches
     * listeners. initRecentList must run last because it uses backView, inputEdit and
     * expressionLayout, which are found here.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        containerLayout = (LinearLayout) findView(R.id.ll_container);
        titleView = (TextView) findView(R.id.tv_title1);
        privateTitleLayout = (RelativeLayout) findView(R.id.rl_title_private);
        backView = (ImageView) findView(R.id.back_img);
        privateTitle = (TextView) findView(R.id.private_title);
        privateTitleLayout.setVisibility(View.GONE);
        sendButton = (ImageButton) findView(R.id.send_button);
        msgLayout = (LinearLayout) findView(R.id.ll_msg);
        inputEdit = (EditText) findView(R.id.input_edit);
        expressionButton = (ImageView) findView(R.id.expression_img);
        expressionLayout = (ExpressionViewLayout) findView(R.id.expressionViewLayout);
        titleView.setVisibility(View.VISIBLE);

        // The send button is visible only while the input has text; when sendMessage calls
        // setText("") it hides again through this watcher.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence)) {
                    sendButton.setVisibility(View.GONE);
                } else {
                    sendButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Touching the input hides the emoji panel and raises the keyboard; returning false lets
        // the EditText still handle the touch for focus and cursor placement.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                expressionLayout.setVisibility(View.GONE);
                MyUtils.showSoftKeyboard(context, inputEdit);
                return false;
            }
        });

        expressionButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // A tap on the container background goes through onClick, which hides the keyboard and the
        // emoji panel.
        containerLayout.setOnClickListener(this);
        initExpressionLayout();
        initRecentList();
    }

    @Override
    public void onClick(View v) {
        // back_img arrives here only because initRecentList registers this listener on backView.
        // The send case uses return instead of break, which behaves the same since nothing follows
        // the switch.
        switch (v.getId()) {
            case R.id.ll_container:
                hideKeyboard();
                break;
            case R.id.back_img:
                showRecentList();
                break;
            case R.id.expression_img:
                toggleExpressionLayout();
                break;
            case R.id.send_button:
                sendMessage();
                return;
        }
    }

    /**
     * Returns from chat mode to list mode and reloads recentMsgs from the room cache on every
     * call. When backView is hidden the method returns early and changes nothing.
     */
    public void showRecentList() {
        if (backView.getVisibility() == View.GONE) {
            return;
        }
        privateTitleLayout.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        recentList.setVisibility(View.VISIBLE);
        msgLayout.setVisibility(View.GONE);
        expressionLayout.setVisibility(View.GONE);
        // Replaces the single-contact chatting account set when a chat was opened with the value
        // "all".
        NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.P2P);
        recentMsgs.clear();
        recentMsgs.addAll(Sheng.getRoomTempCache().getRecentMsgDomains());
        // recentList was made visible a few lines up, so the empty branch must hide it again and
        // show emptyView instead.
        if (recentMsgs.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recentList.setVisibility(View.GONE);
        } else {
            recentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds the list, chat and refresh views and turns off both refresh and load-more on the
     * refresh layout. It also builds the recent and chat adapters and attaches the item tap and
     * long-press handlers.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initRecentList() {
        emptyView = (TextView) findViewById(R.id.empty);
        recentList = (RecyclerView) findViewById(R.id.rv_private_list);
        chatList = (RecyclerView) findViewById(R.id.rv_private);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        backView.setOnClickListener(this);
        // A touch on the chat list hides the emoji panel and the keyboard; returning false lets
        // the RecyclerView still scroll.
        chatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                expressionLayout.setVisibility(View.GONE);
                MyUtils.hideSoftKeyboard(context, inputEdit);
                return false;
            }
        });
        recentMsgs = new ArrayList<>();
        // The cached recent items are copied only when the cache returns a non-null, non-empty
        // list.
        if (Sheng.getRoomTempCache().getRecentMsgDomains() != null &&
                !Sheng.getRoomTempCache().getRecentMsgDomains().isEmpty()) {
            recentMsgs.addAll(Sheng.getRoomTempCache().getRecentMsgDomains());
        }
        recentAdapter = new RecentMsgAdapter(context, recentMsgs);
        recentList.setAdapter(recentAdapter);
        recentAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // A user who is not logged in is sent to the phone-login screen, and the dialog
                // stays in list mode.
                if (!Sheng.getInstance().isLoggedIn()) {
                    context.startActivity(new Intent(context, RaLoginInputPhoneActivity.class));
                    return;
                }
                recentList.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                msgLayout.setVisibility(View.VISIBLE);
                privateTitleLayout.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                // The previous contact's messages are cleared before any async load, so they never
                // appear under the new contact.
                messages.clear();
                messageAdapter.notifyDataSetChanged();
                // A position beyond the list, such as one from a stale row, does nothing past this
                // point, but the dialog has already switched to chat mode.
                if (position < recentMsgs.size()) {
                    RecentMsgDomain domain = recentMsgs.get(position);
                    String accId = domain.getRecentContact().getContactId();
                    long ssId = domain.getSsId();
                    // When ssId is 0, it is taken from the account id by removing "rh" and parsing
                    // the rest, so "rh1024" gives 1024. A remainder that is not a number, or a
                    // null account id, is caught and logged, and ssId stays 0.
                    if (ssId == 0) {
                        try {
                            ssId = Long.parseLong(accId.replace("rh", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // An empty or null account id is rebuilt from ssId with the "ss" prefix, so
                    // ssId 1024 gives "ss1024" and the null case above gives "ss0". Locale.CHINA
                    // fixes the locale used to format the digits.
                    if (TextUtils.isEmpty(accId)) {


                        accId = String.format(Locale.CHINA, "ss%d", ssId);
                    }

                    // The SDK chatting account is set from the domain's getFromeAccount, not from
                    // accId.
                    NIMClient.getService(MsgService.class).setChattingAccount(domain.getFromeAccount(), SessionTypeEnum.P2P);
                    // When the local lookup returns null, fetchUserAndOpenChat requests the info
                    // and repeats the same setup in its success callback.
                    final UserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(accId);
                    chatAccount = accId;
                    if (userInfo != null) {
                        toUser = new UserDomain();
                        toUser.setAccId(accId);
                        toUser.setSsId(ssId);
                        toUser.setProfilePath(userInfo.getAvatar());
                        toUser.setNickname(userInfo.getName());
                        messageAdapter.setToUserInfo(toUser);
                        // The contact is passed to the adapter before the history query, so rows
                        // loaded later can use it. Loading history and checking the block status
                        // both run asynchronously.
                        loadHistory(QueryDirectionEnum.QUERY_OLD, false, accId);
                        checkBlacklist(ssId);
                        privateTitle.setText(userInfo.getName());
                    } else {
                        fetchUserAndOpenChat(accId, ssId);
                    }
                }
            }
        });
        // On confirm, the recent contact is deleted from the SDK and from the list. The position
        // is captured at long-press time, and the try/catch absorbs an index that no longer fits
        // when confirm is pressed.
        recentAdapter.setOnItemLongClickListener(new BaseListAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                DialogHelper.showMsgDialogWithCancel(context, "删除该聊天", new DialogHelper.ConfirmCancelListener() {
                    @Override
                    public void onConfirm() {
                        try {
                            final RecentMsgDomain domain = recentMsgs.get(position);
                            NIMClient.getService(MsgService.class).deleteRecentContact(domain.getRecentContact());
                            recentMsgs.remove(domain);
                            recentAdapter.notifyItemRemoved(position);
                            if (recentMsgs.isEmpty()) {
                                recentList.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            // After a deletion, a MessageEvent with code 2020 is posted on the
                            // default EventBus for subscribers outside this dialog.
                            MessageEvent messageEvent = new MessageEvent(2020);
                            EventBus.getDefault().post(messageEvent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel2() {

                    }
                });
            }
        });
        // Sets the initial empty state when the cache gave nothing to show.
        if (recentMsgs.size() == 0) {
            recentList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        chatList.setNestedScrollingEnabled(false);
        // The adapter wraps the shared messages list. On the constructor path it is always null
        // here, so one adapter is made per dialog.
        if (messageAdapter == null) {
            messageAdapter = new PrivateChatAdapter(context, null, messages);
        }
        chatList.setAdapter(messageAdapter);
    }

    private void hideKeyboard() {
        MyUtils.hideSoftKeyboard(context, inputEdit);
        expressionLayout.setVisibility(View.GONE);
    }

    /**
     * Only switches the emoji panel; unlike hideKeyboard, it does not touch the soft keyboard.
     */
    private void toggleExpressionLayout() {
        if (expressionLayout.getVisibility() == View.VISIBLE) {
            expressionLayout.setVisibility(View.GONE);
        } else {
            expressionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads from the cache only in list mode, where recentList or emptyView is visible, so an
     * open chat is not replaced. Unlike showRecentList, it also restores the visibility of both
     * views in each branch.
     */
    public void refreshRecentList() {
        if (recentList.getVisibility() == View.VISIBLE || emptyView.getVisibility() == View.VISIBLE) {
            recentMsgs.clear();
            recentMsgs.addAll(Sheng.getRoomTempCache().getRecentMsgDomains());
            if (recentMsgs.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                recentList.setVisibility(View.GONE);
            } else {
                recentAdapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
                recentList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds the emoji panel to inputEdit, starts it hidden, and registers a listener whose
     * callbacks do nothing.
     */
    private void initExpressionLayout() {
        expressionLayout.setInputMes(inputEdit);
        expressionLayout.setVisibility(View.GONE);
        expressionLayout.setService(1L);
        expressionLayout.refresh();
        expressionLayout.setExpressionChangeListener(new ExpressionViewLayout.ExpressionChangeListener() {
            @Override
            public void onTransparentClick() {

            }

            @Override
            public void onSettingsClick() {

            }
        });
    }

    /**
     * After the dialog closes, the keyboard and emoji panel are also hidden so neither stays up
     * outside it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        MyUtils.hideSoftKeyboard(context, inputEdit);
        expressionLayout.setVisibility(View.GONE);
    }

    //---------------------------session-----------------------
    private int pageSize = 20;
    /**
     * These field initializers run before the constructor body, so the list exists when
     * initWindow builds the adapter.
     */
    private List<IMMessage> messages = new ArrayList<>();
    /**
     * In sendMessage, 0 turns on the block check and selects message type 1; no other value is
     * assigned anywhere in this class.
     */
    private int chatType = 0;

    /**
     * Builds the remote extension that sendIMMessage attaches to every outgoing message, holding
     * the current user's nickname, ssId, avatar, vip fields and chat-bubble fields.
     */
    private Map<String, Object> buildCurrentUserExtension() {
        UserDomain userDomain = Sheng.getInstance().getCurrentUser();
        Map<String, Object> map = new HashMap<>();
        map.put("nickName", userDomain.getNickname());
        map.put("ssId", userDomain.getSsId());
        map.put("userPrifileUrl", userDomain.getProfilePath());
        map.put("vip", userDomain.getVip());
        map.put("vipIcoUrl", userDomain.getVipIcoUrl());
        map.put("vipIcoUrl2", userDomain.getVipIcoUrl2());
        map.put("vip_valid", userDomain.getVipIsValid());
        // The family fields are always sent as "-1" and an empty string.
        map.put("familyid", "-1");
        map.put("familyname", "");
        // Both branches write the same set of keys. With no airBubblesPast value, every bubble key
        // gets 0 or an empty string. Otherwise airBubblesPast is parsed, so "3" gives 3, and a
        // value that is not a number throws NumberFormatException.
        if (TextUtils.isEmpty(userDomain.getAirBubblesPast())) {
            map.put("airBubblesPast", 0);
            map.put("airBubbleUrl", "");
            map.put("airBubblesColor", "");
            map.put("airBubbleUrlLeftTop", "");
            map.put("airBubbleUrlLeftBottom", "");
            map.put("airBubbleUrlRightTop", "");
            map.put("airBubbleUrlRightBottom", "");
            map.put("airBubbleUrlLeftBottomBig", "");
            map.put("airBubbleUrlRightBottomBig", "");
        } else {
            map.put("airBubblesPast", Integer.parseInt(userDomain.getAirBubblesPast()));
            map.put("airBubbleUrl", userDomain.getAirBubbleUrl());
            map.put("airBubblesColor", userDomain.getAirBubblesColor());
            map.put("airBubbleUrlLeftTop", userDomain.getAirBubbleUrlLeftTop());
            map.put("airBubbleUrlLeftBottom", userDomain.getAirBubbleUrlLeftBottom());
            map.put("airBubbleUrlRightTop", userDomain.getAirBubbleUrlRightTop());
            map.put("airBubbleUrlRightBottom", userDomain.getAirBubbleUrlRightBottom());
            map.put("airBubbleUrlLeftBottomBig", userDomain.getAirBubbleUrlLeftBottomBig());
            map.put("airBubbleUrlRightBottomBig", userDomain.getAirBubbleUrlRightBottomBig());
        }
        return map;
    }

    private void onLoadFailed(boolean isLoadMore) {

    }

    /**
     * With isScrollUp true it jumps straight to the position, as the history callback does. With
     * false it scrolls smoothly, as after a send, and falls back to a jump if the smooth scroll
     * throws. A null list is ignored.
     */
    private void scrollToPosition(final RecyclerView mListView, final int position, final boolean isScrollUp) {
        if (mListView != null) {
            if (isScrollUp) {
                mListView.scrollToPosition(position);
            } else {
                try {
                    mListView.smoothScrollToPosition(position);
                } catch (Exception e) {
                    e.printStackTrace();
                    mListView.scrollToPosition(position);
                }
            }
        }
    }

    /**
     * Returns only the sign of the long time difference instead of casting it to int, so a large
     * gap cannot wrap around. For example, 1500 against 1000 gives 500, which becomes 1.
     */
    private static Comparator<IMMessage> messageTimeComparator = new Comparator<IMMessage>() {
        @Override
        public int compare(IMMessage o1, IMMessage o2) {
            long time = o1.getTime() - o2.getTime();
            return time == 0 ? 0 : (time < 0 ? -1 : 1);
        }
    };

    /**
     * Collections.sort is stable, so messages with equal times keep their existing relative order.
     */
    private void sortMessages(List<IMMessage> list) {
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, messageTimeComparator);
    }

    /**
     * Merges one history page into the shared messages list, re-sorts the whole list by time
     * ascending and refreshes the adapter fully. Because of the sort, the order of the query
     * result does not matter.
     */
    private void addHistoryMessages(List<IMMessage> list) {
        for (IMMessage message : list) {
            // A read receipt is sent for every incoming unread message in the page, including ones
            // the type filter below drops.
            if (message.getDirect() == MsgDirectionEnum.In && !message.isRemoteRead()) {
                sendReadReceipt(chatAccount, message);
            }
            if (message.getMsgType() == MsgTypeEnum.text
                    || message.getMsgType() == MsgTypeEnum.audio
                    || message.getMsgType() == MsgTypeEnum.image) {
                messages.add(message);
            } else if (message.getMsgType() == MsgTypeEnum.custom) {
                // Custom messages are kept only when they have an attachment whose type is one of
                // the listed codes; the cast expects a CustomAttachment.
                if (message.getAttachment() != null) {
                    int type = ((CustomAttachment) message.getAttachment()).getType();
                    if (type == 26
                    ||type==37
                    ||type==40
                    ||type==45
                    ||type==50){
                        messages.add(message);
                    }
                }
            }
        }
        // Sorting happens after every merge, which keeps index 0 the oldest message and the last
        // index the newest; findAnchorMessage relies on this.
        sortMessages(messages);
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the SDK read receipt for the given message to the given account; addHistoryMessages
     * passes chatAccount.
     */
    private void sendReadReceipt(final String accId, final IMMessage message) {
        NIMClient.getService(MsgService.class).sendMessageReceipt(accId, message);
    }

    /**
     * Attaches an SDK anti-spam option whose content is a JSON object with keys type and data;
     * type 1 with text "hi" gives type 1 and data "hi".
     */
    private void setAntiSpam(IMMessage msg, boolean flag, int i, String content) {
        NIMAntiSpamOption option = new NIMAntiSpamOption();
        option.enable = flag;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", i);
        jsonObject.put("data", content);
        option.content = jsonObject.toString();
        msg.setNIMAntiSpamOption(option);
    }

    /**
     * The parameter named type is passed to createTextMessage as the session account, and
     * sendMessage supplies chatAccount. Only msgType 1 builds and sends a message; any other value
     * returns without doing anything.
     */
    public void sendTextMessage(String text, String type, UserDomain domain, int msgType) {
        if (msgType == 1) {
            //1是文本消息类型
            IMMessage message = MessageBuilder.createTextMessage(type, SessionTypeEnum.P2P, text);
            // The push payload uses the contact's data, so a domain with ssId 77 gives sessionId
            // "rh77", together with the nickname.
            Map<String, Object> map = new HashMap<>();
            map.put("sessionId", "rh" + domain.getSsId());
            map.put("nickName", domain.getNickname());
            message.setPushPayload(map);

                // Anti-spam is enabled with type 1 and the raw text as data.
                setAntiSpam(message, true, 1, text);

            sendIMMessage(message, false, msgType);
        }
    }

    /**
     * Sets the sender extension on every send, including resends, then hands the message to the
     * SDK.
     */
    public void sendIMMessage(final IMMessage message, boolean resend, int msgType) {
        message.setRemoteExtension(buildCurrentUserExtension());
        // A new message is appended to the end of the shared list, and only message type 1
        // triggers a single-row insert and a smooth scroll to it. A resend assumes the message is
        // already in the list.
        if (!resend) {
            messages.add(message);
            if (msgType == 1) {
                messageAdapter.notifyItemInserted(messages.size() - 1);
                scrollToPosition(chatList, messages.size() - 1, false);
            }
        }

        // On success the status is set to success and the message is added to the room cache
        // through addSentMessage.
        NIMClient.getService(MsgService.class).sendMessage(message, resend).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                int index = messages.indexOf(message);
                message.setStatus(MsgStatusEnum.success);
                Sheng.getRoomTempCache().addSentMessage(message);
            }

            @Override
            public void onFailed(int code) {
                String errorMsg = "私信发送失败 code : " + code;
                // Code 7101 shows a toast and sets the status to success, saved through
                // updateIMMessageStatus, so the message is not marked failed. Any other code marks
                // it failed, refreshes the list and shows the code in a toast.
                if (code == 7101) {
                    showToast("你已被对方拉黑");
                    message.setStatus(MsgStatusEnum.success);
                    NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
                } else {
                    message.setStatus(MsgStatusEnum.fail);
                    messageAdapter.notifyDataSetChanged();
                    showToast(errorMsg);
                }
            }

            @Override
            public void onException(Throwable exception) {
                String errorMsg = "私信发送异常" + exception.getLocalizedMessage();
                message.setStatus(MsgStatusEnum.fail);
                messageAdapter.notifyDataSetChanged();
                showToast(errorMsg);
            }
        });
    }

    /**
     * Found in initViews; visible only in chat mode and toggled together with titleView.
     */
    private RelativeLayout privateTitleLayout;

    /**
     * Hides the panel and keyboard, then rejects the send in this order: blocked while chatType is
     * 0, empty text, then any bad word found as a substring. For example, with bad words ["abc"],
     * "xabcx" is rejected.
     */
    private void sendMessage() {
        expressionLayout.setVisibility(View.GONE);
        MyUtils.hideSoftKeyboard(context, inputEdit);
        // blacklisted is set asynchronously by checkBlacklist, so a send before that result
        // arrives uses the earlier value.
        if (chatType == 0 && blacklisted) {
            showToast("发送失败，您已被对方拉黑");
            return;
        }
        String msgContent = inputEdit.getText().toString();
        if (TextUtils.isEmpty(msgContent)) {
            showToast("说点什么吧~");
            return;
        }
        if (badWords != null) {
            for (String s : badWords) {
                if (msgContent.contains(s)) {
                    showToast("发送失败：文本含有违禁字!");
                    return;
                }
            }
        }
        // The input is cleared only after every check passes, so rejected text stays in the box
        // for editing.
        inputEdit.setText("");
        sendTextMessage(msgContent, chatAccount, toUser, chatType == 0 ? 1 : 2);
    }

    /**
     * With an empty list, it returns an empty anchor message for the account with time 0.
     * Otherwise QUERY_NEW uses the last, newest message and any other direction uses index 0, the
     * oldest.
     */
    private IMMessage findAnchorMessage(QueryDirectionEnum direction, String account) {
        if (messages.size() == 0) {
            return MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, 0);
        } else {
            int position = 0;
            if (direction == QueryDirectionEnum.QUERY_NEW) {
                position = messages.size() - 1;
            }
            return messages.get(position);
        }
    }

    /**
     * Queries pageSize (20) messages from the anchor in the given direction and sends the result
     * to historyCallback; the showRefresh argument is not read.
     */
    public void loadHistory(QueryDirectionEnum direction, boolean showRefresh, String accountId) {
        IMMessage anchor = findAnchorMessage(direction, accountId);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, direction, pageSize, true).setCallback(historyCallback);
    }

    //加入私聊室是否被拉黑
    private boolean blacklisted;


    /**
     * The wrapper sends every outcome to onResult, where only code 200 with no exception counts as
     * success. The parameter named messages hides the field, which is why the field is reached
     * through PrivateChatDialog.this.
     */
    private RequestCallback<List<IMMessage>> historyCallback = new RequestCallbackWrapper<List<IMMessage>>() {
        @Override
        public void onResult(int code, List<IMMessage> messages, Throwable exception) {
            if (code != 200 || exception != null) {
                onLoadFailed(false);
                return;
            }
            // After the merge it jumps, without animation, to the newest row at the end of the
            // list.
            if (messages != null) {
                addHistoryMessages(messages);
                scrollToPosition(chatList, PrivateChatDialog.this.messages.size() - 1, true);
            }
        }
    };

    /**
     * Asks SocialServiceImpl.blockUser about the contact's ssId. A result of 1 sets blacklisted,
     * while null or any other value clears it, and an error leaves the previous value in place.
     */
    private void checkBlacklist(final long ssId) {
        SocialServiceImpl.getInstance().blockUser(ssId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long isBlacklist) {
                if (isBlacklist != null && isBlacklist.longValue() == 1) {
                    //拉黑
                    blacklisted = true;
                } else {
                    //非拉黑
                    blacklisted = false;
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Sets the window animation, gravity, outside-touch cancel and size, then the content view,
     * then updateLayout.
     */
    private void initWindow() {
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.AnimBottom);
        }
        setGravityByPosition(0);
        setCanceledOnTouchOutside(true);
        setWidthDp(-1.0F);
        setHeightDp(-2.0F);
        // The content view must be set before initViews, because initViews finds its views inside
        // this layout.
        setContentView(R.layout.dialog_room_chat);
        updateLayout();
        initViews();
        // The bad-word list is loaded after the views are built; sendMessage reads it only when a
        // send happens.
        badWords = Sheng.getInstance().getBadWordLists();
    }

    /**
     * Fetches the user info for the one account and, on success, repeats the same chat setup as
     * the tap handler.
     */
    private void fetchUserAndOpenChat(final String accId, final long ssId) {
        final List<String> accountList = new ArrayList<>();
        accountList.add(accId);
        NIMClient.getService(UserService.class).fetchUserInfo(accountList).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> param) {
                // Reads the info back through getUserInfo instead of from the returned list. If
                // that is null it only shows a toast, and the dialog stays in chat mode with no
                // history loaded.
                final UserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(accId);
                if (userInfo != null) {
                    toUser = new UserDomain();
                    toUser.setAccId(accId);
                    toUser.setSsId(ssId);
                    toUser.setProfilePath(userInfo.getAvatar());
                    toUser.setNickname(userInfo.getName());
                    messageAdapter.setToUserInfo(toUser);
                    loadHistory(QueryDirectionEnum.QUERY_OLD, false, accId);
                    checkBlacklist(ssId);
                    privateTitle.setText(userInfo.getName());
                } else {
                    showToast("用户数据异常！");
                }
            }

            // On failure or exception, the dialog shows a toast and returns to list mode through
            // showRecentList.
            @Override
            public void onFailed(int code) {
                showToast("用户数据异常！");
                showRecentList();
            }

            @Override
            public void onException(Throwable exception) {
                showToast("用户数据异常！");
                showRecentList();
            }
        });
    }
}
