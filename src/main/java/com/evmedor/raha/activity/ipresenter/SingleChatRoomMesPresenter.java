/*
 * Joins a NetEase IM chat room, listens to its events and turns them into ChatRoomMsgDomain rows
 * in a RecyclerView, while also sending messages whose remote extension carries the current user's
 * profile and a numeric "type". Every observer first drops events whose room id differs from
 * roomId, which enterRoom sets. Incoming and outgoing messages go through
 * roomPresenter.parseMessage and are then either listed or handed to
 * roomPresenter.showGiftMessage, depending on roomType. setupList and setSingleKRoomPresenter must
 * run before observing starts or anything is sent, because both paths use messages, messageList,
 * messageAdapter and roomPresenter directly. startObserving and stopObserving register and
 * unregister all four observers.
 */
package com.evmedor.raha.activity.ipresenter;

import android.app.Activity;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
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
import com.netease.nimlib.sdk.msg.model.NIMMessage;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.adapter.ChatRoomMsgAdapter2;
import com.evmedor.raha.domain.CarEnterModel;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.im.domain.ConnectedAttachment;
import com.evmedor.raha.im.domain.DisConnectedAttachment;
import com.evmedor.raha.im.domain.SpeakInfoAttachment;
import com.evmedor.raha.utils.ChatMessageSender;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.widget.ToastHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends BasePresenter, which supplies the activity field and the showToast method used below.
 */
public class SingleChatRoomMesPresenter extends BasePresenter {

    private static final String TAG = SingleChatRoomMesPresenter.class.getSimpleName();
    /**
     * The same list object handed in by setupList; rows are appended to it and the adapter is then
     * told the inserted positions, so list and adapter positions stay in step. It is null until
     * setupList runs.
     */
    private List<ChatRoomMsgDomain> messages;
    /**
     * Becomes true only in enterRoom's success callback; the online-status observer reads it so an
     * UNLOGIN status builds an enter-error reason only after a successful join.
     */
    private boolean joined = false;
    /**
     * Empty until enterRoom sets it; all observers and isCurrentRoomMessage compare against it, so
     * events arriving before then only match a room id that is itself empty.
     */
    public String roomId = "";
    /**
     * Set through setSingleKRoomPresenter; parses messages into rows and owns the room's UI state
     * that the callbacks here update.
     */
    private SingleKRoomPresenter roomPresenter;
    /**
     * Set in setupList. With 2, only rows whose msgType is 3 or less go into the list and the rest
     * go to showGiftMessage; convertMessages lists every row only when this is 0.
     */
    private int roomType = 0;
    private RecyclerView messageList;
    private ChatRoomMsgAdapter2 messageAdapter;

