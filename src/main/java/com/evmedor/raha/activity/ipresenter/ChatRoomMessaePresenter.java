/*
 * Presents a chat room's message list: it builds outgoing room messages, appends local and
 * received messages to a RecyclerView-backed list, and turns IM SDK events into calls on
 * GroupKRoomPresenter. Each outgoing message is a text message whose remote extension map holds an
 * integer "type" plus payload keys. sendAndAppend sends such a message and then echoes it locally,
 * while the system-line and notice builders only append locally through addToMessageList. Received
 * traffic enters through four observer inner classes, which updateObservers keeps as one instance
 * of each kind in the room temp cache; MsgObserve dispatches custom messages by "typeFlag" and
 * NotifyObserver routes custom notifications by "command". The list, adapter and view passed to
 * init are shared state that must be set before any message is added, and initRoom sets roomId,
 * which every builder and room filter depends on.
 */
package com.evmedor.raha.activity.ipresenter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.adapter.ChatRoomMsgAdapter2;
import com.evmedor.raha.cache.ChatRoomDataCache;
import com.evmedor.raha.callback.ActionCallback;
import com.evmedor.raha.domain.AwardModel;
import com.evmedor.raha.domain.CarEnterModel;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.domain.GiftBannerBean;
import com.evmedor.raha.domain.LotteryRecordDomain;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.domain.MsgTextDomian;
import com.evmedor.raha.domain.OpenVipMessageBean;
import com.evmedor.raha.domain.PkResultBean;
import com.evmedor.raha.domain.PosterDetailBean;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.domain.UserGuardModelDomain;
import com.evmedor.raha.domain.merge.UserUtils;
import com.evmedor.raha.im.domain.ConnectedAttachment;
import com.evmedor.raha.im.domain.DisConnectedAttachment;
import com.evmedor.raha.im.domain.SpeakInfoAttachment;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.service.impl.PosterServiceImpl;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.ChatMessageSender;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.widget.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatRoomMessaePresenter extends BasePresenter {
    private static final String TAG = "ChatRoomMessaePresenter";
    /**
     * Backing list shared with the adapter handed to init. Each addition or removal below is
     * followed by an adapter notify call so the RecyclerView stays in step with it; it is null
     * until init runs.
     */
    private List<ChatRoomMsgDomain> messages;
    private RecyclerView recyclerView;
    private ChatRoomMsgAdapter2 adapter;
    /**
     * Set true once the SDK enter call succeeds or, when initRoom runs with isEnter false, as soon
     * as the cached enter result is reused.
     */
    private boolean roomEntered = false;
    /**
     * Chat room id used as the session id of every outgoing message and as the filter for incoming
     * ones. It is empty until initRoom, so messages built earlier carry an empty session id and
     * isRoomMessage matches no non-empty session id.
     */
    public String roomId="";
    private String accountId="";
    /**
     * Built with the looper of the thread that constructs the presenter; it carries the delayed PK
     * refresh, and release removes every callback and message posted to it.
     */
    private Handler handler = new Handler();
    /**
     * Room-level presenter that parses messages, owns the room info and drives the room UI. Most
     * paths dereference it directly; isCurrentRoomMessage, buildBaseExtension, getGiftUsers and
     * the reward dialog action are the places that check it for null.
     */
    private GroupKRoomPresenter groupPresenter;
    /**
     * True while a PK refresh is waiting on handler; it keeps a burst of PK_POWER_UPATE messages
     * to one refresh per 4-second window.
     */
    private boolean pkRefreshPending = false;
    /**
     * 初始化数据
     *
     * @param recyclerView
     * @param adapter
     * @param list
     */


    public void  init(RecyclerView recyclerView, ChatRoomMsgAdapter2 adapter, List<ChatRoomMsgDomain> list) {
        // Must run before any message is added, because every list, notify and scroll call below
        // uses these references. The list is kept by reference, so the caller, the adapter and
        // this presenter all see the same entries.
        this.recyclerView = recyclerView;
        this.adapter =adapter;
        this.messages=list;


    }


    /**
     * Takes the activity handed to BasePresenter, which is used here for strings, dialogs and
     * toasts, and the room presenter through which parsing, room state and UI updates go.
     */
    public ChatRoomMessaePresenter(Activity activity, GroupKRoomPresenter groupPresenter) {
        super(activity);
        WeakReference<GroupKRoomPresenter> groupPresenterWeakReference = new WeakReference<>(groupPresenter);

        this.groupPresenter =groupPresenterWeakReference.get();

    }

    /**
     * True for chat room messages whose session id equals the room info's public chat room id, a
     * different id from roomId. MsgObserve uses it for messages that fail isRoomMessage and
     * forwards the custom ones over EventBus. A missing presenter, missing room info or null
     * session id gives false.
     */
    private boolean isCurrentRoomMessage(ChatRoomMessage chatRoomMessage) {
        if(groupPresenter==null
                || groupPresenter.getRoomInfo()==null
                || chatRoomMessage.getSessionId()==null)
            return false;

        if (chatRoomMessage.getSessionId().equals(String.valueOf(groupPresenter.getRoomInfo().getPublicChatRoomNeteaseId()))
                && chatRoomMessage.getSessionType() == SessionTypeEnum.ChatRoom) {
            return true;
        }

        return false;
    }


    /**
     * Observer of ordinary incoming messages outside the chat room; updateObservers registers it
     * together with setting the chatting account.
     */
    private Observer<List<IMMessage>> imMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }
            // The whole batch is passed on to refresh the unread count; no filtering by account
            // happens here.
            groupPresenter.refreshUnreadCount(messages);
        }



    };


    /**
     * Decides what removeClearableMessages drops: only type 3 lines with extra 0 or 1 survive. For
     * example the tip shown by initRoom (extra 2) and the welcome lines (extra 3) are cleared,
     * while the administrator and mute lines sent with extra 0 stay; every other type is cleared.
     */
    public static boolean isClearable(ChatRoomMsgDomain msg) {
        if(msg.getMsgType() ==3) {
            if(msg.getExtra()==1 || msg.getExtra()==0) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Whitelist for locally appended messages in addToMessageList. It is wider than
     * isHistoryDisplayable, which also filters received messages: types 2, 15, 28, 32, 100001 and
     * 100002 appear only when appended here, so a received or pulled message of those types is
     * dropped by convertMessages.
     */
    private boolean isDisplayableType(ChatRoomMsgDomain domain) {
        return domain.getMsgType() == 0 || domain.getMsgType() == 3 || domain.getMsgType() == 5 ||
                domain.getMsgType() == 8 ||
                domain.getMsgType() == 44 ||
                domain.getMsgType() == 43 ||
                domain.getMsgType() == 15 ||
                domain.getMsgType() == 14 ||
                domain.getMsgType() == 16 ||
                domain.getMsgType() == 18 ||
                domain.getMsgType() == 20 ||
                domain.getMsgType() == 28 ||
                domain.getMsgType() == 31 ||
                domain.getMsgType() == 32 ||
                domain.getMsgType() == 2 ||
                domain.getMsgType() == 11 ||
                domain.getMsgType() == 50 ||
                domain.getMsgType() == 10050 ||
                domain.getMsgType() == 36 ||
                domain.getMsgType() == 37 ||
                domain.getMsgType() == 38 ||
                domain.getMsgType() == 100001 ||
                domain.getMsgType() == 100002 ||
                domain.getMsgType() == 10002 ||
                domain.getMsgType() == 100003 ||
                domain.getMsgType() == 48 ||
                domain.getMsgType() == 100047||
                domain.getMsgType() == 100004||
                domain.getMsgType() == 100005;
    }

    /**
     * Parses an outgoing or locally built SDK message into the list's domain and appends it when
     * its type is displayable, then smooth-scrolls to the end. Every local echo and local-only
     * line in this class goes through here.
     */
    public void addToMessageList(IMMessage displayMessage, boolean b) {

        int type = 0;
        if (displayMessage != null && displayMessage.getRemoteExtension() != null) {
            Object typeObject = displayMessage.getRemoteExtension().get("type");
            if (typeObject instanceof Integer) {
                type = (int) typeObject;
            }
            // Evaluated as (isSpecialType && !isScreenNoticeDisabled) || isMessageModeBlocked: a
            // type 100004 line returns while screen notices are not disabled, and a type 37 line
            // returns only in message mode 2. A message without an integer "type" keeps type 0 and
            // passes both tests.
            if (isSpecialType(type) && !UserUtils.isScreenNoticeDisabled() || isMessageModeBlocked(type)) return;

        }
        // Trim rule shared with addMessage and onNewMessages: once the list holds more than 300
        // entries the 150 oldest are removed before the new one is added, so 301 entries become
        // 151 and then 152. The removal is notified first so adapter positions match the list when
        // the insert is notified; the trim happens even if the new message is then rejected.
        if (messages.size() > 300) {

            for (int i = 0; i < 150; i++) {
                messages.remove(0);
            }
            adapter.notifyItemRangeRemoved(0, 150);
            ChatRoomMsgDomain chatRoomMsgDomain = null;

            // false marks the message as live rather than history for the parser.
            chatRoomMsgDomain = groupPresenter.parseMessage(displayMessage,false);


            boolean flag = false;
            // Gift (type 8) and box reward (type 43) entries that have a box image but no box text
            // are not inserted; with box text, or with no box URL, they go on to the whitelist
            // check.
            if (8 == chatRoomMsgDomain.getMsgType() || 43 == chatRoomMsgDomain.getMsgType()) {
                flag = true;
            }
            boolean b1 = !TextUtils.isEmpty(chatRoomMsgDomain.getBoxUrl());
            if (flag) {
                if (b1) {

                    if (TextUtils.isEmpty(chatRoomMsgDomain.getBoxText())) {
                        // 直接返回，不插入数据
                        return;
                    }
                }
            }


            // Only whitelisted types are added. The scroll always follows an insert here, unlike
            // onNewMessages, which scrolls only when the view is near the bottom.
            if(isDisplayableType(chatRoomMsgDomain)) {
                messages.add(chatRoomMsgDomain);
                adapter.notifyItemInserted(messages.size() - 1);

                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
            }

        } else {

            // Same parse, box-text rule and whitelist as the trimming branch, with no removal.
            ChatRoomMsgDomain chatRoomMsgDomain = null;

            chatRoomMsgDomain = groupPresenter.parseMessage(displayMessage,false);


            boolean flag = false;
            if (8 == chatRoomMsgDomain.getMsgType() || 43 == chatRoomMsgDomain.getMsgType()) {
                flag = true;
            }
            boolean b1 = !TextUtils.isEmpty(chatRoomMsgDomain.getBoxUrl());
            if (flag) {
                if (b1) {
                    if (TextUtils.isEmpty(chatRoomMsgDomain.getBoxText())) {
                        // 直接返回，不插入数据
                        return;
                    }
                }
            }
            if(isDisplayableType(chatRoomMsgDomain)) {
                messages.add(chatRoomMsgDomain);
                adapter.notifyItemInserted(messages.size() - 1);

                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
            }

        }

    }

    /**
     * Starts every outgoing extension from MyUtils.getRoomBaseExtension and layers the sender's
     * room decorations on top. Callers then put their own "type" and payload keys, which replace
     * any base key of the same name.
     */
    private Map<String, Object> buildBaseExtension() {
        Map<String, Object> roomBaseExtension = MyUtils.getRoomBaseExtension();

        if (groupPresenter != null) {
            UserGuardModelDomain guard = ChatRoomDataCache.getTopGuard(groupPresenter.getkRoomView().getRoomUI().getControlView().getSsId());
            // Guard fields come from the top guard of the ssId held by the room control view. When
            // the expiry time is not later than now, guardType becomes 0 and guardIcoUrl empty;
            // for example an expiry one second in the past gives 0 and "".
            long now = System.currentTimeMillis();
            // 守护过期后不再带守护信息
            roomBaseExtension.put("guardType", guard.getExpiryDate() > now ? guard.getType() : 0);
            roomBaseExtension.put("guardIcoUrl", guard.getExpiryDate() > now ? guard.getGuardIcoUrl() : "");
        }
        // adminType and vestRemark come from the cached room info. isBarrage is added only for the
        // audio_anime show type, as "1" when the danmu preview preference is on and "0" otherwise.
        if (groupPresenter!=null&&groupPresenter.roomInfo!=null){
            roomBaseExtension.put("adminType", groupPresenter.roomInfo.getAdminType());
            roomBaseExtension.put("vestRemark", groupPresenter.roomInfo.getVestRemark());
            if ("audio_anime".equals(groupPresenter.roomInfo.getShowType())) {
                roomBaseExtension.put("isBarrage", AppPreferences.isDanmuPreviewOpen() ? "1" : "0");
            }
        }
        return roomBaseExtension;
    }


    /**
     * Whitelist that convertMessages applies to both pulled history and live received messages.
     * Types outside it, such as 29 from sendFaceMessage or 19 from sendHbMessage, never reach the
     * list from the network.
     */
    private boolean isHistoryDisplayable(ChatRoomMsgDomain msg) {
        return msg.getMsgType() == 0||
                msg.getMsgType() == 3 ||
                msg.getMsgType() == 5 ||
                msg.getMsgType() == 8 ||
                msg.getMsgType() == 44 ||
                msg.getMsgType() == 43 ||

                msg.getMsgType() == 14 ||
                msg.getMsgType() == 18 ||
                msg.getMsgType() == 16 ||
                msg.getMsgType() == 20 ||
                msg.getMsgType() == 31 ||
                msg.getMsgType() == 11 ||

                msg.getMsgType() == 50 ||
                msg.getMsgType() == 10050 ||
                msg.getMsgType() == 36 ||
                msg.getMsgType() == 37 ||
                msg.getMsgType() == 38 ||
                msg.getMsgType() == 10002 ||
                msg.getMsgType() == 100003 ||
                msg.getMsgType() == 48  ||
                msg.getMsgType() == 100047||
                msg.getMsgType() == 100004||
                msg.getMsgType() == 100005;
    }

    /**
     * 进入房间
     */
    private void enterChatRoom(String roomId1) {
        // Requires loaded room info. The notify extension carries the entering user's decorations
        // to the other members, and MsgObserve reads the same keys back from the ChatRoomMemberIn
        // notification.
        ChatRoomInfoDomain roomInfo =  groupPresenter.getRoomInfo();

        EnterChatRoomData data = new EnterChatRoomData(roomId1);

        // A fresh map rather than buildBaseExtension, so only these room decorations travel with
        // the entry notification.
        Map<String, Object> extension = new HashMap<>();
        extension.put("vestRemark", roomInfo.getVestRemark());
        extension.put("hyRemark", roomInfo.getHyRemark());
        extension.put("commodityName", roomInfo.getCommodityName());
        extension.put("dynamicUrl", roomInfo.getDynamicUrl());
        extension.put("voiceUrl", roomInfo.getVoiceUrl());
        //判断如果是svga，那么传递这里的参数
        if (StringUtils2.isNotEmpty(roomInfo.getDynamicUrl()) && roomInfo.getDynamicUrl().endsWith(".svga")) {
            extension.put("sendCommodityUserAvatorKey", roomInfo.getSendCommodityUserAvatorKey());
            extension.put("receiveCommodityUserAvatorKey", roomInfo.getReceiveCommodityUserAvatorKey());
            extension.put("sendCommodityUserNicknameKey", roomInfo.getSendCommodityUserNicknameKey());
            extension.put("receiveCommodityUserNicknameKey", roomInfo.getReceiveCommodityUserNicknameKey());
            extension.put("commodityTextColor", roomInfo.getCommodityTextColor());
            extension.put("commodityTextFontSize", roomInfo.getCommodityTextFontSize());
        }

        data.setNotifyExtension(extension);
        // On success the result is stored in the room temp cache, where initRoom finds it when
        // called with isEnter false, and is then passed to the room presenter. A failure only
        // shows the code in a toast and leaves roomEntered false; an exception is ignored.
        ChatMessageSender.enterChatRoomInternal(data, new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                roomEntered = true;
                Sheng.getRoomTempCache().setYunxinRoomInfo(result);
                groupPresenter.onEnterRoomResult(result);
            }

            @Override
            public void onFailed(int code) {
                ToastHelper.showShort("failed code =" + code);
            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }




    /**
     * Shows the entry effect for the current user from local data, passing false in the fourth
     * argument where MsgObserve passes true for other members.
     */
    public void showCarEnter() {
        UserDomain curUser=Sheng.getInstance().getCurrentUser();
        // Room info may be null here; then every decoration stays "" and carEnterModel stays null,
        // so the entry is shown without room decorations. A CarEnterModel is built only for a
        // ".svga" dynamic URL.
        ChatRoomInfoDomain roomInfo =  groupPresenter.getRoomInfo();
        String vestRemark = "";
        String hyRemark = "";
        String commodityName = "";
        String dynamicUrl = "";
        String voiceUrl = "";
        CarEnterModel carEnterModel = null;
        if(roomInfo!=null){
            vestRemark = roomInfo.getVestRemark();
            hyRemark = roomInfo.getHyRemark();
            dynamicUrl = roomInfo.getDynamicUrl();
            voiceUrl = roomInfo.getVoiceUrl();
            commodityName = roomInfo.getCommodityName();
            if (StringUtils2.isNotEmpty(dynamicUrl) && dynamicUrl.endsWith(".svga")) {
                carEnterModel = new CarEnterModel();
                carEnterModel.setSendCommodityUserNicknameKey(roomInfo.getSendCommodityUserNicknameKey());
                carEnterModel.setReceiveCommodityUserNicknameKey(roomInfo.getReceiveCommodityUserNicknameKey());
                carEnterModel.setSendCommodityUserAvatorKey(roomInfo.getSendCommodityUserAvatorKey());
                carEnterModel.setReceiveCommodityUserAvatorKey(roomInfo.getReceiveCommodityUserAvatorKey());
                carEnterModel.setCommodityTextFontSize(roomInfo.getCommodityTextFontSize());
                carEnterModel.setCommodityTextColor(roomInfo.getCommodityTextColor());
            }
        }



        // The vip icon is cleared when vipIsValid is 2: a user with an icon and vipIsValid 2
        // enters with no icon, while any other value keeps it.
        String vipIcoUrl = curUser.getVipIcoUrl2();
        if (!TextUtils.isEmpty(vipIcoUrl) && 2 == curUser.getVipIsValid()) {
            vipIcoUrl = "";
        }
        groupPresenter.handleCarEnter(
                curUser.getSsId(),
                curUser.getNickname(),
                vipIcoUrl,
                false,
                vestRemark,
                hyRemark,
                curUser.getProfilePath(),
                commodityName,
                dynamicUrl,
                voiceUrl,
                curUser.getVipEffectBgUrl(),
                (int) curUser.getVip(),
                curUser,
                carEnterModel);

    }


    /**
     * Only in message mode 2 are these three control flags blocked; MsgObserve skips such custom
     * messages but carries on with the rest of the batch. Missing room info blocks nothing.
     */
    public boolean isBlockedInMode(int typefFlag) {
        return groupPresenter.getRoomInfo() != null && groupPresenter.getRoomInfo().getMessageMode() == 2 &&
                (typefFlag == MsgTextDomian.ControlMsgType.ALL_USER_GIFT.getValue() ||
                        typefFlag == MsgTextDomian.ControlMsgType.LUCKY_WHEEL.getValue()||
                typefFlag == MsgTextDomian.ControlMsgType.LUDO_GAME_CREATE_WORLD.getValue());
    }

    /**
     * Sends first, then appends the local echo without waiting for the send result; sendToServer
     * ignores failures, so the echo remains whether or not the server accepted the message. The
     * echo still passes addToMessageList's filters, so when the parsed type is outside
     * isDisplayableType (for example 29, 49, 19, 17 or 13) the message is only sent.
     */
    private void sendAndAppend(final ChatRoomMessage chatRoomMessage) {
        sendToServer(chatRoomMessage);
        addToMessageList(chatRoomMessage, true);
    }

    /**
     * Attaches the SDK anti-spam option with a JSON object holding the given type and data, for
     * example type 1 with data "hi". sendTextMessage is the caller that passes enable true; every
     * other caller sends it disabled.
     */
    private void setAntiSpam(ChatRoomMessage chatRoomMessage, boolean option, int type, String data) {
        NIMAntiSpamOption antiSpamOption = new NIMAntiSpamOption();
        antiSpamOption.enable = option;
        JSONObject content = new JSONObject();
        content.put("type", type);
        content.put("data", data);
        antiSpamOption.content = content.toString();
        chatRoomMessage.setNIMAntiSpamOption(antiSpamOption);
    }

    /**
     * Chat room messages whose session id is exactly roomId; every observer uses it to ignore
     * other rooms.
     */
    public boolean isRoomMessage(ChatRoomMessage message) {
        return message.getSessionType() == SessionTypeEnum.ChatRoom && message.getSessionId() != null && message.getSessionId().equals(roomId);
    }

    /**
     * Same test against accountId; MsgObserve checks it only for messages that are not from
     * roomId.
     */
    public boolean isAccountMessage(ChatRoomMessage message) {
        return message.getSessionType() == SessionTypeEnum.ChatRoom && message.getSessionId() != null && message.getSessionId().equals(accountId);
    }

    /**
     * Undoes the imMessageObserver half of updateObservers(true): it stops the receive observer
     * and resets the chatting account to none, while the chat room observers stay registered.
     */
    public void unregisterImObserver() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(imMessageObserver, false);
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.P2P);
    }

    /**
     * Appends an already parsed domain with no type or box filtering, using the same 300/150 trim
     * as addToMessageList.
     */
    public void addMessage(ChatRoomMsgDomain chatRoomMsgDomain) {

        if (messages.size() > 300) {

            for (int i = 0; i < 150; i++) {
                messages.remove(0);
            }
            adapter.notifyItemRangeRemoved(0, 150);

            messages.add(chatRoomMsgDomain);
            adapter.notifyItemInserted(messages.size() - 1);

            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);

        } else {

            messages.add(chatRoomMsgDomain);
            adapter.notifyItemInserted(messages.size() - 1);

            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);

        }

    }

    /**
     * Removes through the iterator so the loop does not hit a ConcurrentModificationException,
     * then refreshes the whole adapter because the removed rows are scattered.
     */
    public void removeClearableMessages() {
        Iterator<ChatRoomMsgDomain> iterator = messages.iterator();
        while (iterator.hasNext()) {
            if (isClearable(iterator.next())) {
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads converted history. isEnter false replaces the current list, while isEnter true appends
     * to whatever is already shown. A null or empty list only adds the welcome lines, so there is
     * no scroll, car entry or gift record in that case.
     */
    public void addHistoryMessages(final List<ChatRoomMsgDomain> messages, boolean isEnter) {

        if (messages == null || messages.isEmpty()) {
            sendWelcomeMessages(isEnter);
            return;
        }

        if (!isEnter) this.messages.clear();


        this.messages.addAll(messages);


        adapter.notifyDataSetChanged();
        if (isEnter) {
            showCarEnter();
        }
        // Jumps straight to the last row without animation, and only then appends the welcome
        // lines, which addToMessageList scrolls to again.
        recyclerView.scrollToPosition(this.messages.size() - 1);
        sendWelcomeMessages(isEnter);
        // Scans a copy from the end for the newest gift (type 8) or box reward (type 43) and hands
        // it to setGiftRecord; with none found nothing is set. For [text, gift A, text, gift B,
        // welcome] gift B is chosen.
        if (this.messages.size() > 0){
            List<ChatRoomMsgDomain> messages1 = new ArrayList<>();
            messages1.addAll(this.messages);
            ChatRoomMsgDomain chatRoomMsgDomain = null;
            for(int i=messages1.size()-1;i>=0;i--){
                if(messages1.get(i).getMsgType()==8||messages1.get(i).getMsgType()==43){
                    chatRoomMsgDomain = messages1.get(i);
                    break;
                }
            }
            if (chatRoomMsgDomain!=null)
                groupPresenter.setGiftRecord(chatRoomMsgDomain);
        }
    }

    /**
     * roomId must be set first because the tip and welcome lines below are built with it. isEnter
     * true shows the tip (extra 2, so removeClearableMessages clears it), the car entry for type 0
     * rooms, and enters the SDK room; isEnter false reuses the result cached by an earlier
     * enterChatRoom and marks the room entered without a network call. Welcome lines follow only
     * for type 0 rooms and, inside sendWelcomeMessages, only when isEnter is true.
     */
    public void initRoom(String chatRoomId, boolean isEnter) {
        roomId = chatRoomId;
        ChatRoomInfoDomain roomInfo = groupPresenter.getRoomInfo();
        if (isEnter) {
            sendSystemText(activity.getString(R.string.kroom_tip), 2);
            if (roomInfo != null && roomInfo.getType() == 0) {
                showCarEnter();
            }
            enterChatRoom(chatRoomId);
        } else {
            roomEntered = true;
            EnterChatRoomResultData yunxinRoomInfo = Sheng.getRoomTempCache().getYunxinRoomInfo();
            groupPresenter.onEnterRoomResult(yunxinRoomInfo);
        }
        if (roomInfo != null && roomInfo.getType() == 0) {
            sendWelcomeMessages(isEnter);
        }
    }

    /**
     * Local-only system line: a type 3 message with the given extra is appended through
     * addToMessageList and never sent. The extra decides whether removeClearableMessages keeps it,
     * with 0 and 1 kept.
     */
    public void sendSystemText(String messageStr, int extra) {

        ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                roomId,
                messageStr);


        Map<String, Object> roomBaseExtension = buildBaseExtension();
        roomBaseExtension.put("type", 3);
        roomBaseExtension.put("extra", extra);


        createChatRoomTextMessage.setRemoteExtension(roomBaseExtension);

        addToMessageList(createChatRoomTextMessage, true);
    }

    /**
     * Same as a non-family sendGiftMessage.
     */
    public void sendBagGiftMessage(ChatRoomMsgDomain chatRoomMsgDomain) {
        sendGiftMessage(chatRoomMsgDomain,false);
    }

    /**
     * Sends a type 8 gift message and echoes it locally. With family true and a current user whose
     * familyId is above 0, nickName and userPrifileUrl are replaced by the family title and cover;
     * otherwise the base extension's values stay.
     */
    public void sendGiftMessage(ChatRoomMsgDomain chatRoomMsgDomain, boolean family) {

        ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                roomId,
                chatRoomMsgDomain.getMsg());


        Map<String, Object> roomBaseExtension = buildBaseExtension();

        UserDomain current = Sheng.getInstance().getCurrentUser();
        if(family&&current!=null && current.getFamilyId() > 0){
            roomBaseExtension.put("nickName",current.getTitile());
            roomBaseExtension.put("userPrifileUrl",current.getFamilyCover());
        }
        roomBaseExtension.put("type", 8);
        roomBaseExtension.put("giftId", chatRoomMsgDomain.getBigGiftId());
        roomBaseExtension.put("imgurl", chatRoomMsgDomain.getImgUrl());
        roomBaseExtension.put("toName", chatRoomMsgDomain.getToName());
        roomBaseExtension.put("ssId", Sheng.getInstance().getCurrentUser().getSsId());
        roomBaseExtension.put("toSsId", chatRoomMsgDomain.getToSsId());
        roomBaseExtension.put("comboNum", chatRoomMsgDomain.getComboNum());
        roomBaseExtension.put("isAllMic", chatRoomMsgDomain.getIsAllMic());
        roomBaseExtension.put("giftName", chatRoomMsgDomain.getGiftName());
        roomBaseExtension.put("giftNumber", chatRoomMsgDomain.getGiftNum());
        roomBaseExtension.put("giftLuckReward", chatRoomMsgDomain.getGiftLuckReward());
        // A null or empty recipient avatar is stored as "" rather than left out.
        roomBaseExtension.put("toUserPrifileUrl", StringUtils2.isNotEmpty(chatRoomMsgDomain.getToAvator())?chatRoomMsgDomain.getToAvator():"");

        createChatRoomTextMessage.setRemoteExtension(roomBaseExtension);
        // Anti-spam is disabled, with the gift text as its data.
        setAntiSpam(createChatRoomTextMessage, false, 1, chatRoomMsgDomain.getMsg());

        sendAndAppend(createChatRoomTextMessage);
    }

    /**
     * The float of a gift just sent, the room's gift banner: type 0 to one user (toName, toAvatar), 1 to all mics. It
     * goes to the room as type 13, which parseMessage queues as a banner here and on the other members' screens.
     */
    public void showGiftFloat(int type, String url, int count, String toName, String toAvatar) {
        ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, "");
        Map<String, Object> roomBaseExtension = buildBaseExtension();
        roomBaseExtension.put("type", 13);
        roomBaseExtension.put("isAllUser", type);
        roomBaseExtension.put("imgurl", url);
        // Count text shown with the float, for example count 5 gives "X5".
        roomBaseExtension.put("numText", "X" + count);
        roomBaseExtension.put("toName", toName);
        roomBaseExtension.put("profilePath", Sheng.getInstance().getCurrentUser().getProfilePath());
        roomBaseExtension.put("toProfilePath", toAvatar);
        createChatRoomTextMessage.setRemoteExtension(roomBaseExtension);
        setAntiSpam(createChatRoomTextMessage, false, 1, "");
        sendAndAppend(createChatRoomTextMessage);
    }

    /**
     * Type 44 counterpart of sendGiftMessage with the same family override, carrying the lucky
     * reward but no combo, count or all-mic fields.
     */
    public void sendMagicGiftMessage(ChatRoomMsgDomain chatRoomMsgDomain,boolean family) {

        ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                roomId,
                chatRoomMsgDomain.getMsg());


        Map<String, Object> roomBaseExtension = buildBaseExtension();

        UserDomain current = Sheng.getInstance().getCurrentUser();
        if(family&&current!=null && current.getFamilyId() > 0){
            roomBaseExtension.put("nickName",current.getTitile());
            roomBaseExtension.put("userPrifileUrl",current.getFamilyCover());
        }
        roomBaseExtension.put("type", 44);
        roomBaseExtension.put("giftId", chatRoomMsgDomain.getBigGiftId());
        roomBaseExtension.put("giftName", chatRoomMsgDomain.getGiftName());
        roomBaseExtension.put("imgurl", chatRoomMsgDomain.getImgUrl());
        roomBaseExtension.put("toName", chatRoomMsgDomain.getToName());
        roomBaseExtension.put("ssId", Sheng.getInstance().getCurrentUser().getSsId());
        roomBaseExtension.put("toSsId", chatRoomMsgDomain.getToSsId());
        roomBaseExtension.put("giftLuckReward",chatRoomMsgDomain.getGiftLuckReward());


        createChatRoomTextMessage.setRemoteExtension(roomBaseExtension);
        setAntiSpam(createChatRoomTextMessage, false, 1, chatRoomMsgDomain.getMsg());

        sendAndAppend(createChatRoomTextMessage);
    }

    /**
     * Maps typeFlag 1 to 4 onto a string resource and sends it as ordinary chat text, so it also
     * takes the anti-spam-enabled path of sendTextMessage. Any other flag leaves msg empty and an
     * empty text is sent.
     */
    public void sendGiftBoxMessage(int typeFlag, String nickname, int commId) {


        String msg = "";
        switch (typeFlag) {
            case 4:
                msg = activity.getString(R.string.gift_box_msg_2);
                break;
            case 2:
                msg = activity.getString(R.string.gift_box_msg_1);
                break;
            case 3:
                msg = activity.getString(R.string.gift_box_msg_3);
                break;
            case 1:
                msg = activity.getString(R.string.gift_box_msg_4);
                break;
        }

        sendTextMessage(msg);

    }
    /**
     * Type 20 box message carrying the full and empty box images and the box name, sent and
     * echoed; the family override works as in sendGiftMessage.
     */
    public void sendBoxMessage(String boxUrl, String boxEmptyUrl, String boxName,boolean family) {

        ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                roomId,
                "");


        Map<String, Object> roomBaseExtension = buildBaseExtension();

        UserDomain current = Sheng.getInstance().getCurrentUser();
        if(family&&current!=null && current.getFamilyId() > 0){
            roomBaseExtension.put("nickName",current.getTitile());
            roomBaseExtension.put("userPrifileUrl",current.getFamilyCover());
        }
        roomBaseExtension.put("type", 20);
        roomBaseExtension.put("boxUrl", boxUrl);
        roomBaseExtension.put("boxEmptyUrl", boxEmptyUrl);
        roomBaseExtension.put("boxName", boxName);

        createChatRoomTextMessage.setRemoteExtension(roomBaseExtension);
        setAntiSpam(createChatRoomTextMessage, false, 1, "");
        sendAndAppend(createChatRoomTextMessage);

    }

    /**
     * Type 43 box reward carrying both the gift and the box data. Because it carries a boxUrl,
     * addToMessageList keeps the local echo only when the parsed box text is non-empty, and
     * convertMessages drops any live copy received from the room whose parsed box URL is
     * non-empty.
     */
    public void sendBoxRewardMessage(String boxMsg, String toName, long toSsId, long giftId, String imgUrl, String boxUrl, String boxName, String giftName, String boxRewardUrl, String boxRewardCount,String toUserPrifileUrl,boolean family) {


        ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                roomId,
                boxMsg);


        Map<String, Object> roomBaseExtension = buildBaseExtension();
        UserDomain current = Sheng.getInstance().getCurrentUser();
        if(family&&current!=null && current.getFamilyId() > 0){
            roomBaseExtension.put("nickName",current.getTitile());
            roomBaseExtension.put("userPrifileUrl",current.getFamilyCover());
        }
        roomBaseExtension.put("type", 43);
        roomBaseExtension.put("giftId", giftId);
        roomBaseExtension.put("imgurl", imgUrl);
        roomBaseExtension.put("toName", toName);
        roomBaseExtension.put("ssId", Sheng.getInstance().getCurrentUser().getSsId());
        roomBaseExtension.put("toSsId", toSsId);
        roomBaseExtension.put("boxUrl", boxUrl);
        roomBaseExtension.put("boxName", boxName);
        roomBaseExtension.put("giftName", giftName);
        roomBaseExtension.put("toUserPrifileUrl", StringUtils2.isNotEmpty(toUserPrifileUrl)?toUserPrifileUrl:"");
        roomBaseExtension.put("boxRewardUrl", boxRewardUrl);
        roomBaseExtension.put("boxRewardCount", boxRewardCount);

        createChatRoomTextMessage.setRemoteExtension(roomBaseExtension);
        setAntiSpam(createChatRoomTextMessage, false, 1, boxMsg);

        sendAndAppend(createChatRoomTextMessage);

    }
    /**
     * 进入一个房间，产生对应的消息提示
     */
    public void sendWelcomeMessages(boolean isEnter) {
        // Does nothing unless isEnter. The room's welcome text, or the formatted default with the
        // room title when it is empty, and the mode-dependent extra text are local type 3 lines
        // with extra 3, so removeClearableMessages clears them.
        if (isEnter) {
            ChatRoomInfoDomain infoDomain=groupPresenter.getRoomInfo();
            if(infoDomain!=null ) {
                String message = infoDomain.getWelcomeMsg();
                if (TextUtils.isEmpty(message))
                    message = String.format(activity.getString(R.string.join_room_welcome_tip), infoDomain.getRoomTitle());
                sendSystemText(message, 3);
                // Mode 1 reads the first extra text field and every other mode the second; an
                // empty one adds no line.
                if (Sheng.getInstance().getMode() == 1) {
                    if (StringUtils2.isNotEmpty(infoDomain.getExtraFunGiftsContext())) {
                        sendSystemText(infoDomain.getExtraFunGiftsContext(), 3);
                    }

                } else {
                    if (StringUtils2.isNotEmpty(infoDomain.getExtraFunGiftsContext2())) {
                        sendSystemText(infoDomain.getExtraFunGiftsContext2(), 3);
                    }
                }
                // Admins (adminType 1 or 2) and meeting rooms get a join line with flag 2;
                // sendJoinMessage drops only flag 1 in meeting rooms, so this one is kept.
                if (infoDomain.getAdminType() == 1 || infoDomain.getAdminType() == 2 || "meeting".equals(infoDomain.getShowType())) {
                    sendJoinMessage("", "", 0l, "", 2);
                }
                // Asks for the room's posters with the fixed arguments 0 and 1 and shows only the
                // first one returned; errors and empty results add nothing. The reply arrives
                // later, so the poster lands after whatever has been appended in the meantime.
                PosterServiceImpl.getInstance().fetchPosterDetails(infoDomain.getCrId(), 0, 1, new com.evmedor.raha.callback.ResultCallback<List<PosterDetailBean>>() {
                    @Override
                    public void onSuccess(List<PosterDetailBean> data) {
                        if (data!=null && !data.isEmpty()){
                            PosterDetailBean posterDetailBean = data.get(0);
                            sendPosterMessage(posterDetailBean);
                        }
                    }
                    @Override
                    public void onError(Exception e) {

                    }
                });
            }
        }
    }

    /**
     * Local-only type 100002 line; the whole bean is serialized to JSON under posterJson for the
     * parser to rebuild.
     */
    public void sendPosterMessage(PosterDetailBean posterDetailBean) {
        ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                roomId,
                "");


        Map<String, Object> roomBaseExtension = buildBaseExtension();

        roomBaseExtension.put("type", 100002);
        roomBaseExtension.put("posterJson", JSON.toJSONString(posterDetailBean));

        createChatRoomTextMessage.setRemoteExtension(roomBaseExtension);
        addToMessageList(createChatRoomTextMessage, true);
    }

    /**
     * Local-only type 37 line with the banner bean as JSON; in message mode 2 isMessageModeBlocked
     * makes addToMessageList drop it.
     */
    public void sendAllRoomGiftMessage(GiftBannerBean bean) {
        ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                roomId,
                "");
        Map<String, Object> roomBaseExtension = buildBaseExtension();
        roomBaseExtension.put("type", 37);
        roomBaseExtension.put("allRoomGiftBean", JSON.toJSONString(bean));
        createChatRoomTextMessage.setRemoteExtension(roomBaseExtension);
        addToMessageList(createChatRoomTextMessage, true);
    }

    /**
     * Local-only type 2 join line whose text is userId. It starts from a fresh map, not
     * buildBaseExtension, so no guard, admin or barrage fields are added; nobleIcoUrl is included
     * only when non-empty, and flag 1 is dropped in meeting rooms.
     */
    public void sendJoinMessage(String userId, String vipIco, long anchorId, String nobleIcoUrl, int flag) {
        if (flag == 1 && "meeting".equals(groupPresenter.getShowType())) return;
        ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                roomId,
                userId);

        Map<String, Object> roomBaseExtension = new HashMap<>();
        roomBaseExtension.put("ssId", anchorId);
        roomBaseExtension.put("vipIcoUrl", vipIco);
        if(StringUtils2.isNotEmpty(nobleIcoUrl)){
            roomBaseExtension.put("nobleIcoUrl", nobleIcoUrl);
        }
        roomBaseExtension.put("flag", flag);
        roomBaseExtension.put("type", 2);
        createChatRoomTextMessage.setRemoteExtension(roomBaseExtension);
        addToMessageList(createChatRoomTextMessage, true);
    }

    /**
     * Local-only type 3 line like sendSystemText that also carries crId; the type argument becomes
     * extra, so only 0 and 1 survive removeClearableMessages.
     */
    public void sendTextWithExtra(String messageStr, int type, long crId) {
        ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                roomId,
                messageStr);
        Map<String, Object> roomBaseExtension = buildBaseExtension();
        roomBaseExtension.put("type", 3);
        roomBaseExtension.put("extra", type);
        roomBaseExtension.put("crId", crId);
        createChatRoomTextMessage.setRemoteExtension(roomBaseExtension);
        addToMessageList(createChatRoomTextMessage, true);
    }

    /**
     * User chat text: type 0, sent with anti-spam enabled so the text itself is checked, then
     * echoed locally.
     */
    public void sendTextMessage(String messageStr) {

        ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                roomId,
                messageStr);
        Map<String, Object> roomBaseExtension = buildBaseExtension();
        roomBaseExtension.put("type", 0);
        createChatRoomTextMessage.setRemoteExtension(roomBaseExtension);
        setAntiSpam(createChatRoomTextMessage, true, 1, messageStr);
        sendAndAppend(createChatRoomTextMessage);
    }

    /**
     * Local-only type 15 line; type 15 is in isDisplayableType but not in isHistoryDisplayable, so
     * only this local copy is ever shown.
     */
    public void sendVipMessage(String nickName, String vipUrl, String vestRemarkBroadCast, String message) {
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                roomId,
                message);

        Map<String, Object> roomBaseExtension = buildBaseExtension();

        roomBaseExtension.put("type", 15);
        roomBaseExtension.put("vipUrl", vipUrl);
        roomBaseExtension.put("vestRemarkBroadCast", vestRemarkBroadCast);
        roomBaseExtension.put("nickName", nickName);
        chatRoomMessage.setRemoteExtension(roomBaseExtension);
        addToMessageList(chatRoomMessage, true);
    }

    /**
     * Sends a type 16 message. The arguments are stored under different keys: nickName as
     * commodityName, proFile as previewUrl, gift as the string days, week as toName and starId as
     * toSsId; for example gift 7 is sent as "7".
     */
    public void sendCommodityMessage(String nickName, String proFile, int gift, String week, long starId) {
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                roomId,
                "");
        Map<String, Object> roomBaseExtension = buildBaseExtension();
        roomBaseExtension.put("type", 16);
        roomBaseExtension.put("commodityName", nickName);
        roomBaseExtension.put("previewUrl", proFile);
        roomBaseExtension.put("days", gift + "");
        roomBaseExtension.put("toName", week);
        roomBaseExtension.put("toSsId", starId);
        chatRoomMessage.setRemoteExtension(roomBaseExtension);
        sendAndAppend(chatRoomMessage);
    }

    /**
     * Sends a message of the caller's chosen type carrying freeMicrophone; its local echo appears
     * only if that type is in isDisplayableType.
     */
    public void sendFreeMicMessage(int type, int freeMicrophone) {
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                roomId,
                "");
        Map<String, Object> roomBaseExtension = buildBaseExtension();
        roomBaseExtension.put("type", type);
        roomBaseExtension.put("freeMicrophone", freeMicrophone);
        chatRoomMessage.setRemoteExtension(roomBaseExtension);
        setAntiSpam(chatRoomMessage, false, 1, "");
        sendAndAppend(chatRoomMessage);
    }

    /**
     * Local-only type 100001 line. With extra 0 the room image is also stored under toName, which
     * needs the room info loaded.
     */
    public void sendSpeakerMessage(int extra) {
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                roomId,
                "");
        Map<String, Object> roomBaseExtension = buildBaseExtension();
        roomBaseExtension.put("type", 100001);
        roomBaseExtension.put("extra", extra);
        if (extra == 0) {
            roomBaseExtension.put("toName", groupPresenter.roomInfo.getRoomImage());
        }
        chatRoomMessage.setRemoteExtension(roomBaseExtension);
        addToMessageList(chatRoomMessage, true);
    }

    /**
     * Local-only type 10050 line announcing a private message. It starts from the incoming
     * message's own extension map, or an empty one, rather than buildBaseExtension, and puts type
     * 10050 into that map, replacing any type it had.
     */
    public void sendPrivateMessageNotice(IMMessage message) {
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                roomId,
                "");
        Map<String, Object> remoteExtension = message.getRemoteExtension();
        if (remoteExtension == null) {
            remoteExtension = new HashMap<>();
        }
        remoteExtension.put("type", 10050);
        chatRoomMessage.setRemoteExtension(remoteExtension);
        addToMessageList(chatRoomMessage, true);
    }

    /**
     * Local-only type 28 box notice, skipped when crId is the room held in the temp cache, for
     * example crId 1024 with a cached room id "1024". Type 28 is also dropped in message mode 2.
     */
    public void sendRoomBoxMessage(String boxUrl, String boxText, long crId) {
        if (String.valueOf(crId).equals(Sheng.getRoomTempCache().getRoomId())) {
            return;
        }
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                roomId,
                "");
        Map<String, Object> roomBaseExtension = buildBaseExtension();
        roomBaseExtension.put("type", 28);
        roomBaseExtension.put("boxUrl", boxUrl);
        roomBaseExtension.put("boxText", boxText);
        chatRoomMessage.setRemoteExtension(roomBaseExtension);
        setAntiSpam(chatRoomMessage, false, 1, "");
        addToMessageList(chatRoomMessage, true);
    }

    /**
     * Sends a type 29 message tagged with the sender's own ssId as toSsId.
     */
    public void sendFaceMessage(long faceId) {
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                roomId,
                "");
        Map<String, Object> roomBaseExtension = buildBaseExtension();
        roomBaseExtension.put("type", 29);
        roomBaseExtension.put("faceId", faceId);
        roomBaseExtension.put("toSsId", Sheng.getInstance().getCurrentUser().getSsId());
        chatRoomMessage.setRemoteExtension(roomBaseExtension);
        setAntiSpam(chatRoomMessage, false, 1, "");
        sendAndAppend(chatRoomMessage);
    }

    /**
     * Sends a type 49 message with the muted value.
     */
    public void sendMuteMessage(int muted) {
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                roomId,
                "");
        Map<String, Object> roomBaseExtension = buildBaseExtension();
        roomBaseExtension.put("type", 49);
        roomBaseExtension.put("muted", muted);
        chatRoomMessage.setRemoteExtension(roomBaseExtension);
        sendAndAppend(chatRoomMessage);
    }

    /**
     * Sends a type 14 result; the diceUrl argument is stored under expressionName.
     */
    public void sendExpressionResult(String diceUrl, String result) {

        ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                roomId,
                "");
        Map<String, Object> roomBaseExtension = buildBaseExtension();
        roomBaseExtension.put("type", 14);
        roomBaseExtension.put("expressionName", diceUrl);
        roomBaseExtension.put("result", result);
        createChatRoomTextMessage.setRemoteExtension(roomBaseExtension);
        setAntiSpam(createChatRoomTextMessage, false, 1, "");
        sendAndAppend(createChatRoomTextMessage);
    }

    /**
     * Sends a type 50 dice result with the list of faces; MsgObserve calls it for a ROLL_DICE
     * control message addressed to the current user.
     */
    public void sendDiceResult(String imgurl, List<String> result) {

        ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                roomId,
                "");
        Map<String, Object> roomBaseExtension = buildBaseExtension();

        roomBaseExtension.put("type", 50);
        roomBaseExtension.put("imgurl", imgurl);
        roomBaseExtension.put("result", result);
        roomBaseExtension.put("expressionName", "dice");
        roomBaseExtension.put("toSsId", Sheng.getInstance().getCurrentUser().getSsId());
        createChatRoomTextMessage.setRemoteExtension(roomBaseExtension);
        setAntiSpam(createChatRoomTextMessage, false, 1, "");
        sendAndAppend(createChatRoomTextMessage);
    }

    /**
     * Sends a type 11 image result tagged with the sender's own ssId.
     */
    public void sendImageResult(String imgurl, String expressionName, String result) {
        ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                roomId,
                "");
        Map<String, Object> roomBaseExtension = buildBaseExtension();
        roomBaseExtension.put("type", 11);
        roomBaseExtension.put("imgurl", imgurl);
        roomBaseExtension.put("toSsId", Sheng.getInstance().getCurrentUser().getSsId());
        roomBaseExtension.put("expressionName", expressionName);
        roomBaseExtension.put("result", result);
        createChatRoomTextMessage.setRemoteExtension(roomBaseExtension);
        setAntiSpam(createChatRoomTextMessage, false, 1, "");
        sendAndAppend(createChatRoomTextMessage);
    }

    public void onUnusedEvent(int type, String imgurl, int bigGiftId, String giftName, final  String luckGiftId) {

    }

    /**
     * Removes every "rh" substring, not only a prefix, then parses a long: "rh1024" and "1rh024"
     * both give 1024. A null input, an empty result or non-digits give -1.
     */
    public long parseRoomId(String s) {
        if(s==null) return -1;
        try {
            return  Long.parseLong(s.replace("rh", "")) ;
        } catch (Exception e) {
            e.getLocalizedMessage();
            return -1;
        }

    }

    /**
     * Sends a type 38 image message only when the server check on imageUrl answers 1; any other
     * answer or an error shows a toast and sends nothing. The check is asynchronous, so the
     * message uses roomId and the base extension as they are when the reply arrives.
     */
    public void checkImage(final String imageUrl) {
        IChatRoomServiceImpl.getInstance().checkNickname(imageUrl, new com.evmedor.raha.callback.ResultCallback<Long>() {
            @Override
            public void onSuccess(Long data) {
                if (data == 1) {
                    ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                            roomId,
                            "");


                    Map<String, Object> roomBaseExtension = buildBaseExtension();

                    roomBaseExtension.put("type", 38);

                    roomBaseExtension.put("imageUrl", imageUrl);

                    createChatRoomTextMessage.setRemoteExtension(roomBaseExtension);
                    setAntiSpam(createChatRoomTextMessage, false, 1, "");

                    sendAndAppend(createChatRoomTextMessage);
                } else {
                    showToast("Illegal image");
                }
            }

            @Override
            public void onError(Exception e) {
                showToast("Illegal image");
            }
        });

    }


    /**
     * Sends a type 19 message; the crId argument is stored under hbId.
     */
    public void sendHbMessage(long crId) {
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, "");
        Map<String,Object> roomBaseExtension = buildBaseExtension();
        roomBaseExtension.put("type",19);
        roomBaseExtension.put("hbId",crId);
        chatRoomMessage.setRemoteExtension(roomBaseExtension);
        sendAndAppend(chatRoomMessage);
    }

    /**
     * Drops every callback and message on handler, including a scheduled PK refresh, before
     * unregistering the observers.
     */
    public void release(){
        handler.removeCallbacksAndMessages(null);
        clearObservers();
    }

    /**
     * Unregisters through the same path that registers, with the flag set to false.
     */
    public void clearObservers() {
        updateObservers(false);
    }

    public void registerObservers() {
        updateObservers(true);
    }

    /**
     * Local-only type 100047 line with the best grabber's nickname and coins; MsgObserve calls it
     * when an hb rain ends.
     */
    public void sendHbBestMessage(int crId,int hbId,String nickname,int bestNum) {
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                roomId,
                "");
        Map<String, Object> roomBaseExtension = buildBaseExtension();
        roomBaseExtension.put("type", 100047);
        roomBaseExtension.put("crId", crId);
        roomBaseExtension.put("hbId", hbId);
        roomBaseExtension.put("bestNickName",nickname);
        roomBaseExtension.put("bestCoin",bestNum);
        chatRoomMessage.setRemoteExtension(roomBaseExtension);
        setAntiSpam(chatRoomMessage, false, 1, "");
        addToMessageList(chatRoomMessage,true);
    }

    /**
     * Sends a type 17 message; diceUrl is stored as imgurl, imgurl as expressionName and boomImage
     * as staticUrl.
     */
    public void sendExpressionMessage(String diceUrl, String imgurl, String result, String boomImage) {

        ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                roomId,
                "");
        Map<String,Object> roomBaseExtension =buildBaseExtension();
        roomBaseExtension.put("type",17);
        roomBaseExtension.put("imgurl",diceUrl);
        roomBaseExtension.put("toSsId", Sheng.getInstance().getCurrentUser().getSsId());
        roomBaseExtension.put("expressionName",imgurl);
        roomBaseExtension.put("result",result);
        roomBaseExtension.put("staticUrl",boomImage);
        createChatRoomTextMessage.setRemoteExtension(roomBaseExtension);
        setAntiSpam(createChatRoomTextMessage,false,1,"");
        sendAndAppend(createChatRoomTextMessage);

    }

    /**
     * Sends a type 18 expression with its result and static image URL.
     */
    public void sendStaticExpression(String expressionName, String result, String staticUrl) {

        ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                roomId,
                "");
        Map<String, Object> roomBaseExtension = buildBaseExtension();
        roomBaseExtension.put("type", 18);
        roomBaseExtension.put("expressionName", expressionName);
        roomBaseExtension.put("result", result);
        roomBaseExtension.put("staticUrl", staticUrl);

        createChatRoomTextMessage.setRemoteExtension(roomBaseExtension);
        setAntiSpam(createChatRoomTextMessage, false, 1, "");
        sendAndAppend(createChatRoomTextMessage);

    }

    /**
     * Sends a type 48 message; the imgUrl argument is stored under crId.
     */
    public void sendCrIdMessage(String imgUrl) {
        ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                roomId,
                "");
        Map<String,Object> roomBaseExtension=buildBaseExtension();
        roomBaseExtension.put( "type",48 );
        roomBaseExtension.put( "crId",imgUrl);
        createChatRoomTextMessage.setRemoteExtension( roomBaseExtension );
        setAntiSpam(createChatRoomTextMessage,false,1,"");
        sendAndAppend( createChatRoomTextMessage );
    }

    /**
     * True when the visible bottom is within 200 px of the content end: offset 1000 plus extent
     * 800 plus 200 gives 2000, which passes for a range of 1900 and fails for 2100. A null view
     * gives false.
     */
    public static boolean isNearBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        int scrollOffset =  recyclerView.computeVerticalScrollOffset();
        int scrollExtent = recyclerView.computeVerticalScrollExtent();
        int scrollRange = recyclerView.computeVerticalScrollRange();

        // 允许一定的滑动偏差
        int threshold = 200;

        return scrollOffset + scrollExtent + threshold >= scrollRange;
    }

    /**
     * Sends through the chat room service with resend false; all three callbacks are empty, so the
     * caller never learns the outcome.
     */
    public void sendToServer(ChatRoomMessage chatRoomMessage) {

        NIMClient.getService(ChatRoomService.class).sendMessage(chatRoomMessage, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });

    }


    /**
     * Each of the four observers is handled the same way: the instance held in the room temp cache
     * is unregistered and cleared, then a new instance is stored there and registered or
     * unregistered by the flag. Because the cache outlives this presenter, a new presenter
     * replaces an older one's observers, which keeps at most one registered instance of each kind.
     */
    public void updateObservers(boolean register) {

        OnlineObserver onlineObserver = Sheng.getRoomTempCache().getOnlineObserver();
        if (onlineObserver != null) {
            NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineObserver, false);
            Sheng.getRoomTempCache().setOnlineObserver(null);
        }

        onlineObserver = new OnlineObserver();
        Sheng.getRoomTempCache().setOnlineObserver(onlineObserver);
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineObserver, register);

        MsgObserve msgObserve = Sheng.getRoomTempCache().getMsgReceiver();
        if (msgObserve != null) {
            NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(msgObserve, false);
            Sheng.getRoomTempCache().setMsgReceiver(null);
        }
        // 收到消息
        msgObserve = new MsgObserve();
        Sheng.getRoomTempCache().setMsgReceiver(msgObserve);
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(msgObserve, register);

        StatusObserver statusObserver = Sheng.getRoomTempCache().getStatusObserver();
        if (statusObserver != null) {
            NIMClient.getService(ChatRoomServiceObserver.class).observeMsgStatus(statusObserver, false);
            Sheng.getRoomTempCache().setStatusObserver(null);
        }

        // 消息状态改变
        statusObserver = new StatusObserver();
        Sheng.getRoomTempCache().setStatusObserver(statusObserver);
        NIMClient.getService(ChatRoomServiceObserver.class).observeMsgStatus(statusObserver, register);

        NotifyObserver notifyObserver = Sheng.getRoomTempCache().getNotifyObserver();
        if (notifyObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(notifyObserver, false);
            Sheng.getRoomTempCache().setNotifyObserver(null);
        }
        notifyObserver = new NotifyObserver();
        Sheng.getRoomTempCache().setNotifyObserver(notifyObserver);
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(notifyObserver, register);
        // imMessageObserver is removed first and re-added only when registering, so repeated calls
        // start from a removed state. The chatting account becomes "all" when registering and none
        // when clearing.
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(imMessageObserver, false);
        //注册新的观察者
        service.observeReceiveMessage(imMessageObserver, register);
        NIMClient.getService(MsgService.class).setChattingAccount(register?"all":MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.P2P);
    }

    /**
     * Reacts only to status changes of roomId, and only to a broken network, with a toast.
     */
    public class OnlineObserver implements Observer<ChatRoomStatusChangeData> {
        @Override
        public void onEvent(ChatRoomStatusChangeData status) {
            if (!status.roomId.equals(roomId)) {
                return;
            }

            if (status.status == StatusCode.NET_BROKEN) {
                showToast("当前网络不可用");
            }
        }
    }

    /**
     * Pulls up to 15 text and audio messages older than now from roomId and fills the list through
     * addHistoryMessages as an entry (isEnter true). A null result, as on failure, shows only the
     * welcome lines and the car entry.
     */
    public void loadRoomHistory() {
        final MsgTypeEnum[] types = {MsgTypeEnum.text, MsgTypeEnum.audio};
        final int number = 15;
        long time = System.currentTimeMillis();
        NIMClient.getService(ChatRoomService.class).pullMessageHistoryExType(roomId, time, number, QueryDirectionEnum.QUERY_OLD, types).setCallback(new RequestCallbackWrapper<List<ChatRoomMessage>>() {
            @Override
            public void onResult(int code, List<ChatRoomMessage> result, Throwable exception) {
                // A non-null result is processed even when the code reports a failure.
                if (result != null) {
                    List<ChatRoomMessage> msg = new ArrayList<>();
                    ChatRoomInfoDomain roomInfoDomain=groupPresenter.getRoomInfo();
                    // A muted room keeps none of the history. Otherwise a non-zero muteDate keeps
                    // only messages newer than it, for example muteDate 5000 keeps a message at
                    // 6000 and drops one at 4000; muteDate 0 keeps all.
                    if (!(roomInfoDomain!=null && roomInfoDomain.isMuted())) {
                        for (ChatRoomMessage message : result) {
                            if ((roomInfoDomain == null || roomInfoDomain.getMuteDate() == 0 || (roomInfoDomain.getMuteDate() < message.getTime()))) {
                                MsgTypeEnum type = message.getMsgType();
                                // Room and type are checked again per message even though the pull
                                // asked only for text and audio.
                                if (isRoomMessage(message) && (type == MsgTypeEnum.text || type == MsgTypeEnum.audio)) {
                                    msg.add(message);
                                }
                            }
                        }
                    }
                    // The pulled order is reversed before conversion, and at most 15 converted
                    // entries are kept from the start.
                    Collections.reverse(msg);
                    // true marks these as history, which keeps gift and box entries that have a
                    // box URL.
                    List<ChatRoomMsgDomain> chatRoomMsgDomains = convertMessages(msg, true);
                    if(chatRoomMsgDomains.size()>number){
                        chatRoomMsgDomains=chatRoomMsgDomains.subList(0,number);
                    }
                    addHistoryMessages(chatRoomMsgDomains, true);
                    //判断是否给所有的都加上这个车辆进场消息
                    if(chatRoomMsgDomains!=null&&chatRoomMsgDomains.size()==0){
                        // An empty converted list added only the welcome lines in
                        // addHistoryMessages, so the car entry is shown here instead.
                        showCarEnter();
                    }
                } else {


                    //把推送的消息公告也加进去

                    sendWelcomeMessages(true);
                    showCarEnter();
                }
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
            }

            @Override
            public void onFailed(int code) {
                super.onFailed(code);
            }
        });

    }

    /**
     * 消息状态监听
     */

    public class StatusObserver implements Observer<ChatRoomMessage> {
        @Override
        public void onEvent(ChatRoomMessage message) {
            // Only incoming audio whose attachment has finished transferring and has a local path
            // matters; such a message is pushed through onNewMessages on its own, so the audio
            // line appears once the file is downloaded. Every other status change is ignored.
            if (!isRoomMessage(message)) {
                return;
            }

            if (message.getDirect() == MsgDirectionEnum.In && message.getMsgType() == MsgTypeEnum.audio &&
                    message.getAttachStatus() == AttachStatusEnum.transferred) {
                if (!TextUtils.isEmpty(((AudioAttachment) message.getAttachment()).getPath())) {
                    List<ChatRoomMessage> messages = new ArrayList<>();
                    messages.add(message);
                    onNewMessages(messages);
                }
            }
        }
    }

    /**
     * 聊天室消息接收观察者
     */

    public class MsgObserve implements Observer<List<ChatRoomMessage>> {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            // Dispatches each batch: roomId messages are routed by attachment and then by SDK
            // type, with text messages collected for onNewMessages and custom messages handled at
            // once by typeFlag; messages of the public chat room are forwarded over EventBus. Any
            // return inside the member notification handling leaves onEvent itself, so later
            // messages in that batch and the collected texts are not processed.
            if (messages == null || messages.isEmpty()) {

                return;
            }

            // Holds only text messages; isIncoming records whether any were collected and gates
            // the final onNewMessages call.
            List<ChatRoomMessage> filterMessages = new ArrayList<>(messages.size());
            boolean isIncoming = false;
            for (ChatRoomMessage message : messages) {
                if (isRoomMessage(message)) {
                    // Connected and disconnected attachments take no action here and fall through
                    // to the type check below.
                    if (message != null && message.getAttachment() != null && message.getAttachment() instanceof ConnectedAttachment) {

                    } else if (message != null && message.getAttachment() != null && message.getAttachment() instanceof DisConnectedAttachment) {

                    } else if (message != null && message.getAttachment() != null && message.getAttachment() instanceof SpeakInfoAttachment) {
                        // A speak info attachment carries an ssId string that is passed to the
                        // room presenter.
                        String toSsId=((SpeakInfoAttachment) message.getAttachment()).getInfo();
                        groupPresenter.onMessageIgnored(toSsId);
                    } else if (message != null && message.getAttachment() != null && message.getAttachment() instanceof ChatRoomNotificationAttachment) {
                        ChatRoomNotificationAttachment notificationAttachment = (ChatRoomNotificationAttachment) message.getAttachment();
                        if (notificationAttachment.getType() == NotificationType.ChatRoomMemberIn) {
                            String operator = notificationAttachment.getOperator();
                            long targetSsId = -1;
                            // The operator account's first two characters are dropped and the rest
                            // parsed, for example an operator "ab1024" gives 1024. An operator of
                            // two or fewer characters, or a non-numeric tail, leaves -1.
                            if (!TextUtils.isEmpty(operator) && operator.length() > 2) {
                                try {
                                    targetSsId = Long.parseLong(operator.substring(2, operator.length()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Reads the entering user's decorations from the extension that
                            // enterChatRoom sends. A null extension, a value of the wrong type or
                            // a missing vipIsValid throws here, and the catch still shows the
                            // entry with blank decorations.
                            try {
                                Map<String, Object> extension = notificationAttachment.getExtension();
                                Object vipIcoUrl = extension.get("vipIcoUrl");
                                Object vipIcoUrl2 = extension.get("vipIcoUrl2");
                                Object vipIsValid = extension.get("vipIsValid");
                                Object profilePath = extension.get("profilePath");
                                Object vestRemark = extension.get("vestRemark");
                                Object hyRemark = extension.get("hyRemark");
                                Object commodityName = extension.get("commodityName");
                                Object dynamicUrl = extension.get("dynamicUrl");
                                Object sendCommodityUserAvatorKey = extension.get("sendCommodityUserAvatorKey");
                                Object receiveCommodityUserAvatorKey = extension.get("receiveCommodityUserAvatorKey");
                                Object sendCommodityUserNicknameKey = extension.get("sendCommodityUserNicknameKey");
                                Object receiveCommodityUserNicknameKey = extension.get("receiveCommodityUserNicknameKey");
                                Object commodityTextColor = extension.get("commodityTextColor");
                                Object commodityTextFontSize = extension.get("commodityTextFontSize");
                                CarEnterModel carEnterModel = null;
                                // A CarEnterModel is built only for a ".svga" dynamicUrl, copying
                                // each key only when it has the expected type; a missing
                                // dynamicUrl becomes "".
                                if (dynamicUrl!=null){
                                    String dynamicUrl1 = (String) dynamicUrl;
                                    if (StringUtils2.isNotEmpty( dynamicUrl1 ) && dynamicUrl1.endsWith( ".svga" )) {
                                        carEnterModel = new CarEnterModel();
                                        if(sendCommodityUserNicknameKey instanceof String){
                                            carEnterModel.setSendCommodityUserNicknameKey((String) sendCommodityUserNicknameKey);
                                        }
                                        if(receiveCommodityUserNicknameKey instanceof String){
                                            carEnterModel.setReceiveCommodityUserNicknameKey((String) receiveCommodityUserNicknameKey);
                                        }
                                        if(sendCommodityUserAvatorKey instanceof String){
                                            carEnterModel.setSendCommodityUserAvatorKey((String) sendCommodityUserAvatorKey);
                                        }
                                        if(receiveCommodityUserAvatorKey instanceof String){
                                            carEnterModel.setReceiveCommodityUserAvatorKey((String) receiveCommodityUserAvatorKey);
                                        }
                                        if(commodityTextColor instanceof String){
                                            carEnterModel.setCommodityTextColor((String) commodityTextColor);
                                        }
                                        if(commodityTextFontSize instanceof Integer){
                                            carEnterModel.setCommodityTextFontSize((int) commodityTextFontSize);
                                        }

                                    }
                                } else {
                                    dynamicUrl = "";
                                }

                                Object voiceUrl = extension.get("voiceUrl");
                                Object vipEffectBgUrl = extension.get("vipEffectBgUrl");
                                Object vip = extension.get("vip");
                                Object nobleIcoUrl =  extension.get("nobleIcoUrl");
                                Object nobleName = extension.get("nobleName");
                                Object nobleIsValid = extension.get("nobleIsValid");
                                Object nobleId =  extension.get("nobleId");
                                Object nobleHeadBorder = extension.get("nobleHeadBorder");

                                String vipIco = (String) vipIcoUrl;

                                if(vipIcoUrl2!=null){
                                    vipIcoUrl2 = (String) vipIcoUrl2;
                                }else{
                                    vipIcoUrl2="";
                                }
                                if(profilePath!=null){
                                    profilePath = (String) profilePath;
                                }else{
                                    profilePath="";
                                }
                                if(vestRemark!=null){
                                    vestRemark = (String) vestRemark;
                                }else{
                                    vestRemark="";
                                }

                                if(hyRemark!=null){
                                    hyRemark = (String) hyRemark;
                                }else{
                                    hyRemark="";
                                }
                                commodityName = (String) commodityName;

                                if(voiceUrl!=null){
                                    voiceUrl = (String) voiceUrl;
                                }else{
                                    voiceUrl="";
                                }

                                if(vipEffectBgUrl!=null){
                                    vipEffectBgUrl = (String) vipEffectBgUrl;
                                }else{
                                    vipEffectBgUrl="";
                                }

                                if(vip!=null){
                                    vip = (int) vip;
                                }else{
                                    vip=0;
                                }

                                // A notification about the current user returns here; the user's
                                // own entry is shown by showCarEnter instead.
                                if(targetSsId == Sheng.getInstance().getCurrentUser().getSsId()){
                                    return;
                                }
                                UserDomain userInfoModel = new UserDomain();
                                if(nobleId!=null){
                                    userInfoModel.setNobleId( (int)nobleId );
                                }
                                if(nobleIsValid!=null){
                                    userInfoModel.setNobleIsValid( (int)nobleIsValid );
                                }
                                if(nobleName!=null){
                                    userInfoModel.setNobleName( (String) nobleName);
                                }
                                if(nobleIcoUrl!=null){
                                    userInfoModel.setNobleIcoUrl( (String) nobleIcoUrl);
                                }
                                userInfoModel.setNobleHeadBorder(nobleHeadBorder==null?"":(String) nobleHeadBorder);


                                // (int) vipIsValid throws when the key is absent, which sends
                                // control to the fallback below. With vipIsValid 1, an empty
                                // vipIcoUrl2 and a non-empty vipIcoUrl, the icon is vipIcoUrl with
                                // "nn.png" replaced by "zz.png", for example "a/v1nn.png" becomes
                                // "a/v1zz.png"; otherwise vipIcoUrl2 is used, and any other
                                // vipIsValid shows no icon.
                                if ((int)vipIsValid == 1) {
                                    if (TextUtils.isEmpty((String) vipIcoUrl2) && !TextUtils.isEmpty(vipIco)) {
                                        groupPresenter.handleCarEnter(targetSsId, notificationAttachment.getOperatorNick(), vipIco.replace("nn.png", "zz.png"), true, (String) vestRemark, (String) hyRemark,
                                                (String) profilePath, (String) commodityName, (String) dynamicUrl, (String) voiceUrl,
                                                (String) vipEffectBgUrl, (int) vip,userInfoModel,carEnterModel);
                                    } else {
                                        groupPresenter.handleCarEnter(targetSsId, notificationAttachment.getOperatorNick(), (String) vipIcoUrl2, true, (String) vestRemark, (String) hyRemark,
                                                (String) profilePath, (String) commodityName, (String) dynamicUrl, (String) voiceUrl,
                                                (String) vipEffectBgUrl, (int) vip,userInfoModel,carEnterModel);
                                    }
                                } else {
                                    groupPresenter.handleCarEnter(targetSsId, notificationAttachment.getOperatorNick(), "", true,
                                            (String) vestRemark, (String) hyRemark, (String) profilePath, (String) commodityName,
                                            (String) dynamicUrl, (String) voiceUrl, (String) vipEffectBgUrl, (int) vip,
                                            userInfoModel,carEnterModel);
                                }
                            } catch (Exception e) {

                                groupPresenter.handleCarEnter(targetSsId, notificationAttachment.getOperatorNick(), "", true,
                                        "", "", "", "", "", "", "", 0,null,null);
                            }
                            // After every member entry the room is refreshed and room info fetched
                            // again, and a waiting PendingTask for the first target account is
                            // cancelled and forgotten.
                            groupPresenter.scheduleRefresh();
                            groupPresenter.fetchRoomInfo3();
                            String target = (String) notificationAttachment.getTargets().get(0);
                            if (pendingTasks.containsKey(notificationAttachment.getTargets().get(0))) {
                                PendingTask pendingTask = (PendingTask) pendingTasks.get(target);
                                handler.removeCallbacks(pendingTask);
                                pendingTasks.remove(target);
                            }
                        } else if (notificationAttachment.getType() == NotificationType.ChatRoomMemberExit) {
                            // A member exit only fetches room info again and then falls through to
                            // the type check.
                            groupPresenter.fetchRoomInfo3();

                        } else if (notificationAttachment.getType() == NotificationType.ChatRoomManagerAdd) {
                            //      设置管理员
                            groupPresenter.refreshRoomState(false);
                            // When the current user is the new administrator a kept system line
                            // (extra 0) is shown and onEvent returns; for anyone else processing
                            // falls through to the type check.
                            if (((String) notificationAttachment.getTargets().get(0)).equals(Sheng.getInstance().getCurrentUser().getAccId())) {
                                sendSystemText(activity.getString(R.string.appointed_administrator), 0);//任命你为管理员
                                groupPresenter.scheduleRefresh();
                                return;
                            }

                        } else if (notificationAttachment.getType() == NotificationType.ChatRoomManagerRemove) {
                            //      解除管理员
                            groupPresenter.refreshRoomState(false);
                            // Removing an administrator always returns after the refresh; only the
                            // affected user, matched by account id, sees the system line.
                            if (((String) notificationAttachment.getTargets().get(0)).equals(Sheng.getInstance().getCurrentUser().getAccId())) {
                                sendSystemText(activity.getString(R.string.dismissed_administrator), 0);//解除管理员
                            }
                            groupPresenter.scheduleRefresh();
                            return;
                        } else if (notificationAttachment.getType() == NotificationType.ChatRoomMemberMuteAdd) {  //禁麦
                            // Mic bans and their removal notify only the target user, matched by
                            // account id, and always return after the refresh.
                            if (((String) notificationAttachment.getTargets().get(0)).equals(Sheng.getInstance().getCurrentUser().getAccId())) {
                                sendSystemText(activity.getString(R.string.banned_voice), 0);//你已被禁麦
                            }
                            groupPresenter.scheduleRefresh();
                            return;
                        } else if (notificationAttachment.getType() == NotificationType.ChatRoomMemberMuteRemove) { //恢复禁麦
                            if (((String) notificationAttachment.getTargets().get(0)).equals(Sheng.getInstance().getCurrentUser().getAccId())) {
                                sendSystemText(activity.getString(R.string.relieve_banned_voice), 0);//你已被恢复禁麦
                            }
                            groupPresenter.scheduleRefresh();
                            return;
                        } else if (notificationAttachment.getType() == NotificationType.ChatRoomMemberKicked) {  //踢出房间
                            groupPresenter.scheduleRefresh();
                            // When the kicked nickname equals the operator nickname only the
                            // layout is refreshed; otherwise everyone sees the kicked nickname
                            // followed by the kick text.
                            if (TextUtils.equals(notificationAttachment.getTargetNicks().get(0), notificationAttachment.getOperatorNick())) {
                                groupPresenter.refreshRoomLayout();
                                return;
                            }
                            sendSystemText(notificationAttachment.getTargetNicks().get(0) + activity.getString(R.string.kick_room_msg), 0);
                            return;
                        }
                    }
                    MsgTypeEnum type = message.getMsgType();
                    // Every text message of this room is collected whatever its extension holds;
                    // reading type here does not affect that, and a failed cast is only logged.
                    if (type == MsgTypeEnum.text) {
                        try {
                            Map<String, Object> map = message.getRemoteExtension();
                            if (map != null) {
                                int typeFlag= (int) map.get("type");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        filterMessages.add(message);
                        isIncoming = true;
                    } else if (type == MsgTypeEnum.custom) {
                        Map<String, Object> map = message.getRemoteExtension();

                        if (map != null) {
                            try {
                                // A missing or non-integer typeFlag throws, and the outer catch
                                // drops just this message. The branches below turn the extension
                                // into a MsgTextDomian for handleControlMessage, call the room
                                // presenter directly, or build a local room line.
                                int typeFlag= (int) map.get("typeFlag");
                                // In message mode 2, an all-user gift, lucky wheel or world Ludo
                                // create message is skipped. The rest of the batch is still
                                // handled and collected text messages still reach onNewMessages.
                                if (isBlockedInMode(typeFlag)) continue;
                                if (MsgTextDomian.ControlMsgType.GIFT_ALL_NO.getValue() == typeFlag) {
                                    MsgTextDomian textDomian = new MsgTextDomian(typeFlag,map);

                                    groupPresenter.handleControlMessage(textDomian);

                                } else if (typeFlag >= MsgTextDomian.ControlMsgType.UPROOMCONTROL.getValue()
                                        && typeFlag <= MsgTextDomian.ControlMsgType.CANCEL_SEAT.getValue()) {
                                    // Seat, mic and queue changes: whom (ssId) and which seat (microphoneId) they concern.
                                    MsgTextDomian seatDomian = new MsgTextDomian(((Number) map.get("ssId")).longValue(),
                                            ((Number) map.get("microphoneId")).intValue(), (String) map.get("nickName"), typeFlag,
                                            ((Number) map.get("crId")).longValue(), "", "", "", "", 0, "", "", "");
                                    // Casting through Number accepts ssId, microphoneId and crId
                                    // decoded as either Integer or Long; the original map is
                                    // attached so the handler can read any other field.
                                    seatDomian.setOriginalExtension(map);
                                    groupPresenter.handleControlMessage(seatDomian);
                                } else if (MsgTextDomian.ControlMsgType.CHAT_BROADCAST.getValue() == typeFlag) {
                                    // Chat broadcasts carry nickname, vip icon, vest remark and
                                    // content; the other constructor slots stay empty.
                                    String msgnickName = (String) map.get("nickName");
                                    String msgvipIcoUrl2 = (String) map.get("vipIcoUrl2");
                                    String vestRemark = (String) map.get("vestRemark");
                                    String msgcontent = (String) map.get("content");
                                    MsgTextDomian textDomian = new MsgTextDomian(0, 0, "", typeFlag, 0, "", msgnickName,
                                            "", "", 0, msgvipIcoUrl2, vestRemark, msgcontent);
                                    groupPresenter.handleControlMessage(textDomian);

                                } else if (MsgTextDomian.ControlMsgType.TIRE_CHANGE.getValue() == typeFlag) {
                                    // ssId arrives as a string here; a non-numeric value throws
                                    // and the outer catch drops the message.
                                    String ssid = (String) map.get("ssId");
                                    String headdressUrl = (String) map.get("headdressUrl");
                                    Long.parseLong(ssid);
                                    groupPresenter.showMicUser(Long.parseLong(ssid), headdressUrl);
                                } else if (MsgTextDomian.ControlMsgType.ROOM_BOX_NOTIFICATE.getValue() == typeFlag) {

                                    String boxText = (String) map.get("boxText");
                                    String boxUrl = (String) map.get("boxUrl");
                                    // crId must be an Integer here; a Long throws and the message
                                    // is dropped.
                                    int crId = (int) map.get("crId");

                                    MsgTextDomian msgTextDomian = new MsgTextDomian(0, 0, boxText, typeFlag, crId, "", "", "", "", 0,
                                            boxUrl,
                                            "", "");
                                    groupPresenter.handleControlMessage(msgTextDomian);

                                } else if (MsgTextDomian.ControlMsgType.ROOM_SMASH_BOX_NOTIFICATE.getValue() == typeFlag) {
                                    String hitGoldEggText = (String) map.get("hitGoldEggText");
                                    MsgTextDomian msgTextDomian = new MsgTextDomian(0,0,hitGoldEggText,typeFlag,0l,"","","","",0,"","","");
                                    groupPresenter.handleControlMessage(msgTextDomian);
                                } else if (MsgTextDomian.ControlMsgType.OPEN_ROULETTE.getValue() == typeFlag) {

                                    // Roulette fields are read with Integer casts, and profilePath
                                    // defaults to "" when absent.
                                    String nickname = (String) map.get("nickName");
                                    String gameChip = (String) map.get("gameChip");
                                    String gameChipMsg = (String) map.get("gameChipMsg");
                                    Integer ssId = (Integer) map.get("ssId");
                                    Integer crId = (Integer) map.get("crId");
                                    String profileUrl = "";
                                    if (map.get("profilePath") != null) {
                                        profileUrl = (String) map.get("profilePath");
                                    }
                                    MsgTextDomian domian = new MsgTextDomian();
                                    domian.setNickname(nickname);
                                    domian.setSsId(ssId);
                                    domian.setCrId(crId);
                                    domian.setContent(gameChipMsg);
                                    domian.setTypeFlag(typeFlag);
                                    domian.setProfileUrl(profileUrl);
                                    groupPresenter.handleControlMessage(domian);
                                } else if (MsgTextDomian.ControlMsgType.OPEN_ROULETTE_FULL_USER.getValue() == typeFlag) {
                                    String nickname = (String) map.get("nickName");
                                    Integer ssId = (Integer) map.get("ssId");
                                    Integer crId = (Integer) map.get("crId");
                                    String profileUrl = "";
                                    if (map.get("profilePath") != null) {
                                        profileUrl = (String) map.get("profilePath");
                                    }
                                    MsgTextDomian domian = new MsgTextDomian();
                                    domian.setNickname(nickname);
                                    domian.setSsId(ssId);
                                    domian.setCrId(crId);
                                    domian.setTypeFlag(typeFlag);
                                    domian.setProfileUrl(profileUrl);
                                    groupPresenter.handleControlMessage(domian);

                                } else if (MsgTextDomian.ControlMsgType.LUCK_STAR_TODAY.getValue() == typeFlag) {
                                    // The lucky star reward is carried as giftNum.
                                    String nickname = (String) map.get("nickName");
                                    Integer ssId = (Integer) map.get("ssId");
                                    Integer reward = (Integer) map.get("reward");
                                    String profilePath = (String) map.get("profilePath");
                                    MsgTextDomian domian = new MsgTextDomian();
                                    domian.setNickname(nickname);
                                    domian.setSsId(ssId);
                                    domian.setTypeFlag(typeFlag);
                                    domian.setProfileUrl(profilePath);
                                    domian.setGiftNum(reward);
                                    groupPresenter.handleControlMessage(domian);

                                } else if (MsgTextDomian.ControlMsgType.WINNER_ROULETTE.getValue() == typeFlag) {
                                    String nickname = (String) map.get("nickName");
                                    String gameChip = (String) map.get("gameChip");
                                    String gameChipMsg = (String) map.get("gameChipMsg");
                                    Integer ssId = (Integer) map.get("ssId");
                                    Integer crId = (Integer) map.get("crId");
                                    String giftUrl = (String) map.get("rewardUrl");
                                    Integer rewardNum = (Integer) map.get("rewardNum");
                                    String profileUrl = (String) map.get("profilePath");
                                    MsgTextDomian domian = new MsgTextDomian();
                                    domian.setNickname(nickname);
                                    domian.setContent(gameChipMsg);
                                    domian.setSsId(ssId);
                                    domian.setCrId(crId);
                                    domian.setGiftUrl(giftUrl);
                                    domian.setGiftNum(rewardNum);
                                    domian.setTypeFlag(typeFlag);
                                    domian.setProfileUrl(profileUrl);
                                    groupPresenter.handleControlMessage(domian);
                                } else if (MsgTextDomian.ControlMsgType.JOIN_ROULETTE.getValue() == typeFlag) {
                                    // Join keeps the raw map as well, which the otherwise
                                    // identical OUT_ROULETTE branch does not attach.
                                    String nickname = (String) map.get("nickName");
                                    String profileUrl = (String) map.get("profilePath");
                                    String joinTest = (String) map.get("joinTest");
                                    Integer ssId = (Integer) map.get("ssId");
                                    Integer crId = (Integer) map.get("crId");
                                    MsgTextDomian domian = new MsgTextDomian();
                                    domian.setNickname(nickname);
                                    domian.setProfileUrl(profileUrl);
                                    domian.setContent(joinTest);
                                    domian.setSsId(ssId);
                                    domian.setCrId(crId);
                                    domian.setOriginalExtension(map);
                                    domian.setTypeFlag(typeFlag);
                                    groupPresenter.handleControlMessage(domian);
                                } else if (MsgTextDomian.ControlMsgType.OUT_ROULETTE.getValue() == typeFlag) {
                                    String nickname = (String) map.get("nickName");
                                    String profileUrl = (String) map.get("profilePath");
                                    String joinTest = (String) map.get("joinTest");
                                    Integer ssId = (Integer) map.get("ssId");
                                    Integer crId = (Integer) map.get("crId");
                                    MsgTextDomian domian = new MsgTextDomian();
                                    domian.setNickname(nickname);
                                    domian.setProfileUrl(profileUrl);
                                    domian.setContent(joinTest);
                                    domian.setSsId(ssId);
                                    domian.setCrId(crId);
                                    domian.setTypeFlag(typeFlag);
                                    groupPresenter.handleControlMessage(domian);
                                } else if (MsgTextDomian.ControlMsgType.AUTO_ROULETTE_REWARD.getValue() == typeFlag) {
                                    // Automatic roulette rewards carry only the reward image and
                                    // count.
                                    String rewardUrl = (String) map.get("rewardUrl");
                                    Integer rewardNum = (Integer) map.get("rewardNum");
                                    MsgTextDomian domian = new MsgTextDomian();
                                    domian.setGiftUrl(rewardUrl);
                                    domian.setGiftNum(rewardNum);
                                    domian.setTypeFlag(typeFlag);
                                    groupPresenter.handleControlMessage(domian);
                                } else if (MsgTextDomian.ControlMsgType.SUPER_REDPACKAGE_NOTIFY.getValue() == typeFlag) {
                                    // Super red packet notices are handed over as the raw map.
                                    groupPresenter.addRedPacketFromMap(map);
                                } else if (MsgTextDomian.ControlMsgType.AUTO_ROULETTE_RESULT.getValue() == typeFlag) {
                                    // The ssIds list is expected to hold Integers and is widened
                                    // to Long, so [3, 7] becomes [3L, 7L]; a Long element throws
                                    // and the message is dropped.
                                    List ssIdList = (List) map.get("ssIds");
                                    MsgTextDomian domian = new MsgTextDomian();
                                    domian.setTypeFlag(typeFlag);
                                    List<Long> ss = new ArrayList<>();
                                    for (Integer o : (List<Integer>) ssIdList) {
                                        ss.add(Long.valueOf(o));
                                    }
                                    domian.setSsIds(ss);
                                    groupPresenter.handleControlMessage(domian);
                                } else if (MsgTextDomian.ControlMsgType.LUCK_BAG_BIG_COIN.getValue() == typeFlag) {
                                    // Lucky bag coin amounts are carried as giftNum.
                                    String nickname = (String) map.get("nickName");
                                    String profileUrl = (String) map.get("profilePath"); // 用户头像
                                    Integer ssId = (Integer) map.get("ssId");
                                    Integer crId = (Integer) map.get("crId");
                                    Integer rewardNum = (Integer) map.get("rewardNum");
                                    MsgTextDomian domian = new MsgTextDomian();
                                    domian.setNickname(nickname);
                                    domian.setProfileUrl(profileUrl);
                                    domian.setSsId(ssId);
                                    domian.setCrId(crId);
                                    domian.setGiftNum(rewardNum);
                                    domian.setTypeFlag(typeFlag);
                                    groupPresenter.handleControlMessage(domian);
                                } else if (MsgTextDomian.ControlMsgType.TURN_GAME_OVER.getValue() == typeFlag) {
                                    String nickname = (String) map.get("nickName");
                                    String profileUrl = (String) map.get("profilePath"); // 用户头像
                                    Integer ssId = (Integer) map.get("ssId");
                                    Integer crId = (Integer) map.get("crId");
                                    MsgTextDomian domian = new MsgTextDomian();
                                    domian.setNickname(nickname);
                                    domian.setProfileUrl(profileUrl);
                                    domian.setSsId(ssId);
                                    domian.setCrId(crId);
                                    domian.setTypeFlag(typeFlag);
                                    groupPresenter.handleControlMessage(domian);
                                } else if (MsgTextDomian.ControlMsgType.TURN_GAME_LUCKY_REWARD.getValue() == typeFlag) {
                                    // The turn-game notices pass the raw map through
                                    // setOriginalExtension for the handler to read.
                                    MsgTextDomian domian = new MsgTextDomian();
                                    domian.setTypeFlag(typeFlag);
                                    domian.setOriginalExtension(map);
                                    groupPresenter.handleControlMessage(domian);
                                } else if (MsgTextDomian.ControlMsgType.TURN_GAME_LUCKY_REWARD_NEW.getValue() == typeFlag) {
                                    MsgTextDomian domian = new MsgTextDomian();
                                    domian.setTypeFlag(typeFlag);
                                    domian.setOriginalExtension(map);
                                    groupPresenter.handleControlMessage(domian);
                                } else if (MsgTextDomian.ControlMsgType.TURN_GAME_SHOW_LUCKY_POOL.getValue() == typeFlag) {
                                    MsgTextDomian domian = new MsgTextDomian();
                                    domian.setTypeFlag(typeFlag);
                                    domian.setOriginalExtension(map);
                                    groupPresenter.handleControlMessage(domian);
                                } else if (MsgTextDomian.ControlMsgType.TURN_GAME_BETTING_RESULT.getValue() == typeFlag) {
                                    MsgTextDomian domian = new MsgTextDomian();
                                    domian.setTypeFlag(typeFlag);
                                    domian.setOriginalExtension(map);
                                    groupPresenter.handleControlMessage(domian);
                                } else if (MsgTextDomian.ControlMsgType.TURN_GAME_SOMEONE_BETTING.getValue() == typeFlag) {
                                    MsgTextDomian domian = new MsgTextDomian();
                                    domian.setTypeFlag(typeFlag);
                                    domian.setOriginalExtension(map);
                                    groupPresenter.handleControlMessage(domian);
                                }else if (MsgTextDomian.ControlMsgType.AWARD_ROCKET.getValue() == typeFlag) {
                                    // Rocket defaults when keys are absent: profile "", ssId 0 and
                                    // stage 1.
                                    String profileUrl = "";
                                    if (map.get("profilePath") != null) {
                                        profileUrl = (String) map.get("profilePath");
                                    }
                                    int ssId=0;
                                    if (map.get("ssId") != null) {
                                        ssId = (int) map.get("ssId");
                                    }
                                    int stage=1;
                                    if (map.get("stage") != null) {
                                        stage = (int) map.get("stage");
                                    }
                                    groupPresenter.showAwardRocket(profileUrl,ssId,stage);
                                }else if (MsgTextDomian.ControlMsgType.AWARD_ROCKET_PRECENT.getValue() == typeFlag) {
                                    String rocketIcon = "";
                                    if (map.get("rocketIcon") != null) {
                                        rocketIcon = (String) map.get("rocketIcon");
                                    }
                                    // The rocket icon, "" when absent, is passed to the room
                                    // presenter's sendChatMessage.
                                    groupPresenter.sendChatMessage(rocketIcon);
                                } else if (MsgTextDomian.ControlMsgType.OPEN_VIP.getValue() == typeFlag){

                                    // VIP openings are queued on the room presenter rather than
                                    // shown at once.
                                    OpenVipMessageBean openVipMessageBean = new OpenVipMessageBean();
                                    openVipMessageBean.setRoomTitle((String) map.get("roomTitle"));
                                    openVipMessageBean.setNickName((String) map.get("nickName"));
                                    openVipMessageBean.setNobleName((String) map.get("nobleName"));
                                    openVipMessageBean.setNobleId((Integer)map.get("nobleId"));
                                    openVipMessageBean.setNobleIconUrl((String) map.get("nobleIconUrl"));
                                    openVipMessageBean.setProfilePath((String) map.get("profilePath"));
                                    groupPresenter.enqueueVipMessage(openVipMessageBean);
                                } else if (MsgTextDomian.ControlMsgType.SLOT_GAME_NOTIFY.getValue() == typeFlag){
                                    // Slot notices go to the handler with the coin count as
                                    // giftNum and the raw map attached.
                                    String nickName = (String) map.get("nickName");
                                    String profilePath = (String) map.get("profilePath");
                                    Integer ssId = (Integer) map.get("ssId");
                                    Integer coin = (Integer) map.get("coin");
                                    MsgTextDomian domian = new MsgTextDomian();
                                    domian.setNickname(nickName);
                                    domian.setProfileUrl(profilePath);
                                    domian.setSsId(ssId);
                                    domian.setGiftNum(coin);
                                    domian.setTypeFlag(typeFlag);
                                    domian.setOriginalExtension(map);
                                    groupPresenter.handleControlMessage(domian);
                                } else if (MsgTextDomian.ControlMsgType.SLOT_GAME_WINNER_MSG.getValue() == typeFlag){
                                    String nickName = (String) map.get("nickName");
                                    String profilePath = (String) map.get("profilePath");
                                    Integer ssId = (Integer) map.get("ssId");
                                    Integer coin = (Integer) map.get("coin");
                                    // A slot winner becomes a local type 10002 line whose text is
                                    // the coin count; 10002 is a special type, so addToMessageList
                                    // keeps it only when screen notices are disabled and message
                                    // mode is not 2.
                                    ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                                            roomId,
                                            coin+"");
                                    Map<String, Object> roomBaseExtension = buildBaseExtension();
                                    roomBaseExtension.put("type", 10002);
                                    roomBaseExtension.put("userPrifileUrl", profilePath);
                                    roomBaseExtension.put("nickName", nickName);
                                    roomBaseExtension.put("ssId", ssId);
                                    createChatRoomTextMessage.setRemoteExtension(roomBaseExtension);
                                    addToMessageList(createChatRoomTextMessage,true);
                                } else if (MsgTextDomian.ControlMsgType.JOIN_ROOM_MEMBER.getValue() == typeFlag) {
                                    String applyNickname = (String) map.get("applyNickname");
                                    String applyProfilePath = (String) map.get("applyProfilePath");
                                    Integer applySsId = (Integer) map.get("applySsId");
                                    String applyUsername = (String) map.get("applyUsername");

                                    // A join request becomes a local type 100003 line with the
                                    // applicant's profile, nickname, ssId and username.
                                    ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                                            roomId,
                                            "");
                                    Map<String, Object> roomBaseExtension = buildBaseExtension();
                                    roomBaseExtension.put("type", 100003);
                                    roomBaseExtension.put("userPrifileUrl", applyProfilePath);
                                    roomBaseExtension.put("nickName", applyNickname);
                                    roomBaseExtension.put("ssId", applySsId);
                                    roomBaseExtension.put("userName", applyUsername);

                                    createChatRoomTextMessage.setRemoteExtension(roomBaseExtension);
                                    addToMessageList(createChatRoomTextMessage,true);
                                }else{
                                    // The remaining flags are handled in this inner try; its empty
                                    // catch drops a failing message silently and leaves the rest
                                    // of the batch running.
                                    try {
                                        if (MsgTextDomian.ControlMsgType.CAPSULE_TOY_MSG.getValue() == typeFlag ||
                                                MsgTextDomian.ControlMsgType.SMASH_EGG_ALL_NOTIFY.getValue() == typeFlag ||
                                                MsgTextDomian.ControlMsgType.SMASH_EGG_ALL_NOTIFY2.getValue() == typeFlag ||
                                                MsgTextDomian.ControlMsgType.LUCKY_REWARD.getValue() == typeFlag){
                                            // awardType marks the source: 1 for the capsule
                                            // notice, 2 for either smash egg notice and 3 for the
                                            // lucky reward. Nicknames longer than 10 characters
                                            // are truncated to 10.
                                            int awardType = 0;
                                            //扭蛋 1,金蛋 2
                                            if (MsgTextDomian.ControlMsgType.CAPSULE_TOY_MSG.getValue() == typeFlag) {
                                                awardType = 1;
                                            }else if (MsgTextDomian.ControlMsgType.SMASH_EGG_ALL_NOTIFY.getValue() == typeFlag ||
                                                    MsgTextDomian.ControlMsgType.SMASH_EGG_ALL_NOTIFY2.getValue() == typeFlag){
                                                awardType = 2;
                                            }else if (MsgTextDomian.ControlMsgType.LUCKY_REWARD.getValue() == typeFlag){
                                                awardType = 3;//幸运
                                            }

                                            String nickName = (String) map.get("nickName");
                                            if (StringUtils2.isNotEmpty(nickName) && nickName.length() > 10) {
                                                nickName = StringUtils2.truncate(nickName, 10);
                                            }
                                            String profilePath = (String) map.get("profilePath");
                                            Integer ssId = (Integer) map.get("ssId");

                                            Object messTypeObject = map.get("messType");
                                            int messType = 0;
                                            if (messTypeObject instanceof Integer) {
                                                messType = (int) messTypeObject;
                                            }

                                            // messType is kept only when the float switch is
                                            // disabled; otherwise it is forced to 0, which skips
                                            // every banner queue below.
                                            if (!UserUtils.isFloatSwitchDisabled()) {
                                                messType = 0;
                                            }
                                            // 处理 reward 字段，防止强转失败
                                            int reward = 0;
                                            // reward comes from "reward" for awardType 3, from
                                            // "awardPrice" for SMASH_EGG_ALL_NOTIFY2 and from
                                            // "giftNum" otherwise; an Integer is used directly and
                                            // a string is parsed, so "120" gives 120. A missing or
                                            // unparsable value leaves 0.
                                            try {
                                                if (awardType==3){
                                                    Object rewardObj = map.get("reward");
                                                    if (rewardObj instanceof Integer) {
                                                        reward = (Integer) rewardObj;
                                                    } else {
                                                        reward = Integer.valueOf((String) rewardObj);
                                                    }
                                                }else if (MsgTextDomian.ControlMsgType.SMASH_EGG_ALL_NOTIFY2.getValue() == typeFlag){
                                                    Object rewardObj = map.get("awardPrice");
                                                    if (rewardObj instanceof Integer) {
                                                        reward = (Integer) rewardObj;
                                                    } else {
                                                        reward = Integer.valueOf((String) rewardObj);
                                                    }
                                                }else{
                                                    Object rewardObj = map.get("giftNum");
                                                    if (rewardObj instanceof Integer) {
                                                        reward = (Integer) rewardObj;
                                                    } else {
                                                        reward = Integer.valueOf((String) rewardObj);
                                                    }
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // 处理 awardName 字段，防止空指针
                                            String awardName = "";
                                            try {
                                                if (MsgTextDomian.ControlMsgType.SMASH_EGG_ALL_NOTIFY2.getValue() == typeFlag){
                                                    Object obj = map.get("awardName");
                                                    awardName = obj instanceof String ? (String) obj : "";
                                                }else if (MsgTextDomian.ControlMsgType.CAPSULE_TOY_MSG2.getValue() == typeFlag){
                                                    Object obj = map.get("awardName");
                                                    awardName = obj instanceof String ? (String) obj : "";
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // 获取 message 类型，默认为普通消息 0
                                            Object messFlagObject = map.get("messFlag");
                                            // messFlag picks the wording: 1 and 2 show the reward
                                            // count, 3 shows awardName, and anything else gets the
                                            // plain diamonds text. The SMASH_EGG_ALL_NOTIFY2 and
                                            // CAPSULE_TOY_MSG2 flags force 3.
                                            int messFlag = 0; // 1普通 2钻石  3其他
                                            if (messFlagObject instanceof Integer) {
                                                messFlag = (Integer) messFlagObject;
                                            }

                                            // 若为扭蛋或新砸蛋广播，强制为自定义奖励
                                            if (MsgTextDomian.ControlMsgType.SMASH_EGG_ALL_NOTIFY2.getValue() == typeFlag || MsgTextDomian.ControlMsgType.CAPSULE_TOY_MSG2.getValue() == typeFlag) {
                                                messFlag = 3;
                                            }


                                            // Names are HTML-escaped before going into the font
                                            // markup, so "<b>" becomes "&lt;b&gt;"; the unescaped
                                            // nickname is still stored on the domain and in the
                                            // extension.
                                            String nickNameText = escapeHtml(nickName);
                                            String awardNameText = escapeHtml(awardName);
                                            String msgContent = "";
                                            MsgTextDomian msgTextDomian = new MsgTextDomian();
                                            msgTextDomian.setSsId(ssId);

                                            msgTextDomian.setTypeFlag(typeFlag);
                                            msgTextDomian.setGiftNum(reward);
                                            msgTextDomian.setProfileUrl(profilePath);
                                            msgTextDomian.setNickname(nickName);
                                            if (messFlag == 1) {
                                                msgContent = "<font color='#FFFFFF'>" + activity.getString(R.string.Congratulationsto) + "</font>" +
                                                        "<font color='#F9F547'> " + nickNameText +
                                                        " </font><font color='#FFFFFF'>" + activity.getString(R.string.forgetting) + "</font>" +
                                                        "<font color='#F9F547'> " + reward + " </font>";
                                                if (awardType == 1) {
                                                    msgContent = msgContent + "<font color='#FFFFFF'>" + activity.getString(R.string.thecapsulemachine) + "</font>";
                                                } else if (awardType == 2) {
                                                    msgContent = msgContent + "<font color='#FFFFFF'>" + activity.getString(R.string.smashegg_phone) + "</font>";
                                                }

                                                msgTextDomian.setContent(msgContent);
                                                // With messType 1 the domain is also queued on the
                                                // "entityallnotice" channel; the listener shows it
                                                // through the room UI with the captured awardType,
                                                // and dispatchNext starts the queue.
                                                if (messType == 1) {
                                                    // 保存 awardType 到闭包
                                                    final int finalAwardType = awardType;
                                                    RoomNoticeQueueUtil.Companion.getInstance().enqueue("entityallnotice", msgTextDomian).setNoticeListener("entityallnotice", new NoticeCallback() {
                                                        @Override
                                                        public void onResult(Object result1) {
                                                            if (result1 instanceof MsgTextDomian) {
                                                                groupPresenter.getkRoomView().getRoomUI().showEntityNotice((MsgTextDomian) result1, finalAwardType);
                                                            }
                                                        }
                                                    }).dispatchNext("entityallnotice");
                                                }
                                            } else if (messFlag == 2) {
                                                msgContent = "<font color='#FFFFFF'>" + activity.getString(R.string.Congratulationsto) + "</font>" +
                                                        "<font color='#F9F547'> " + nickNameText +
                                                        " </font><font color='#FFFFFF'>" + activity.getString(R.string.won) + " </font>" +
                                                        "<font color='#F9F547'> " + reward + " </font>";
                                                if (awardType == 1) {
                                                    msgContent = msgContent + "<font color='#FFFFFF'>" + activity.getString(R.string.capsulemachine) + "</font>";
                                                } else if (awardType == 2) {
                                                    msgContent = msgContent + "<font color='#FFFFFF'>" + activity.getString(R.string.smashegg_diamond) + "</font>";
                                                }else if (awardType == 3) {
                                                    // For a lucky reward (awardType 3) the format string
                                                    // replaces the markup built above entirely.
                                                    msgContent = String.format(activity.getString(R.string.text_notify_lucky_reward),nickNameText,reward);
                                                }
                                                msgTextDomian.setContent(msgContent);
                                                if (messType == 1) {
                                                    // 保存 awardType 到闭包
                                                    final int finalAwardType = awardType;
                                                    RoomNoticeQueueUtil.Companion.getInstance().enqueue("niudannotice", msgTextDomian).setNoticeListener("niudannotice", new NoticeCallback() {
                                                        @Override
                                                        public void onResult(Object result1) {
                                                            if (result1 instanceof MsgTextDomian) {
                                                                groupPresenter.getkRoomView().getRoomUI().showNiudanNotice((MsgTextDomian) result1, finalAwardType);
                                                            }
                                                        }
                                                    }).dispatchNext("niudannotice");
                                                }
                                            } else if (messFlag == 3) {
                                                msgContent = "<font color='#FFFFFF'>" + activity.getString(R.string.Congratulationsto) + "</font>" +
                                                        "<font color='#F9F547'> " + nickNameText +
                                                        " </font><font color='#FFFFFF'>" + activity.getString(R.string.won) + " </font>" +
                                                        "<font color='#F9F547'> " + awardNameText + " </font>";
                                                if (awardType == 1) {
                                                    msgContent = msgContent + "<font color='#FFFFFF'>" + activity.getString(R.string.capsulemachine) + "</font>";
                                                } else if (awardType == 2) {
                                                    msgContent = msgContent + "<font color='#FFFFFF'>" + activity.getString(R.string.smashegg_diamond) + "</font>";
                                                }
                                                msgTextDomian.setContent(msgContent);
                                                if (messType == 1) {
                                                    // 保存 awardType 到闭包
                                                    final int finalAwardType = awardType;
                                                    RoomNoticeQueueUtil.Companion.getInstance().enqueue("niudannotice", msgTextDomian).setNoticeListener("niudannotice", new NoticeCallback() {
                                                        @Override
                                                        public void onResult(Object result1) {
                                                            if (result1 instanceof MsgTextDomian) {
                                                                groupPresenter.getkRoomView().getRoomUI().showNiudanNotice((MsgTextDomian) result1, finalAwardType);
                                                            }
                                                        }
                                                    }).dispatchNext("niudannotice");
                                                }
                                            }else{
                                                // Any other messFlag produces the plain diamonds
                                                // line and never queues a banner.
                                                msgContent = "<font color='#FFFFFF'>" + activity.getString(R.string.Congratulationsto) + "</font>" +
                                                        "<font color='#F9F547'> " + nickNameText +
                                                        " </font><font color='#FFFFFF'>" + activity.getString(R.string.won) + " </font>" +
                                                        "<font color='#F9F547'> " + reward + " </font>" +
                                                        "<font color='#FFFFFF'>diamonds.</font>";
                                            }

                                            // Every branch ends in a local type 100004 line with
                                            // winningType 2; like the other special types it is
                                            // appended only when screen notices are disabled and
                                            // message mode is not 2.
                                            ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                                                    roomId,
                                                    msgContent);
                                            Map<String, Object> roomBaseExtension = buildBaseExtension();
                                            roomBaseExtension.put("type", 100004);
                                            roomBaseExtension.put("userPrifileUrl", profilePath);
                                            roomBaseExtension.put("nickName", nickName);
                                            roomBaseExtension.put("ssId", ssId);
                                            roomBaseExtension.put("winningType",2);
                                            createChatRoomTextMessage.setRemoteExtension(roomBaseExtension);

                                            addToMessageList(createChatRoomTextMessage, true);
                                        } else if (MsgTextDomian.ControlMsgType.LUCKY_WHEEL.getValue() == typeFlag) {
                                            Integer ssId = (Integer) map.get("ssId");
                                            String profilePath = (String) map.get("profilePath");
                                            // Lucky wheel values are escaped and wrapped in gold
                                            // font tags, and escapeHtml turns a missing key into
                                            // "null". The wrapped nickname, markup included, is
                                            // also stored under nickName, and the line is type
                                            // 100004 with winningType 1.
                                            String nickName = "<font color = '#FFD27B'>" + escapeHtml(map.get("nickName")) + "</font>";
                                            String giftName = "<font color = '#FFD27B'>" + escapeHtml(map.get("giftName")) + "</font>";
                                            String giftNum = "<font color = '#FFD27B'>x" + escapeHtml(map.get("giftNum")) + "</font>";
                                            String giftPrice = "<font color = '#FFD27B'>" + escapeHtml(map.get("giftPrice")) + "</font>";
                                            Integer crId = (Integer) map.get("crId");
                                            String msgContent = String.format(activity.getString(R.string.lucky_wheel_msg), nickName) + giftName + "("
                                                    + giftPrice + activity.getString(R.string.diamond) + ")" + giftNum;
                                            ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                                                    roomId,
                                                    msgContent);
                                            Map<String, Object> roomBaseExtension = buildBaseExtension();
                                            roomBaseExtension.put("type", 100004);
                                            roomBaseExtension.put("userPrifileUrl", profilePath);
                                            roomBaseExtension.put("nickName", nickName);
                                            roomBaseExtension.put("ssId", ssId);
                                            roomBaseExtension.put("crId", crId);
                                            roomBaseExtension.put("winningType", 1);
                                            createChatRoomTextMessage.setRemoteExtension(roomBaseExtension);
                                            addToMessageList(createChatRoomTextMessage, true);
                                        } else if (MsgTextDomian.ControlMsgType.SMASH_EGG_MSG.getValue() == typeFlag) {
                                            // Smash egg results read nickname in lower case and
                                            // coin as a string; the line is type 100004 with
                                            // winningType 0.
                                            String nickname = (String) map.get("nickname");
                                            String lev = (String) map.get("lev");
                                            String coin = (String) map.get("coin");
                                            String profilePath = (String) map.get("profilePath");
                                            Integer ssId = (Integer) map.get("ssId");
                                            ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                                                    roomId,
                                                    String.format("Open eggs  get %s diamond rewards", coin));
                                            Map<String, Object> roomBaseExtension = buildBaseExtension();
                                            roomBaseExtension.put("type", 100004);
                                            roomBaseExtension.put("userPrifileUrl", profilePath);
                                            roomBaseExtension.put("nickName", nickname);
                                            roomBaseExtension.put("ssId", ssId);
                                            roomBaseExtension.put("winningType", 0);
                                            createChatRoomTextMessage.setRemoteExtension(roomBaseExtension);
                                            addToMessageList(createChatRoomTextMessage, true);
                                        } else if (MsgTextDomian.ControlMsgType.ALL_USER_GIFT.getValue() == typeFlag) {
                                            String nickName = (String) map.get("nickName");
                                            String toName = (String) map.get("toName");
                                            Integer giftNum = (Integer) map.get("giftNum");
                                            String imgurl = (String) map.get("imgurl");
                                            // An all-user gift is replayed as a local type 8 gift
                                            // line whose text is "X" plus the count, so 3 gives
                                            // "X3"; giftId, comboNum and smallGiftId are -1 and
                                            // both ssIds 0. As a type 8 line it is also subject to
                                            // addToMessageList's box rule.
                                            ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                                                    roomId,
                                                    "X" + giftNum);
                                            Map<String, Object> roomBaseExtension = buildBaseExtension();
                                            roomBaseExtension.put("type", 8);
                                            roomBaseExtension.put("giftId", -1);
                                            roomBaseExtension.put("imgurl", imgurl);
                                            String toUserPrifileUrl = (String) roomBaseExtension.get("toUserPrifileUrl");
                                            String userPrifileUrl = (String) roomBaseExtension.get("userPrifileUrl");
                                            roomBaseExtension.put("toName", toName);
                                            roomBaseExtension.put("ssId", 0);
                                            roomBaseExtension.put("toSsId", 0);
                                            roomBaseExtension.put("comboNum", -1);
                                            roomBaseExtension.put("smallGiftId", -1);
                                            roomBaseExtension.put("nickName", nickName);
                                            roomBaseExtension.put("giftName", "");
                                            createChatRoomTextMessage.setRemoteExtension(roomBaseExtension);
                                            addToMessageList(createChatRoomTextMessage, true);
                                        } else if (MsgTextDomian.ControlMsgType.CHARM_STATE_CHANGE.getValue() == typeFlag) {
                                            // The new charm switch is stored on room info when
                                            // both are present, and the layout is refreshed either
                                            // way.
                                            Integer switchCharm = (Integer) map.get("switchCharm");
                                            if (switchCharm != null && groupPresenter.getRoomInfo() != null) {
                                                groupPresenter.getRoomInfo().setSwitchCharm(switchCharm);
                                            }
                                            groupPresenter.refreshRoomLayout();
                                        } else if (MsgTextDomian.ControlMsgType.GIFT_ADD.getValue() == typeFlag) {
                                            // The three gift list changes reload gifts with the
                                            // fixed codes 35, 36 and 37 in turn.
                                            groupPresenter.loadGifts(35);
                                        } else if (MsgTextDomian.ControlMsgType.GIFT_UPDATE.getValue() == typeFlag) {
                                            groupPresenter.loadGifts(36);
                                        } else if (MsgTextDomian.ControlMsgType.GIFT_BOTH.getValue() == typeFlag) {
                                            groupPresenter.loadGifts(37);
                                        } else if (MsgTextDomian.ControlMsgType.LUDO_START.getValue() == typeFlag
                                                || MsgTextDomian.ControlMsgType.LUDO_ROLL_NOTICE.getValue() == typeFlag
                                                || MsgTextDomian.ControlMsgType.LUDO_ROLL_RESULT.getValue() == typeFlag
                                                || MsgTextDomian.ControlMsgType.LUDO_MOVE.getValue() == typeFlag
                                                || MsgTextDomian.ControlMsgType.LUDO_JOIN.getValue() == typeFlag
                                                || MsgTextDomian.ControlMsgType.LUDO_GAME_QUIT.getValue() == typeFlag
                                                || MsgTextDomian.ControlMsgType.LUDO_GAME_CREATE.getValue() == typeFlag
                                                || MsgTextDomian.ControlMsgType.LUDO_GAME_GIVE_UP.getValue() == typeFlag
                                                || MsgTextDomian.ControlMsgType.LUDO_GAME_OVER.getValue() == typeFlag) {
                                            // Each listed Ludo step goes to the room UI as the raw
                                            // message; the world creation notice is handled
                                            // separately below.
                                            groupPresenter.getkRoomView().getRoomUI().sendLudoMessage(message);
                                        } else if (MsgTextDomian.ControlMsgType.LUDO_GAME_CREATE_WORLD.getValue() == typeFlag) {
                                            // A world Ludo creation becomes a notice domain; in
                                            // message mode 2 it was already skipped above.
                                            String nickname = (String) map.get("nickName");
                                            Integer crId = (Integer) map.get("crId");
                                            String profileUrl = "";
                                            if (map.get("profilePath") != null) {
                                                profileUrl = (String) map.get("profilePath");
                                            }
                                            MsgTextDomian domian = new MsgTextDomian();
                                            domian.setNickname(nickname);
                                            domian.setCrId(crId);
                                            domian.setProfileUrl(profileUrl);
                                            domian.setTypeFlag(typeFlag);
                                            groupPresenter.handleControlMessage(domian);
                                        } else if (MsgTextDomian.ControlMsgType.OFFICIAL_HB_RAIN_UPDATE.getValue() == typeFlag) {
                                            groupPresenter.refreshHbInfo();
                                        } else if (MsgTextDomian.ControlMsgType.ROOM_HBRAINLIST.getValue() == typeFlag) {
                                            // A rain start is announced only when
                                            // existCurrentRainHB is 0; any other value does
                                            // nothing.
                                            int crId = (int) map.get("crId");
                                            int hbId = (int) map.get("hbId");
                                            if ((int) map.get("existCurrentRainHB") == 0) {
                                                groupPresenter.noticeHbRainStart("" + crId, hbId);
                                            }
                                        } else if (MsgTextDomian.ControlMsgType.ROOM_HBRAINOVER.getValue() == typeFlag) {
                                            // At the end of a rain the best grabber line is always
                                            // shown; rain polling follows when flag is 2, or
                                            // otherwise only when onlineNum is 2.
                                            int crId = (int) map.get("crId");
                                            int hbId = (int) map.get("hbId");
                                            int roomStage = (int) map.get("roomStage");
                                            String bestNickName = (String) map.get("bestNickName");
                                            int bestCoin = (int) map.get("bestCoin");
                                            int onlineNum = (int) map.get("onlineNum");
                                            if ((int) map.get("flag") == 2) {
                                                sendHbBestMessage(crId, hbId, bestNickName, bestCoin);
                                                groupPresenter.pollHbRain();
                                            } else {
                                                sendHbBestMessage(crId, hbId, bestNickName, bestCoin);
                                                if (onlineNum == 2) {
                                                    groupPresenter.pollHbRain();
                                                }
                                            }
                                        } else if (MsgTextDomian.ControlMsgType.ROLL_DICE.getValue() == typeFlag) {
                                            // Dice results are only replayed by the user they
                                            // belong to, who then sends them to the room as a type
                                            // 50 message; a missing ssId throws on unboxing and
                                            // drops the message.
                                            JSONObject object = JSON.parseObject(JSON.toJSONString(map));
                                            if (object.getLong("ssId") == Sheng.getInstance().getCurrentUser().getSsId()) {
                                                List<String> sieves = JSON.parseArray(object.getJSONArray("sieves").toJSONString(), String.class);
                                                sendDiceResult(object.getString("url"), sieves);
                                            }
                                        } else if (MsgTextDomian.ControlMsgType.LOTTERY_END.getValue() == typeFlag) {
                                            // Lottery start and end notices become gift records 4
                                            // and 5 with context in mode 1 and context2 otherwise;
                                            // a winner result becomes record 6 with lotteryNum.
                                            JSONObject object = JSON.parseObject(JSON.toJSONString(map));
                                            LotteryRecordDomain lottery = new LotteryRecordDomain(4);
                                            lottery.setUserName(Sheng.getInstance().getMode() == 1
                                                    ? object.getString("context") : object.getString("context2"));
                                            groupPresenter.addGiftMessage(lottery);
                                        } else if (MsgTextDomian.ControlMsgType.LOTTERY_START.getValue() == typeFlag) {
                                            JSONObject object = JSON.parseObject(JSON.toJSONString(map));
                                            LotteryRecordDomain lottery = new LotteryRecordDomain(5);
                                            lottery.setUserName(Sheng.getInstance().getMode() == 1
                                                    ? object.getString("context") : object.getString("context2"));
                                            groupPresenter.addGiftMessage(lottery);
                                        } else if (MsgTextDomian.ControlMsgType.LOTTERY_WINNER_RESULT.getValue() == typeFlag) {
                                            LotteryRecordDomain lottery = new LotteryRecordDomain(6);
                                            lottery.setLotteryNum(JSON.parseObject(JSON.toJSONString(map)).getString("lotteryNum"));
                                            groupPresenter.addGiftMessage(lottery);
                                        } else if (MsgTextDomian.ControlMsgType.LOTTERY_WINNER_SCREEN.getValue() == typeFlag) {
                                            // A lottery winner becomes a local type 100004 line
                                            // with winningType 3, the nickname cut to 10
                                            // characters and escaped in the text.
                                            JSONObject object = JSON.parseObject(JSON.toJSONString(map));
                                            String nickname = object.getString("nickname");
                                            if (StringUtils2.isNotEmpty(nickname) && nickname.length() > 10) {
                                                nickname = StringUtils2.truncate(nickname, 10);
                                            }
                                            String msgContent = "<font color='#FFFFFF'>" + activity.getString(R.string.Congratulationsto) + "</font>" +
                                                    "<font color='#F9F547'> " + escapeHtml(nickname) +
                                                    " </font><font color='#FFFFFF'>" + activity.getString(R.string.won) + " </font>" +
                                                    "<font color='#F9F547'> " + escapeHtml(object.getString("winCoin")) + " </font>";
                                            msgContent = msgContent + "<font color='#FFFFFF'>diamonds in lottery</font>";
                                            ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                                                    roomId,
                                                    msgContent);
                                            Map<String, Object> roomBaseExtension = buildBaseExtension();
                                            roomBaseExtension.put("type", 100004);
                                            roomBaseExtension.put("userPrifileUrl", object.getString("profilePath"));
                                            roomBaseExtension.put("nickName", nickname);
                                            roomBaseExtension.put("ssId", object.getIntValue("ssId"));
                                            roomBaseExtension.put("winningType", 3);
                                            createChatRoomTextMessage.setRemoteExtension(roomBaseExtension);
                                            addToMessageList(createChatRoomTextMessage, true);
                                        } else if (MsgTextDomian.ControlMsgType.LOTTERY_WINNER_BANNER.getValue() == typeFlag) {
                                            // The banner form is queued on "commonnotice" only
                                            // when the float switch is disabled; otherwise nothing
                                            // is shown.
                                            JSONObject object = JSON.parseObject(JSON.toJSONString(map));
                                            String nickname = object.getString("nickname");
                                            if (StringUtils2.isNotEmpty(nickname) && nickname.length() > 10) {
                                                nickname = StringUtils2.truncate(nickname, 10);
                                            }
                                            String msgContent = "<font color='#FFFFFF'>" + activity.getString(R.string.Congratulationsto) + "</font>" +
                                                    "<font color='#F9F547'> " + escapeHtml(nickname) +
                                                    " </font><font color='#FFFFFF'>" + activity.getString(R.string.won) + " </font>" +
                                                    "<font color='#F9F547'> " + escapeHtml(object.getString("winCoin")) + " </font>";
                                            msgContent = msgContent + "<font color='#FFFFFF'>diamonds in lottery</font>";
                                            MsgTextDomian domian = new MsgTextDomian();
                                            domian.setContent(msgContent);
                                            domian.setProfileUrl(object.getString("profilePath"));
                                            if (UserUtils.isFloatSwitchDisabled()) {
                                                RoomNoticeQueueUtil.Companion.getInstance().enqueue("commonnotice", domian).setNoticeListener("commonnotice", new NoticeCallback() {
                                                    @Override
                                                    public void onResult(Object result1) {
                                                        if (result1 instanceof MsgTextDomian) {
                                                            groupPresenter.getkRoomView().getRoomUI().showCommonBanner((MsgTextDomian) result1, 1);
                                                        }
                                                    }
                                                }).dispatchNext("commonnotice");
                                            }
                                        } else if (MsgTextDomian.ControlMsgType.PK_POWER_UPATE.getValue() == typeFlag) {
                                            // 4 秒内只刷新一次 PK 数据
                                            if (groupPresenter.isPkActive() && !pkRefreshPending) {
                                                // Throttle trace: an update at 0 s schedules a
                                                // refresh at 4 s, updates at 1 s and 3 s are
                                                // ignored, and one at 5 s schedules the next refresh
                                                // at 9 s. Updates are ignored entirely while no PK
                                                // is active.
                                                pkRefreshPending = true;
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            // The flag is cleared before refreshing, so a
                                                            // refresh that throws does not keep later updates
                                                            // blocked.
                                                            pkRefreshPending = false;
                                                            groupPresenter.refreshPkInfo(false);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }, 4000L);
                                            }
                                        } else if (MsgTextDomian.ControlMsgType.PK_FINISH.getValue() == typeFlag) {
                                            // A finished PK releases the room first, then shows
                                            // the current user's own winner tip when listed in
                                            // winRtList (the no-coin text when coin is 0 or less),
                                            // then a result dialog. The lists may be null and are
                                            // checked before use.
                                            groupPresenter.releaseRoom();
                                            JSONObject object = JSON.parseObject(JSON.toJSONString(map));
                                            List<PkResultBean> winList = JSON.parseArray(object.getString("winRtList"), PkResultBean.class);
                                            List<PkResultBean> loseList = JSON.parseArray(object.getString("loseRtList"), PkResultBean.class);
                                            String winCoin = object.getString("winCoin");
                                            String loseCoin = object.getString("loseCoin");
                                            long winCrId = object.getLongValue("winCrId");
                                            long loseCrId = object.getLongValue("loseCrId");
                                            int pkType = object.getIntValue("type");
                                            int ping = object.getIntValue("ping");
                                            List<PkResultBean> rtList = JSON.parseArray(object.getString("rtList"), PkResultBean.class);
                                            List<PkResultBean> rtList2 = JSON.parseArray(object.getString("rtList2"), PkResultBean.class);
                                            object.getIntValue("winBonus");
                                            object.getIntValue("winCoin2");
                                            object.getIntValue("loseBonus");
                                            object.getIntValue("loseCoin2");
                                            if (winList != null && winList.size() > 0) {
                                                for (PkResultBean bean : winList) {
                                                    if (Sheng.getInstance().getCurrentUser().getSsId() == bean.getSsId()) {
                                                        String tip;
                                                        if (bean.getCoin() <= 0) {
                                                            tip = activity.getString(R.string.pk_winner_txt_noly_self);
                                                        } else {
                                                            tip = String.format(activity.getString(R.string.pk_winner_txt_noly_self2), "" + bean.getCoin());
                                                        }
                                                        sendSystemText(tip, 3);
                                                        break;
                                                    }
                                                }
                                            }
                                            // For pkType 1 or 2 with ping 2, a win by this room
                                            // shows the first winner with winCoin (style 1) and
                                            // otherwise the first loser with loseCoin (style 2).
                                            // Without ping 2, when winner and loser rooms differ
                                            // and the winner is another room, the first rtList2
                                            // entry shows with loseCoin; otherwise the first
                                            // rtList entry with winCoin, both in style 3.
                                            if (pkType == 1 || pkType == 2) {
                                                if (ping == 2) {
                                                    if (winCrId == groupPresenter.getRoomInfo().getCrId()) {
                                                        if (winList != null && winList.size() > 0) {
                                                            DialogHelper.showPkResultDialog(activity, winList.get(0).getProfilePath(), winCoin, 1);
                                                        }
                                                    } else if (loseList != null && loseList.size() > 0) {
                                                        DialogHelper.showPkResultDialog(activity, loseList.get(0).getProfilePath(), loseCoin, 2);
                                                    }
                                                } else if (winCrId != loseCrId && winCrId != groupPresenter.getRoomInfo().getCrId()) {
                                                    if (rtList2 != null && rtList2.size() > 0) {
                                                        DialogHelper.showPkResultDialog(activity, rtList2.get(0).getProfilePath(), loseCoin, 3);
                                                    }
                                                } else if (rtList != null && rtList.size() > 0) {
                                                    DialogHelper.showPkResultDialog(activity, rtList.get(0).getProfilePath(), winCoin, 3);
                                                }
                                            } else if (pkType == 3 || pkType == 4) {
                                                // Room PK types 3 and 4 show the whole winner or
                                                // loser list when ping is 2; otherwise the first
                                                // rtList entry if this room won, else the first
                                                // rtList2 entry. Any other pkType shows no dialog.
                                                if (ping == 2) {
                                                    if (winCrId == groupPresenter.getRoomInfo().getCrId()) {
                                                        if (winList != null && winList.size() > 0) {
                                                            DialogHelper.showRoomPkResultDialog(activity, winList, winCoin, 1);
                                                        }
                                                    } else if (loseList != null && loseList.size() > 0) {
                                                        DialogHelper.showRoomPkResultDialog(activity, loseList, loseCoin, 2);
                                                    }
                                                } else if (winCrId == groupPresenter.getRoomInfo().getCrId()) {
                                                    if (rtList != null && rtList.size() > 0) {
                                                        DialogHelper.showPkResultDialog(activity, rtList.get(0).getProfilePath(), winCoin, 3);
                                                    }
                                                } else if (rtList2 != null && rtList2.size() > 0) {
                                                    DialogHelper.showPkResultDialog(activity, rtList2.get(0).getProfilePath(), loseCoin, 3);
                                                }
                                            }
                                        } else if (MsgTextDomian.ControlMsgType.PK_JOIN_OR_QUIT.getValue() == typeFlag) {
                                            // While a PK is active any join or quit refreshes it
                                            // in place; otherwise start 1 or 2 refreshes with
                                            // true, and other values do nothing.
                                            int start = JSON.parseObject(JSON.toJSONString(map)).getIntValue("start");
                                            if (groupPresenter.isPkActive()) {
                                                groupPresenter.refreshPkInfo(false);
                                            } else if (start == 1 || start == 2) {
                                                groupPresenter.refreshPkInfo(true);
                                            }
                                        } else if (MsgTextDomian.ControlMsgType.PK_WAIT_QUIT.getValue() == typeFlag) {
                                            groupPresenter.releaseRoom();
                                        } else if (MsgTextDomian.ControlMsgType.PK_AUTO_INVITE.getValue() == typeFlag) {
                                            JSONObject object = JSON.parseObject(JSON.toJSONString(map));
                                            // The invite shows icon2 and showId2 when crId is this
                                            // room and icon and showId otherwise, with three award
                                            // entries in order.
                                            long gameId = object.getLongValue("gameId");
                                            String icon = object.getString("icon");
                                            long crId = object.getLongValue("crId");
                                            String showId = object.getString("showId");
                                            object.getLongValue("toCrId");
                                            String icon2 = object.getString("icon2");
                                            String showId2 = object.getString("showId2");
                                            List<AwardModel> awards = new ArrayList<>();
                                            awards.add(new AwardModel(object.getString("awardUrl"), object.getString("award")));
                                            awards.add(new AwardModel(object.getString("awardUrl2"), object.getString("award2")));
                                            awards.add(new AwardModel(object.getString("awardUrl3"), object.getString("award3")));
                                            long waitTime = object.getLongValue("waitTime");
                                            boolean isOwnRoom = crId == groupPresenter.roomInfo.getCrId();
                                            groupPresenter.showAwardDialog(isOwnRoom ? icon2 : icon, isOwnRoom ? showId2 : showId, awards,
                                                    waitTime, crId, gameId);
                                        } else if (MsgTextDomian.ControlMsgType.HEADLINES_BROADCAST.getValue() == typeFlag) {
                                            // Headlines are refreshed only when getBeforeReview is
                                            // false.
                                            if (!AppPreferences.getBeforeReview()) {
                                                groupPresenter.refreshHeadlines();
                                            }
                                        } else if (MsgTextDomian.ControlMsgType.AUTO_PK_WAIT_TIME.getValue() == typeFlag) {
                                            JSONObject object = JSON.parseObject(JSON.toJSONString(map));
                                            // The wait time is passed straight to the countdown.
                                            groupPresenter.startCountDown(object.getLongValue("time"));
                                        } else if (MsgTextDomian.ControlMsgType.AUTO_PK_START.getValue() == typeFlag) {
                                            JSONObject object = JSON.parseObject(JSON.toJSONString(map));
                                            // AUTO_PK_START shows content in mode 1 and content2
                                            // otherwise, as a clearable system line.
                                            if (Sheng.getInstance().getMode() != 1) {
                                                sendSystemText(object.getString("content2"), 3);
                                            } else {
                                                sendSystemText(object.getString("content"), 3);
                                            }
                                        } else if (MsgTextDomian.ControlMsgType.PK_WINNER_NOTIFY.getValue() == typeFlag) {
                                            // The winner line is local type 100005 with winCoin as
                                            // its text: types 1 and 2 take the first winRtList
                                            // user's name and avatar, types 3 and 4 take showId
                                            // and winIcon, and any other type leaves both null. An
                                            // empty winRtList throws and drops the message.
                                            JSONObject object = JSON.parseObject(JSON.toJSONString(map));
                                            int winCoin = object.getIntValue("winCoin");
                                            int pkType = object.getIntValue("type");
                                            String nickName = null;
                                            String avatar = null;
                                            if (pkType == 1 || pkType == 2) {
                                                List<UserDomain> winList = JSON.parseArray(object.getString("winRtList"), UserDomain.class);
                                                if (winList != null) {
                                                    nickName = winList.get(0).getNickname();
                                                    avatar = winList.get(0).getProfilePath();
                                                }
                                            } else if (pkType == 3 || pkType == 4) {
                                                nickName = object.getString("showId");
                                                avatar = object.getString("winIcon");
                                            }
                                            ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                                                    roomId,
                                                    "" + winCoin);
                                            Map<String, Object> roomBaseExtension = buildBaseExtension();
                                            roomBaseExtension.put("nickName", nickName);
                                            roomBaseExtension.put("userPrifileUrl", avatar);
                                            roomBaseExtension.put("type", 100005);
                                            roomBaseExtension.put("pkType", pkType);
                                            createChatRoomTextMessage.setRemoteExtension(roomBaseExtension);
                                            addToMessageList(createChatRoomTextMessage, true);
                                        } else if (MsgTextDomian.ControlMsgType.THREE_POKE_BANNER.getValue() == typeFlag) {
                                            // This banner goes onto the room presenter's text
                                            // queue only when the float switch is disabled.
                                            if (UserUtils.isFloatSwitchDisabled()) {
                                                String nickName = (String) map.get("nickName");
                                                String profilePath = (String) map.get("profilePath");
                                                Integer ssId = (Integer) map.get("ssId");
                                                Integer coin = (Integer) map.get("coin");
                                                MsgTextDomian domian = new MsgTextDomian();
                                                domian.setNickname(nickName);
                                                domian.setProfileUrl(profilePath);
                                                domian.setSsId(ssId);
                                                domian.setGiftNum(coin);
                                                domian.setTypeFlag(typeFlag);
                                                domian.setOriginalExtension(map);
                                                groupPresenter.textMsgQueue.add(domian);
                                                groupPresenter.pollMsgQueue();
                                            }
                                        } else {
                                            // Any other flag is treated as a seat control: ssId
                                            // and microphoneId must be Integers or the message is
                                            // dropped, and crId is used only when it is an
                                            // Integer, so a Long crId becomes 0.
                                            int ssId = (int) map.get("ssId");
                                            int microphoneId = (int) map.get("microphoneId");
                                            Object crIdObject = map.get("crId");
                                            long crId = 0;
                                            if (crIdObject instanceof Integer) {
                                                crId = (int) map.get("crId");
                                            }
                                            String nickname = (String) map.get("nickname");
                                            MsgTextDomian domian = new MsgTextDomian(ssId, microphoneId, nickname, typeFlag, crId,
                                                    "", "", "", "", 0, "", "", "");
                                            domian.setOriginalExtension(map);
                                            groupPresenter.handleControlMessage(domian);
                                        }
                                    }catch (Exception e){
                                    }


                                }
                            } catch (Exception e) {
                            }

                        }


                    }
                } else if (isAccountMessage(message)) {
                    // For an accountId message of these types isIncoming is cleared, which also
                    // withholds texts already collected earlier in the batch unless a later room
                    // text sets it again.
                    MsgTypeEnum msgTypeEnum = message.getMsgType();
                    if (msgTypeEnum == MsgTypeEnum.text || msgTypeEnum == MsgTypeEnum.audio || msgTypeEnum == MsgTypeEnum.custom) {
                        isIncoming = false;
                    }
                } else if (isCurrentRoomMessage(message)) {
                    try {
                        // Custom messages of the public chat room are posted as MessageEvent 2025
                        // with the raw message attached.
                        if (message.getMsgType() == MsgTypeEnum.custom) {//自己房间的消息
                            MessageEvent messageEvent = new MessageEvent(2025);
                            messageEvent.setObj(message);
                            EventBus.getDefault().post(messageEvent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Collected texts go through onNewMessages only when isIncoming is still true at the
            // end of the batch.
            if (isIncoming)
                onNewMessages(filterMessages);
        }
    }

    /**
     * Converts live messages and appends the displayable ones. Unlike addToMessageList it inserts
     * first and trims afterwards: 290 entries plus 15 incoming give 305, the range from 290 for 15
     * items is notified, the 150 oldest go, leaving 155, and the view always scrolls to the end.
     * At 300 or fewer it scrolls only when isNearBottom, so a user reading older lines is not
     * pulled down.
     */
    public void onNewMessages(List<ChatRoomMessage> messages) {

        // Returning before touching the list means no empty range is notified.
        final List<ChatRoomMsgDomain> incomings = convertMessages(messages, false);
        if (incomings.size() == 0) {
            return;
        }
        this.messages.addAll(incomings);
        if (this.messages.size() > 300) {
            // The insert is notified before the trim so the adapter sees positions that match the
            // list at each step.
            adapter.notifyItemRangeInserted(this.messages.size() - incomings.size(), incomings.size());

            //需要删除一部分的数据,防止内存溢出
            for (int i = 0; i < 150; i++) {
                this.messages.remove(0);
            }
            adapter.notifyItemRangeRemoved(0, 150);

            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);

        } else {
            adapter.notifyItemRangeInserted(this.messages.size() - incomings.size(), incomings.size());
            if (isNearBottom(recyclerView)) {
                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
            }
        }

    }
    /**
     * Parses each message with the history flag and keeps types in isHistoryDisplayable, after the
     * same special-type and message-mode skips as addToMessageList. Only live messages (isHistory
     * false) also drop gift (8) and box reward (43) entries that have a box URL, while history
     * keeps them. The result keeps input order and is never longer than the input.
     */
    public List<ChatRoomMsgDomain> convertMessages(List<ChatRoomMessage> messages, boolean isHistory) {
        List<ChatRoomMsgDomain> list = new ArrayList<>();
        ChatRoomMsgDomain chatRoomMsgDomain;
        for (ChatRoomMessage message : messages) {
            int type = 0;
            if (message != null && message.getRemoteExtension() != null) {
                Object typeObject = message.getRemoteExtension().get("type");
                if (typeObject instanceof Integer) {
                    type = (int) typeObject;
                }
                if (isSpecialType(type) && !UserUtils.isScreenNoticeDisabled() || isMessageModeBlocked(type)) continue;
            }

            //过滤自定义消息
            {
                chatRoomMsgDomain = groupPresenter.parseMessage(message,isHistory);
                boolean isAdd = isHistoryDisplayable(chatRoomMsgDomain);
                if (!isAdd) continue;
                if (!isHistory) {
                    boolean flag = false;
                    if (8 == chatRoomMsgDomain.getMsgType() || 43 == chatRoomMsgDomain.getMsgType()) {
                        flag = true;
                    }
                    boolean b = !TextUtils.isEmpty(chatRoomMsgDomain.getBoxUrl());
                    if (flag) {
                        if (b) {
                            continue;
                        }
                    }
                    list.add(chatRoomMsgDomain);
                }else{
                    list.add(chatRoomMsgDomain);
                }
            }
        }
        return list;
    }

    /**
     * Null without a room presenter; otherwise whatever list the room presenter returns.
     */
    public List<ChatRoomMicPhoneDomain> getGiftUsers() {
        if(groupPresenter == null)return null;
        return groupPresenter.getGiftUsers();
    }

    /**
     * The ssId of the seated user with this account, or 0 when no seat holds it.
     */
    public long findSsIdByAccount(String account) {
        List<ChatRoomMicPhoneDomain> users = getGiftUsers();
        // The first seat whose account matches wins; a null list or a null account gives 0.
        if (users != null && account != null) {
            for (ChatRoomMicPhoneDomain user : users) {
                if (account.equals(user.getAccId())) {
                    return user.getSsId();
                }
            }
        }
        return 0;
    }

    /**
     * The notice line types 100004, 10002 and 100005; addToMessageList and convertMessages drop
     * them while screen notices are not disabled.
     */
    public static boolean isSpecialType(int type) {
        return type == 100004 || type == 10002 || type == 100005;
    }

    /**
     * String.valueOf runs first, so null becomes the text "null"; htmlEncode then escapes markup
     * characters such as < and &.
     */
    private static String escapeHtml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }
    /**
     * In message mode 2 the three special types plus 37 from sendAllRoomGiftMessage and 28 from
     * sendRoomBoxMessage are blocked; missing room info blocks nothing.
     */
    public boolean isMessageModeBlocked(int type) {
        return groupPresenter.getRoomInfo() != null &&
                groupPresenter.getRoomInfo().getMessageMode() == 2 &&
                (type == 100004 || type == 10002 || type == 37 || type == 28||type == 100005);
    }

    /**
     * Delayed action keyed by an account in pendingTasks: when run it removes its own entry and
     * asks the room presenter to cancel that account's mic, and a ChatRoomMemberIn for the account
     * cancels it first.
     */
    private class PendingTask implements Runnable {

        ChatRoomMessaePresenter owner;

        @Override
        public void run() {
            // target is copied before the removal, and the room presenter call uses the copy.
            String s = target;
            owner.pendingTasks.remove(target);
            owner.groupPresenter.cancelMic(s);
        }

        private String target;
    }

    /**
     * Runnables keyed by target account; MsgObserve removes an entry and its handler callback when
     * that account enters the room.
     */
    private HashMap<String, Runnable> pendingTasks = new HashMap<>();

    /**
     * Handles custom notifications whose content is JSON. Type 5 shows a reward dialog for any
     * room; every other type must name roomId under "roomid" and is routed by command. fastjson's
     * getIntValue gives 0 for a missing key, so a missing type takes the command path and a
     * missing command matches no branch.
     */
    public class NotifyObserver implements Observer<CustomNotification> {
        @Override
        public void onEvent(CustomNotification notification) {

            if (notification == null) {
                return;

            }

            JSONObject jsonObject;
            String content = notification.getContent();
            int command;
            String roomid;
            try {

                jsonObject = JSON.parseObject(content);

                int typeFlag = jsonObject.getIntValue("type");
                if (typeFlag==5){
                    String giftNum = jsonObject.getString("giftNum");
                    String giftUrl = jsonObject.getString("giftUrl");
                    String giftName = jsonObject.getString("giftName");

                    // The dialog text is the gift name, " * " and the count, for example "Rose *
                    // 3"; its action stops the hb rain timer.
                    DialogHelper.showSimpleRewardDialog(activity,giftName+" * "+giftNum,giftUrl, new ActionCallback() {
                        @Override
                        public void onAction() {
                            if(groupPresenter!=null){
                                groupPresenter.stopHbRainTimer();
                            }
                        }
                    });

                }else{
                    roomid = jsonObject.getString("roomid");
                    // A missing roomid reads as null and fails this match, so the notification is
                    // ignored.
                    if (!roomId.equals(roomid)) {
                        return;
                    }
                    command = jsonObject.getIntValue("command");

                    // Commands 1 and 2 are accepted but do nothing.
                    if (command == 1) {
                        return;

                    } else if (command == 3) {
                        int seatNum = jsonObject.getIntValue("seatNum");
                        groupPresenter.enterMicSlot(seatNum);

                    } else if (command == 2) {

                        return;
                    } else if (command == 4) {//踢麦
                        // Command 4 moves to the given seat like command 3 and, only in
                        // radio_station rooms, shows a toast that the user was taken off the mic.
                        int seatNum = jsonObject.getIntValue("seatNum");
                        groupPresenter.enterMicSlot(seatNum);
                        if (groupPresenter.getRoomInfo() != null && "radio_station".equals(groupPresenter.getRoomInfo().getShowType())) {
                            showToast("你已被抱下麦~");
                        }
                        return;
                    } else if (command == 6) {
                        int seatNum = jsonObject.getIntValue("seatNum");
                        int muteInfo = jsonObject.getIntValue("muteInfo");
                        String loginKey = jsonObject.getString("loginKey");
                        // Command 6 passes the seat, its mute state and the login key to the room
                        // presenter.
                        groupPresenter.handleSeatChange(seatNum, muteInfo, loginKey);
                        return;
                    } else if (command == 7) {
                        groupPresenter.loadMicUsers();
                        return;
                    } else if (command == 8) {
                        try {
                            int seatNum = jsonObject.getIntValue("seatNum");
                            int black = 0;
                            try {
                                black = jsonObject.getIntValue("black");
                            } catch (Exception ignored) {
                            }
                            // Command 8 refreshes the seat through refreshUiOnChange when black is
                            // 1 and through refreshRoomView otherwise; the inner try keeps black
                            // at 0 if reading it fails.
                            if (1 == black) {
                                groupPresenter.refreshUiOnChange(seatNum);
                            } else {
                                groupPresenter.refreshRoomView(seatNum);
                            }
                            return;
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            return;
                        }
                    } else if (command == 10) {
                        int seatNum = jsonObject.getIntValue("seatNum");
                        // Command 10 shows a mic invite for the seat, and command 11 refreshes the
                        // layout.
                        groupPresenter.showMicInvite(seatNum);
                        return;
                    } else if (command == 11) {
                        groupPresenter.refreshRoomLayout();
                        return;
                    }


                }

            } catch (JSONException ex) {
                // Content that is not valid JSON is logged and the notification ignored.
                ex.printStackTrace();
                return;
            }
        }
    }

}