    /**
     * Handles custom notifications whose content is a JSON object with "roomid" and "command";
     * notifications for other rooms are ignored, and the integer command picks which roomPresenter
     * call runs.
     */
    Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {

        @Override
        public void onEvent(CustomNotification customNotification) {
            if (customNotification == null)
                return;
            String content = customNotification.getContent();
            String session = customNotification.getSessionId();

            try {
                // Content that is not valid JSON throws JSONException, which the catch at the
                // bottom prints before the notification is dropped.
                com.alibaba.fastjson.JSONObject json = JSON.parseObject(content);
                String roomId = json.getString("roomid");

                // The local roomId shadows the field, so the field has to be named through the
                // outer instance to compare against it.
                if (!SingleChatRoomMesPresenter.this.roomId.equals(roomId)) {
                    return;
                }

                // getIntValue yields 0 for a missing key, so a notification without "command"
                // matches none of the branches below.
                int command = json.getIntValue("command");
                String nick = json.getString("nick");

                // Command 9 informs roomPresenter, switches the room state to 2 and builds a
                // synthetic row announcing the departure.
                if (command == 9) {
                    {
                        roomPresenter.onCreatorLeft(customNotification.getFromAccount(), nick);
                        ChatRoomMsgDomain msg = new ChatRoomMsgDomain();
                        msg.setSsId(0);
                        // A fixed timestamp of one millisecond after the epoch is used here, not
                        // the current time.
                        msg.setPostDate(new Date(1));
                        msg.setNickName("");
                        msg.setAvator("");
                        msg.setVipId(0);
                        msg.setMsgType(1000);
                        roomPresenter.changeRoomState(2);
                        // When the sender is the creator recorded in chatRoomInfo, the row gets
                        // one text and msgType 6; any other sender, or a missing creator, gives
                        // the other text and msgType 5.
                        if (roomPresenter != null && roomPresenter.chatRoomInfo != null && roomPresenter.chatRoomInfo.getCreator() != null && customNotification.getFromAccount().equals(roomPresenter.chatRoomInfo.getCreator())) {
                            msg.setMsg(nick + "退出了");
                            msg.setMsgType(6);
                        } else {
                            msg.setMsg(nick + "离开了房间");
                            msg.setMsgType(5);
                        }
                        // In roomType 2 the row is not listed, although the presenter calls above
                        // still take effect.
                        if (roomType != 2) {
                            messages.add(msg);
                            // The row goes to the end, so with 4 rows before, the list grows to 5
                            // and the adapter is told of one insertion at index 4.
                            messageList.smoothScrollToPosition(messages.size() - 1);
                            messageAdapter.notifyItemInserted(messages.size() - 1);
                        }
                    }
                } else if (command == 13) {
                    roomPresenter.refreshMicPhones();
                } else if (command == 8) {
                    // Command 8 is acted on only when the notification comes from the room's
                    // creator.
                    if (customNotification.getFromAccount().equals(roomPresenter.chatRoomInfo.getCreator())) {
                        roomPresenter.onKicked();
                    }
                } else if (command == 6) {
                    // A missing "muteInfo" key reaches notifyRoomMode as 0.
                    int muteInfo = json.getIntValue("muteInfo");
                    roomPresenter.notifyRoomMode(muteInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Incoming audio reaches the list only through this observer, since receiveMessageObserver
     * keeps only text. It is appended once its attachment status is transferred and the attachment
     * has a non-empty local path.
     */
    private Observer<ChatRoomMessage> messageStatusObserver = new Observer<ChatRoomMessage>() {
        @Override
        public void onEvent(ChatRoomMessage message) {
            if (!isCurrentRoomMessage(message)) {
                return;
            }

            // The audio type test comes before the cast, and the && short-circuits, so the
            // AudioAttachment cast only runs on audio messages.
            if (message.getDirect() == MsgDirectionEnum.In && message.getMsgType() == MsgTypeEnum.audio && message.getAttachStatus() == AttachStatusEnum.transferred && !TextUtils.isEmpty(((AudioAttachment) message.getAttachment()).getPath())) {
                List<ChatRoomMessage> msgs = new ArrayList<>();
                msgs.add(message);
                appendMessages(msgs);
            }

        }
    };
    /**
     * 聊天室连接状态变化通知
     */
    private Observer<ChatRoomStatusChangeData> onlineStatusObserver = new Observer<ChatRoomStatusChangeData>() {
        // Reacts to connection status changes for the current room only; a broken network shows a
        // toast with the fixed text assigned to reason.
        @Override
        public void onEvent(ChatRoomStatusChangeData data) {
            if (!data.roomId.equals(roomId)) {
                return;
            }
            String reason = null;

            // Connecting, logging-in and logged-in states need no handling here.
            switch (data.status) {
                case CONNECTING: // 连接中
                case LOGINING: // 登录中
                case LOGINED: // 已登录
                    break;
                case UNLOGIN: // 未登录
                    // An UNLOGIN before any successful join is not treated as an enter error.
                    if (joined) {
                        reason = "chat room enter error code:" + NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId);
                    }
                    break;
                case NET_BROKEN: // 网络断开
                    reason = "当前网络不可用";
                    showToast(reason);
                    break;

            }
            String error = "chat room enter error code:" + NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId);
            String message = "chat room online status changed to " + data.status.name();
        }

    };
    /**
     * 收到消息的回调
     */
    private Observer<List<ChatRoomMessage>> receiveMessageObserver = new Observer<List<ChatRoomMessage>>() {
        // Processes a batch of received messages in several stages: it filters by room, runs
        // attachment-specific side effects such as member-entry announcements, keeps ordinary text
        // messages, and appends the kept ones to the list in one call.
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }

            // Set when a text message is kept, which makes it true exactly when filtered ends up
            // non-empty.
            boolean hasThis = false;

            // Holds the ChatRoomMessage objects later passed to appendMessages.
            List filtered = new ArrayList<>(messages.size());

            for (ChatRoomMessage message : messages) {
                if (isCurrentRoomMessage(message)) {
                    NIMMessage imMessage = null;
                    // Connected, disconnected and speak-info attachments pass straight through;
                    // only chat-room notification attachments trigger extra work.
                    if (message != null && message.getAttachment() != null && message.getAttachment() instanceof ConnectedAttachment) {
                        imMessage = message;
                    } else if (message != null && message.getAttachment() != null && message.getAttachment() instanceof DisConnectedAttachment) {
                        imMessage = message;
                    } else if (message != null && message.getAttachment() != null && message.getAttachment() instanceof SpeakInfoAttachment) {
                        ((SpeakInfoAttachment) message.getAttachment()).getInfo();
                        imMessage = message;
                    } else if (message != null && message.getAttachment() != null && message.getAttachment() instanceof ChatRoomNotificationAttachment) {
                        final ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) message.getAttachment();
                        // On a member-entry notification, the entering client's notify extension
                        // is read; the remark, commodity, dynamicUrl, car and voice keys match the
                        // ones enterRoom writes.
                        if (attachment.getType() == NotificationType.ChatRoomMemberIn) {
                            Map<String, Object> extension = attachment.getExtension();
                            if (extension != null) {
                                Object vipIcoUrl = extension.get("vipIcoUrl");
                                Object vipIcoUrl2 = extension.get("vipIcoUrl2");
                                Object vipIsValid = extension.get("vipIsValid");
                                Object profilePath = extension.get("profilePath");
                                Object vestRemarkObj = extension.get("vestRemark");
                                Object hyRemarkObj = extension.get("hyRemark");
                                Object commodityNameObj = extension.get("commodityName");
                                Object dynamicUrlObj = extension.get("dynamicUrl");
                                Object sendCommodityUserAvatorKeyObj = extension.get("sendCommodityUserAvatorKey");
                                Object receiveCommodityUserAvatorKeyObj = extension.get("receiveCommodityUserAvatorKey");
                                Object sendCommodityUserNicknameKeyObj = extension.get("sendCommodityUserNicknameKey");
                                Object receiveCommodityUserNicknameKeyObj = extension.get("receiveCommodityUserNicknameKey");
                                Object commodityTextColorObj = extension.get("commodityTextColor");
                                Object commodityTextFontSizeObj = extension.get("commodityTextFontSize");
                                Object voiceUrlObj = extension.get("voiceUrl");
                                Object vipEffectBgUrlObj = extension.get("vipEffectBgUrl");
                                Object vip = extension.get("vip");
                                // A value of the wrong type makes a cast throw, and the catch
                                // below then announces the entry with every detail empty.
                                try {
                                    String vipIcon = (String) vipIcoUrl;
                                    String vipIcon2 = vipIcoUrl2 != null ? (String) vipIcoUrl2 : "";
                                    CarEnterModel carEnterModel = null;
                                    String vestRemark = vestRemarkObj != null ? (String) vestRemarkObj : "";
                                    String hyRemark = hyRemarkObj != null ? (String) hyRemarkObj : "";
                                    String profile = profilePath != null ? (String) profilePath : "";
                                    String commodityName = (String) commodityNameObj;
                                    String dynamicUrl = "";
                                    // The car model is built only for a non-empty dynamicUrl
                                    // ending in ".svga", the same rule enterRoom applies when
                                    // writing these keys. Each car field is set only when its
                                    // value has the expected type, so a Long font size is skipped
                                    // instead of throwing.
                                    if (dynamicUrlObj != null) {
                                        dynamicUrl = (String) dynamicUrlObj;
                                        //检查坐驾数据的有效性
                                        if (StringUtils2.isNotEmpty(dynamicUrl) && dynamicUrl.endsWith(".svga")) {
                                            carEnterModel = new CarEnterModel();
                                            if (sendCommodityUserAvatorKeyObj instanceof String) {
                                                carEnterModel.setSendCommodityUserAvatorKey((String) sendCommodityUserAvatorKeyObj);
                                            }
                                            if (receiveCommodityUserAvatorKeyObj instanceof String) {
                                                carEnterModel.setReceiveCommodityUserAvatorKey((String) receiveCommodityUserAvatorKeyObj);
                                            }
                                            if (sendCommodityUserNicknameKeyObj instanceof String) {
                                                carEnterModel.setSendCommodityUserNicknameKey((String) sendCommodityUserNicknameKeyObj);
                                            }
                                            if (receiveCommodityUserNicknameKeyObj instanceof String) {
                                                carEnterModel.setReceiveCommodityUserNicknameKey((String) receiveCommodityUserNicknameKeyObj);
                                            }
                                            if (commodityTextColorObj instanceof String) {
                                                carEnterModel.setCommodityTextColor((String) commodityTextColorObj);
                                            }
                                            if (commodityTextFontSizeObj instanceof Integer) {
                                                carEnterModel.setCommodityTextFontSize((int) commodityTextFontSizeObj);
                                            }
                                        }
                                    }
                                    String voiceUrl = voiceUrlObj != null ? (String) voiceUrlObj : "";
                                    String vipEffectBgUrl = vipEffectBgUrlObj != null ? (String) vipEffectBgUrlObj : "";
                                    // The cast unboxes through Integer, so a vip value of any
                                    // other boxed type throws into the catch.
                                    int userVip = vip != null ? (int) vip : 0;
                                    //VIP有效时使用vipIcoUrl2，为空时由vipIcoUrl替换得到
                                    if (vipIsValid instanceof Integer && (int) vipIsValid == 1) {
                                        if (!TextUtils.isEmpty(vipIcon2) || TextUtils.isEmpty(vipIcon)) {
                                            roomPresenter.onCarEnter(attachment.getOperatorNick(), vipIcon2, true, vestRemark, hyRemark, profile, commodityName, dynamicUrl, voiceUrl, vipEffectBgUrl, userVip, carEnterModel);
                                        } else {
                                            vipIcon2 = vipIcon.replace("nn.png", "zz.png");
                                            roomPresenter.onCarEnter(attachment.getOperatorNick(), vipIcon2, true, vestRemark, hyRemark, profile, commodityName, dynamicUrl, voiceUrl, vipEffectBgUrl, userVip, carEnterModel);
                                        }
                                    } else {
                                        roomPresenter.onCarEnter(attachment.getOperatorNick(), "", true, vestRemark, hyRemark, profile, commodityName, dynamicUrl, voiceUrl, vipEffectBgUrl, userVip, carEnterModel);
                                    }
                                } catch (Exception e) {
                                    roomPresenter.onCarEnter(attachment.getOperatorNick(), "", true, "", "", "", "", "", "", "", 0, null);
                                }
                            } else {
                                // A notification without an extension still announces the entry,
                                // with all details empty.
                                roomPresenter.onCarEnter(attachment.getOperatorNick(), "", true, "", "", "", "", "", "", "", 0, null);
                            }
                            // Runs for every member-entry notification, whether or not the
                            // extension was usable.
                            roomPresenter.initSelfAndBossUser(attachment.getOperator());
                        } else if (attachment.getType() == NotificationType.ChatRoomMemberExit) {


                        }
                        imMessage = message;
                    } else {

                        imMessage = message;
                    }
                    // Each branch above sets imMessage to the message itself, so this reads the
                    // type of the message being processed.
                    MsgTypeEnum type = imMessage.getMsgType();

                    // A text message is kept by default. An extension "type" of 30 removes it
                    // again and applies its room info instead. A missing extension or a missing or
                    // non-Integer "type" throws into the catch, which keeps it; e.g. {type:0}
                    // keeps it, {type:30, roomTitle:...} turns it into updateRoomInfo.
                    if (type == MsgTypeEnum.text) {
                        filtered.add(imMessage);
                        try {
                            int streamType = (int) imMessage.getRemoteExtension().get("type");
                            if (streamType == 30) {
                                filtered.remove(imMessage);
                                try {
                                    String showType = (String) imMessage.getRemoteExtension().get("showType");
                                    String roomAffiche = (String) imMessage.getRemoteExtension().get("roomAffiche");
                                    String roomAfficheTitle = (String) imMessage.getRemoteExtension().get("roomAfficheTitle");
                                    String roomTitle = (String) imMessage.getRemoteExtension().get("roomTitle");
                                    // Any of the four values may be null when the key is absent; a
                                    // value of another type makes a cast throw, and the update is
                                    // then skipped.
                                    roomPresenter.updateRoomInfo(showType, roomAffiche, roomAfficheTitle, roomTitle);
                                } catch (Exception ignored) {

                                }
                            } else {
                                hasThis = true;
                            }
                        } catch (Exception e) {
                            hasThis = true;
                        }
                    } else if (type == MsgTypeEnum.custom) {
                        String c = message.getContent();
                        Map<String, Object> extension = message.getRemoteExtension();
                        if (extension != null) {
                            try {
                                int ssId = (int) extension.get("ssId");
                                int microphoneId = (int) extension.get("microphoneId");

                                String nickname = (String) extension.get("nickname");
                                int typeFlag = (int) extension.get("typeFlag");
                                int type1 = (int) message.getRemoteExtension().get("type");
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }

            // The whole batch is appended in one call so the adapter gets a single range
            // insertion.
            if (hasThis) {
                appendMessages(filtered);
            }
        }
    };

    public SingleChatRoomMesPresenter(Activity activity) {
        super(activity);
    }

    /**
     * Attaches a NetEase anti-spam option whose content is a JSON object with "type" set to
     * service and "data" set to content; e.g. sendTextMessage("hi") gives enable true, type 1,
     * data "hi".
     */
    private void setAntiSpamOption(ChatRoomMessage message, boolean anti, int service, String content) {
        NIMAntiSpamOption option = new NIMAntiSpamOption();

        option.enable = anti;

        JSONObject object = new JSONObject();

        object.put("type", service);

        object.put("data", content);

        option.content = object.toString();

        message.setNIMAntiSpamOption(option);

    }

    /**
     * The row is shown locally before the send is attempted, and nothing in sendMessage7's
     * callbacks changes the list afterwards.
     */
    private void appendAndSend(ChatRoomMessage message) {
        appendMessage(message, true);
        sendMessage7(message);
    }

    /**
     * Returns a new map on each call holding the sender's id, nickname, profile path and VIP
     * fields; callers add their own "type" and may overwrite entries, as sendGift does with
     * "ssId".
     */
    private Map<String, Object> buildBaseExtension() {
        Map<String, Object> extension = new HashMap<>();
        extension.put("ssId", Sheng.getInstance().getCurrentUser().getSsId());
        extension.put("nickName", Sheng.getInstance().getCurrentUser().getNickname());
        extension.put("userPrifileUrl", Sheng.getInstance().getCurrentUser().getProfilePath());
        extension.put("vip", Sheng.getInstance().getCurrentUser().getVip());
        extension.put("vipIcoUrl", Sheng.getInstance().getCurrentUser().getVipIcoUrl());
        extension.put("vipIcoUrl2", Sheng.getInstance().getCurrentUser().getVipIcoUrl2());
        extension.put("vip_valid", Sheng.getInstance().getCurrentUser().getVipIsValid());
        return extension;
    }

    /**
     * Single-message form of appendMessages, used for the local echo of sent and tip messages; it
     * applies the same roomType rule, except that for roomType values other than 2 every row is
     * listed.
     */
    private void appendMessage(IMMessage message, boolean showTime) {

        ChatRoomMsgDomain msg = roomPresenter.parseMessage(message);

        if (roomType == 2) {
            // In roomType 2 rows of msgType 3 or less are listed and the rest go to the gift
            // display.
            if (msg.getMsgType() <= 3) {
                messages.add(msg);
                messageList.smoothScrollToPosition(messages.size() - 1);
                messageAdapter.notifyItemInserted(messages.size() - 1);
            } else if (roomPresenter != null) {
                roomPresenter.showGiftMessage(msg);
            }
        } else {
            messages.add(msg);
            messageList.smoothScrollToPosition(messages.size() - 1);
            messageAdapter.notifyItemInserted(messages.size() - 1);
        }
    }

    /**
     * Sends extension type 12 with the VIP card URL and name.
     */
    public void sendUserVipCard(String vipUrl, String vipName) {
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, "");
        Map<String, Object> extension = buildBaseExtension();
        extension.put("type", 12);
        extension.put("vipUrl", vipUrl);
        extension.put("nickName", Sheng.getInstance().getCurrentUser().getNickname());
        extension.put("vipName", vipName);
        message.setRemoteExtension(extension);
        setAntiSpamOption(message, false, 1, "");
        appendAndSend(message);
    }

    /**
     * Converts and appends a batch; when nothing survives conversion the list and adapter are left
     * untouched. With 10 rows and 3 new ones, the adapter is told of 3 insertions starting at
     * index 10.
     */
    public void appendMessages(List<ChatRoomMessage> msgs) {
        List<ChatRoomMsgDomain> newMsgs = convertMessages(msgs);
        if (newMsgs.size() == 0)
            return;
        messages.addAll(newMsgs);
        messageList.smoothScrollToPosition(messages.size() - 1);
        messageAdapter.notifyItemRangeInserted(messages.size() - newMsgs.size(), newMsgs.size());

    }

    /**
     * One flag registers or unregisters all four observers; unregistering works because the
     * observers are fields, so the same instances are passed both times.
     */
    public void observeRoomEvents(boolean register) {

        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(receiveMessageObserver, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeMsgStatus(messageStatusObserver, register);
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);


    }

    /**
     * Sends extension type 14 carrying an expression name and its result.
     */
    public void sendExpression(String name, String result) {
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, "");
        Map<String, Object> extension = buildBaseExtension();
        extension.put("type", 14);
        extension.put("expressionName", name);
        extension.put("result", result);
        message.setRemoteExtension(extension);
        setAntiSpamOption(message, false, 1, "");
        appendAndSend(message);
    }

    /**
     * Null or empty input leaves the current rows in place. Otherwise the list given to setupList
     * is cleared and refilled in place instead of being replaced by a new reference, followed by a
     * full adapter refresh.
     */
    public void replaceMessages(List<ChatRoomMsgDomain> messs) {
        if (messs == null || messs.isEmpty())
            return;
        messages.clear();
        messages.addAll(messs);
        messageList.smoothScrollToPosition(messages.size() - 1);
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * The extension type is chosen by the caller, together with the background URL and custom
     * background.
     */
    public void sendRoomBackground(int type, String url, String background) {
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, "");
        Map<String, Object> extension = buildBaseExtension();
        extension.put("type", type);
        extension.put("roomBg", url);
        extension.put("customBackground", background);
        message.setRemoteExtension(extension);
        setAntiSpamOption(message, false, 1, "");
        appendAndSend(message);
    }

    /**
     * Sends through the chat room service with the resend flag false.
     */
    public void sendMessage7(ChatRoomMessage message) {
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false).setCallback(
                new RequestCallback<Void>() {

                    @Override
                    public void onSuccess(Void param) {
                        String tag = TAG;
                    }

                    @Override
                    public void onFailed(int code) {
                        String tag = TAG;
                        String errorMsg = "消息发送失败 code:" + code;
                    }

                    @Override
                    public void onException(Throwable exception) {
                        String tag = TAG;
                    }
                }
        );
    }


    /**
     * The message text is the gift count, which is also the anti-spam data; the extension is type
     * 8 with gift and recipient details, and an empty or null recipient profile path is sent as
     * "".
     */
    public void sendGift(String name, String giftNumber, String toName, long toSsId, long giftId, String imgUrl, String toProfilePath) {
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, giftNumber);
        Map<String, Object> extension = buildBaseExtension();
        extension.put("giftName", name);
        extension.put("type", 8);
        extension.put("giftId", giftId);
        extension.put("imgurl", imgUrl);
        extension.put("toName", toName);
        extension.put("ssId", Sheng.getInstance().getCurrentUser().getSsId());
        extension.put("toSsId", toSsId);
        extension.put("toUserPrifileUrl", StringUtils2.isNotEmpty(toProfilePath) ? toProfilePath : "");
        message.setRemoteExtension(extension);
        setAntiSpamOption(message, false, 1, giftNumber);
        appendAndSend(message);

    }

    /**
     * True only for chat-room session messages whose session id equals roomId.
     */
    public boolean isCurrentRoomMessage(ChatRoomMessage message) {
        return message.getSessionType() == SessionTypeEnum.ChatRoom && message.getSessionId() != null && message.getSessionId().equals(roomId);
    }

    public void stopObserving() {
        observeRoomEvents(false);
    }

    /**
     * Sets roomId before the enter request, so observers already registered accept this room's
     * events even before success. The notify extension carries remarks, commodity, voice and, only
     * for a ".svga" dynamicUrl, car display fields, which other clients read in their member-entry
     * handling. Success records the result in roomPresenter, marks the room joined and may add a
     * welcome tip.
     */
    public void enterRoom(String rId, final boolean showWelcome, ChatRoomInfoDomain chatRoomInfoDomain) {
        roomId = rId;


        EnterChatRoomData data = new EnterChatRoomData(rId);
        Sheng.getInstance().getCurrentUser();

        Map<String, Object> notifyExt = new HashMap<>();
        notifyExt.put("vestRemark", chatRoomInfoDomain.getVestRemark());
        notifyExt.put("hyRemark", chatRoomInfoDomain.getHyRemark());
        notifyExt.put("commodityName", chatRoomInfoDomain.getCommodityName());
        notifyExt.put("dynamicUrl", chatRoomInfoDomain.getDynamicUrl());
        if (StringUtils2.isNotEmpty(chatRoomInfoDomain.getDynamicUrl())
                && chatRoomInfoDomain.getDynamicUrl().endsWith(".svga")) {
            notifyExt.put("sendCommodityUserAvatorKey", chatRoomInfoDomain.getSendCommodityUserAvatorKey());
            notifyExt.put("receiveCommodityUserAvatorKey", chatRoomInfoDomain.getReceiveCommodityUserAvatorKey());
            notifyExt.put("sendCommodityUserNicknameKey", chatRoomInfoDomain.getSendCommodityUserNicknameKey());
            notifyExt.put("receiveCommodityUserNicknameKey", chatRoomInfoDomain.getReceiveCommodityUserNicknameKey());
            notifyExt.put("commodityTextColor", chatRoomInfoDomain.getCommodityTextColor());
            notifyExt.put("commodityTextFontSize", chatRoomInfoDomain.getCommodityTextFontSize());
        }
        notifyExt.put("voiceUrl", chatRoomInfoDomain.getVoiceUrl());
        data.setNotifyExtension(notifyExt);

        ChatMessageSender.enterChatRoomInternal(data, new RequestCallback<EnterChatRoomResultData>() {

            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                roomPresenter.onEnterRoomSuccess(result);
                joined = true;
                DialogHelper.hideProgressDialog();
                if (showWelcome) {
                    // The welcome tip is only echoed locally through sendTipMessage.
                    sendTipMessage(activity.getString(R.string.kroom_tip), 2);
                }
            }

            @Override
            public void onFailed(int code) {
                DialogHelper.hideProgressDialog();
                // Codes 13003 and 404 each get their own toast; every other failure code only
                // hides the progress dialog.
                if (code == 13003) {
                    showToast("你已被房主拉入黑名单，暂时不能进入！");
                } else if (code == 404) {
                    showToast("您已进入异次元");
                } else {
                    String errorMsg = "joinRoom() enterChatRoom failed code = " + code;

                }

            }

            @Override
            public void onException(Throwable exception) {
                // An exception hides the dialog and shows a short toast with the fixed text.
                DialogHelper.hideProgressDialog();
                String errorMsg = "进入房间异常";
                ToastHelper.showShort(errorMsg);
            }
        });
    }

    /**
     * Sends extension type 11; "toSsId" is set to the sender's own id, and the image resource
     * string is the anti-spam data.
     */
    public void sendEmoticon(String resId, String name, String result) {
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, "");
        Map<String, Object> extension = buildBaseExtension();
        extension.put("type", 11);
        extension.put("imgurl", resId);
        extension.put("toSsId", Sheng.getInstance().getCurrentUser().getSsId());
        extension.put("expressionName", name);
        extension.put("result", result);
        message.setRemoteExtension(extension);
        setAntiSpamOption(message, false, 1, resId);
        appendAndSend(message);
    }

    /**
     * Only added to the local list: there is no sendMessage7 call and no anti-spam option, so
     * other members never receive it. The extension is type 3 with messageType under "extra".
     */
    public void sendTipMessage(String tip, int messageType) {
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, tip);
        Map<String, Object> extension = buildBaseExtension();
        extension.put("type", 3);
        extension.put("extra", messageType);

        message.setRemoteExtension(extension);
        appendMessage(message, true);
    }

    /**
     * Sends extension type 17 with a dynamic image, expression name, result and static image URL.
     */
    public void sendStaticExpression(String resId, String name, String result, String staticUrl) {
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, "");
        Map<String, Object> extension = buildBaseExtension();
        extension.put("type", 17);
        extension.put("imgurl", resId);
        extension.put("toSsId", Sheng.getInstance().getCurrentUser().getSsId());
        extension.put("expressionName", name);
        extension.put("result", result);
        extension.put("staticUrl", staticUrl);
        message.setRemoteExtension(extension);
        setAntiSpamOption(message, false, 1, "");
        appendAndSend(message);

    }

    /**
     * Because && binds tighter than ||, a row is kept when roomType is 0, or when roomType is 2
     * and msgType is 3 or less. For example, roomType 2 with msgType 5 goes to showGiftMessage,
     * and with roomType 1 every row does.
     */
    public List<ChatRoomMsgDomain> convertMessages(List<ChatRoomMessage> remoteMsgs) {

        List<ChatRoomMsgDomain> filtered = new ArrayList<>();
        for (ChatRoomMessage message : remoteMsgs) {
            ChatRoomMsgDomain msg = roomPresenter.parseMessage(message);
            if (roomType == 2 && msg.getMsgType() <= 3 || (roomType == 0)) {
                filtered.add(msg);
            } else if (roomPresenter != null)
                roomPresenter.showGiftMessage(msg);
        }
        return filtered;

    }

    /**
     * Must be called before observing starts or any message is sent; the list passed here becomes
     * the shared store that every append and replace mutates.
     */
    public void setupList(RecyclerView messageList, ChatRoomMsgAdapter2 messageAdapter, List<ChatRoomMsgDomain> messages, int roomType) {
        this.messageList = messageList;
        this.messageAdapter = messageAdapter;
        this.messages = messages;
        this.roomType = roomType;
    }

    /**
     * Pair with stopObserving so all four observers are removed again.
     */
    public void startObserving() {
        observeRoomEvents(true);
    }

    /**
     * Removes every "mchang" substring and parses what remains as a long; e.g. "mchang123" gives
     * 123, while null, "abc" or a value too large for a long gives -1.
     */
    public long parseRoomId(String roomId) {
        if (roomId == null) return -1;
        long id;
        try {
            id = Long.parseLong(roomId.replace("mchang", ""));
        } catch (NumberFormatException e) {
            e.getLocalizedMessage();
            id = -1;
        }
        return id;
    }

    /**
     * Sends the text with extension type 0 and is the only sender here that turns anti-spam on,
     * with the text itself as the checked data.
     */
    public void sendTextMessage(String s) {


        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, s);


        Map<String, Object> extension = buildBaseExtension();
        extension.put("type", 0);
        message.setRemoteExtension(extension);
        setAntiSpamOption(message, true, 1, s);
        appendAndSend(message);

    }

    /**
     * Must be set before any observer fires or message is appended, since those paths call
     * roomPresenter directly.
     */
    public void setSingleKRoomPresenter(SingleKRoomPresenter roomPresenter) {
        this.roomPresenter = roomPresenter;
    }
}
