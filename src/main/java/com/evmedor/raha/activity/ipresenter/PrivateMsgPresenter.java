/*
 * Runs a one-to-one chat screen on the NIM SDK. It keeps a time-sorted list of IMMessage objects
 * that it shares with ChatMsgListAdapter. History queries fill the list through queryHistory,
 * queryCallback and onHistoryLoaded, and observers registered by observeMessages add live messages
 * through onNewMessages. Outgoing text, image, gift, audio and family-reply messages all go
 * through sendMessage6. State that must outlive the screen is written into each message's local
 * extension (operatedOrder, ticketInvalid, familyApplyState) and saved with updateIMMessage. Two
 * timestamps taken from TicketInvalidAttachment messages decide which room-ticket messages
 * markOperated flags as invalid.
 */
package com.evmedor.raha.activity.ipresenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.WindowManager;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaSendPrivateMsgActivity;
import com.evmedor.raha.adapter.ChatMsgListAdapter;
import com.evmedor.raha.audio.AudioPlayer2;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.GiftDomain;
import com.evmedor.raha.domain.PrivateMessageBean;
import com.evmedor.raha.domain.SSUserVoiceCpIndexDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.im.domain.FamilyApplyAttachment;
import com.evmedor.raha.im.domain.FamilyOperateAttachment;
import com.evmedor.raha.im.domain.OutFamilyApplyAttachment;
import com.evmedor.raha.im.domain.OutFamilyOperateAttachment;
import com.evmedor.raha.im.domain.PrivateGiftAttchment;
import com.evmedor.raha.im.domain.ShareRoomAttachment;
import com.evmedor.raha.im.domain.SingleChatRoomAttachment;
import com.evmedor.raha.im.domain.SingleChatRoomNewAttachment;
import com.evmedor.raha.im.domain.TicketInvalidAttachment;
import com.evmedor.raha.service.impl.FamilyServiceImpl;
import com.evmedor.raha.service.impl.VoiceCpServiceImpl;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.MessageExtUtils;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomJoinHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The activity field, showToast and getCurrentUser used throughout are inherited from
 * BasePresenter. All SDK callbacks below change the shared messages list and then notify the
 * adapter.
 */
public class PrivateMsgPresenter extends BasePresenter {

    /**
     * Set by onRecordStart and cleared by stopRecording. onRecordFail shows its failure toast only
     * while this is true, so a failure before recording actually began stays silent.
     */
    private boolean recordStarted;
    private ChatView view;
    private String toAccId;
    private Long ssId;
    /**
     * When true, every adapter position is the list index plus one (statusObserver, sendMessage6,
     * invalidateLastTicket, scrollToBottom, deleteMessage). onResendClick subtracts one for the
     * same reason. loadCpIndex can switch it to true after construction.
     */
    private boolean hasCpRelation;

    private UserDomain toUserDomain;

    private UserDomain currentUser;

    /**
     * Read only by queryAnchor, and only while the list is empty. If it is null there, an empty
     * message with time 0 is used as the anchor instead.
     */
    private IMMessage anchorMessage;

    /**
     * Makes only the first successful history page jump to the bottom. Later pages keep the scroll
     * position unless onHistoryLoaded scrolls for them.
     */
    private boolean firstLoad = true;

    private ChatMsgListAdapter adapter;
    /**
     * This same list instance is handed to the adapter in the constructor, so any add, remove or
     * sort here changes what the adapter shows and must be followed by a notify call.
     */
    private List<IMMessage> messages = new ArrayList<>();

    private AudioRecorder recorder;
    /**
     * Holds the uuid of the voice message now playing. It starts as "" and is set to the literal
     * "-1L" whenever playback stops, so a toggle in playVoice matches only the message set by
     * onPlayStart.
     */
    private String curPlayMsgId = "";
    private AlertDialog dialog;
    private AudioPlayer2 audioPlayer;

    /**
     * Number of messages requested per history query in queryHistory.
     */
    private int pageSize = 20;


    /**
     * Only ever moves forward, through updateOutInvalidTime. Outgoing room-ticket messages older
     * than this time are flagged invalid in markOperated, and 0 means no flagging yet.
     */
    private long outInvalidTime = 0l;
    private long inInvalidTime = 0l;

    /**
     * Set from outside through setRecording. While true, sendText and sendImage show the send tip
     * instead of sending.
     */
    private boolean recording = false;

    /**
     * Message codes for uiHandler. For both voice codes, msg.obj carries the adapter position of
     * the voice row.
     */
    private final int UI_START_VOICE = 1002;
    private final int UI_STOP_VOICE = 1003;

    /**
     * Codes for a self-repeating one-second countdown on uiHandler. msg.arg1 counts the remaining
     * ticks and msg.obj must be a Boolean.
     */
    private static final int CHECK_OUT_TICKET_VALID = 1004;
    private static final int CHECK_IN_TICKET_VALID = 1005;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the presenter. observeMessages(false) drops every pending message.
     */
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position;
            boolean refresh;
            switch (msg.what) {
                case UI_START_VOICE:
                    position = (Integer) msg.obj;
                    // The payload 1 or 0 lets the row rebind only its playing state. A position of
                    // -1 means the row is unknown, so the whole list is refreshed.
                    if (position != -1) adapter.notifyItemChanged(position, 1);
                    else adapter.notifyDataSetChanged();
                    break;
                case UI_STOP_VOICE:
                    position = (Integer) msg.obj;
                    if (position != -1) adapter.notifyItemChanged(position, 0);
                    else adapter.notifyDataSetChanged();
                    break;
                case CHECK_OUT_TICKET_VALID:
                    // The countdown continues only while a ticket index or seq is set. When both
                    // are -1 the message is dropped and nothing is rescheduled.
                    if (outTicketIndex == -1 && outTicketSeq == -1) return;

                    // Each tick with arg1 >= 1 posts a copy with arg1 - 1 one second later. For
                    // example, arg1 = 3 produces further ticks with 2, 1 and 0, and the tick with
                    // 0 stops. The cast of obj to boolean throws if obj is not a Boolean.
                    if (msg.arg1 >= 1) {
                        Message msg2 = Message.obtain();
                        msg2.what = CHECK_OUT_TICKET_VALID;
                        msg2.arg1 = msg.arg1 - 1;
                        msg2.obj = msg.obj;
                        uiHandler.sendMessageDelayed(msg2, 1000);
                        refresh = (boolean) msg2.obj;
                    }
                    break;
                case CHECK_IN_TICKET_VALID:
                    if (inTicketIndex == -1 && inTicketSeq == -1) return;

                    if (msg.arg1 >= 1) {
                        Message msg2 = Message.obtain();
                        msg2.what = CHECK_IN_TICKET_VALID;
                        msg2.arg1 = msg.arg1 - 1;
                        msg2.obj = msg.obj;
                        uiHandler.sendMessageDelayed(msg2, 1000);
                        refresh = (boolean) msg2.obj;
                    }
                    break;
            }
        }
    };

    /**
     * Returns the sign of the time difference rather than casting the long difference to int. A
     * gap of 3,000,000,000 ms cast to int becomes -1,294,967,296, which would give the wrong
     * order.
     */
    private static Comparator<IMMessage> timeComparator = new Comparator<IMMessage>() {
        @Override
        public int compare(IMMessage o1, IMMessage o2) {
            long delta = o1.getTime() - o2.getTime();
            return delta == 0 ? 0 : (delta < 0 ? -1 : 1);
        }
    };

    /**
     * Receives live message batches from the SDK. Empty or null batches are ignored here, and
     * onNewMessages drops any message from another session.
     */
    private Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }
            //当前聊天才进行添加并显示
            onNewMessages(messages);
        }
    };

    private int outTicketIndex = -1;
    private int outTicketSeq = -1;

    private int inTicketIndex = -1;
    private int inTicketSeq = -1;

    private boolean loadingMore = false;


    /**
     * Formats both dates as yyyy-MM-dd in the default time zone and compares the strings. For
     * example, 23:59 and 00:01 on the next day give different strings and return false. A stored
     * time of 0 formats to a 1970 date.
     */
    @SuppressLint("SimpleDateFormat")
    private boolean isSameDay() {
        Date currentDate = new Date(System.currentTimeMillis());
        //上一次增加cp的时间
        long cpAddValueTime = AppPreferences.getCpAddValueTime(Sheng.getInstance()
                .getCurrentUser().getSsId());
        Date cpAddValueDate = new Date(cpAddValueTime);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String currentDateStr = formatter.format(currentDate);
        String cpAddValueDateStr = formatter.format(cpAddValueDate);
        return currentDateStr.equals(cpAddValueDateStr);
    }

    // 按时间排序
    private void sortByTime(List<IMMessage> messages) {
        if (messages.size() == 0) {
            return;
        }

        Collections.sort(messages, timeComparator);
    }

    /**
     * The shared base map from MessageExtUtils, which sendMessage6 sets as the remote extension of
     * every outgoing message.
     */
    private Map<String, Object> buildBaseExtension() {
        Map<String, Object> ext = MessageExtUtils.getBaseExtension();
        return ext;
    }

    /**
     * 观察消息回执
     */
    private Observer<List<MessageReceipt>> receiptObserver = new Observer<List<MessageReceipt>>() {
        // For any receipt batch, the handler ends by calling view.clearMessages. The receipts
        // themselves are not examined.
        @Override
        public void onEvent(List<MessageReceipt> messageReceipts) {
            messageReceipts.size();
            view.clearMessages();
        }
    };

    /**
     * 观察消息状态
     */
    private Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        // Reacts to status changes only for this peer's P2P session. Text messages are skipped,
        // and other types refresh their row at the list index shifted by the CP offset.
        @Override
        public void onEvent(IMMessage message) {
            if (!isCurrentSession(message)) return;

            if (message.getMsgType() != MsgTypeEnum.text) {
                int position = messages.indexOf(message);
                adapter.notifyItemChanged(hasCpRelation ? position + 1 : position);
            }
        }
    };

    // 填充回调函数，此处对返回值为200认定为成功
    private RequestCallback<List<IMMessage>> queryCallback = new RequestCallbackWrapper<List<IMMessage>>() {
        // Only code 200 with no exception counts as success. A null result then leaves the refresh
        // indicator unchanged, while any failure turns it off.
        @Override
        public void onResult(int code, List<IMMessage> result, Throwable exception) {
            if (code == 200 && exception == null) {
                if (result != null) {
                    // 刷新用户界面
                    onHistoryLoaded(result);
                    if (firstLoad) {
                        firstLoad = false;
                        scrollToBottom();
                    }
                }
            } else {
                setRefreshing(false);
            }
        }
    };

    /**
     * Recorder callbacks. A successful clip is turned into an audio message and sent the same way
     * as typed messages.
     */
    private IAudioRecordCallback recordCallback = new IAudioRecordCallback() {
        @Override
        public void onRecordReady() {
            view.scrollToLatest();
        }

        @Override
        public void onRecordStart(File audioFile, RecordType recordType) {
            recordStarted = true;
            setRecordingUi(false);
        }

        @Override
        public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
            // The push payload uses the same shape as text, image and family replies: sessionId is
            // "rh" plus the current user's ssId, plus the nickname.
            IMMessage message = MessageBuilder.createAudioMessage(toAccId, SessionTypeEnum.P2P,
                    audioFile, audioLength);
            Map<String, Object> map = new HashMap<>();
            map.put("sessionId", "rh" + currentUser.getSsId());
            map.put("nickName", currentUser.getNickname());
            message.setPushPayload(map);
            sendMessage6(message, false);
        }

        @Override
        public void onRecordFail() {
            // The message list is refreshed before the toast, whether or not recording had
            // started.
            view.refreshMessages();
            if (recordStarted) showToast(activity.getString(R.string.fail));

        }

        @Override
        public void onRecordCancel() {

        }

        @Override
        public void onRecordReachedMaxTime(int maxTime) {
            // Asks the recorder to end the recording at the limit it reported, instead of leaving
            // the clip open.
            view.refreshMessages();
            recorder.handleEndRecord(true, maxTime);
        }
    };

    private void setRecordingUi(boolean b) {

    }

    /**
     * Keeps the largest time seen and returns true only when the time moved forward. With a stored
     * value of 100, a time of 90 returns false; a time of 120 stores 120 and returns true, which
     * lets onNewMessages re-mark messages only on a newer invalidation.
     */
    private boolean updateInInvalidTime(long time) {
        if (time > inInvalidTime) {
            inInvalidTime = time;
            return true;
        }
        return false;
    }

    /**
     * Same max-and-report rule as updateInInvalidTime, but for invalidations found on outgoing
     * messages.
     */
    private boolean updateOutInvalidTime(long time) {
        if (time > outInvalidTime) {
            outInvalidTime = time;
            return true;
        }
        return false;
    }


    /**
     * The list is cleared before the adapter is built over it, and the action handler is attached
     * before any rows can show. The view receives the adapter only inside loadCpIndex's callbacks,
     * so the list appears after that request returns, whether it succeeds or fails.
     */
    public PrivateMsgPresenter(Activity activity, ChatView view, UserDomain toUserDomain, boolean hasCpRelation) {
        super(activity);
        String className = this.getClass().getSimpleName();
        this.hasCpRelation = hasCpRelation;
        this.toUserDomain = toUserDomain;
        this.toAccId = toUserDomain.getAccId();
        this.ssId = toUserDomain.getSsId();
        this.view = view;
        currentUser = Sheng.getInstance().getCurrentUser();
        audioPlayer = AudioPlayer2.getInstance(activity);
        messages.clear();
        adapter = new ChatMsgListAdapter(activity, this.toUserDomain, messages);
        adapter.setChatActionListener(new ChatActionHandler());
        refreshCpAdapter();
        loadCpIndex();
    }

    /**
     * Picks the message a history query starts from. The list is sorted oldest first, so for times
     * 10, 20 and 30, QUERY_OLD anchors at 10 and QUERY_NEW at 30. With an empty list,
     * anchorMessage or a time-0 empty message is used.
     */
    private IMMessage queryAnchor(QueryDirectionEnum direction) {

        if (messages.size() == 0) {
            IMMessage a = anchorMessage == null ?
                    MessageBuilder.createEmptyMessage(toAccId, SessionTypeEnum.P2P, 0) : anchorMessage;
            return a;
        } else {
            int index = 0;
            switch (direction) {
                case QUERY_NEW:
                    index = messages.size() - 1;
                    break;
                case QUERY_OLD:
                    index = 0;
                    break;
            }
            IMMessage a = messages.get(index);
            return a;
        }
    }

    /**
     * Takes messages this user sent from the room cache that belong to this session and removes
     * them from the cache so they are not picked up twice. It then queries older history, which
     * onHistoryLoaded prepends before them.
     */
    public void loadRoomCachedMessages() {
        messages.clear();
        adapter.notifyDataSetChanged();
        List<IMMessage> cache = Sheng.getInstance().getRoomTempCache().getRoomChatMeSend();
        for (IMMessage m : cache) {
            boolean b = isCurrentSession(m);
            if (b) messages.add(m);
        }
        Sheng.getInstance().getRoomTempCache().getRoomChatMeSend().removeAll(messages);
        queryHistory(QueryDirectionEnum.QUERY_OLD, false);
    }

    private void setRefreshing(boolean refreshing) {
        view.setRefreshing(refreshing);
    }

    /**
     * Handles one history page in this order: drop share-room messages, sort, send read receipts,
     * pull out ticket-invalid markers while recording their times, mark operated states, then
     * prepend the page. The marking must follow the time updates because markOperated compares
     * against them.
     */
    private void onHistoryLoaded(List<IMMessage> list) {
        if (list == null) {
            return;
        } else if (list.size() < 0) {
            setRefreshing(false);
            return;
        } else {
            Iterator<IMMessage> iterator = list.iterator();
            while (iterator.hasNext()) {
                IMMessage message = iterator.next();
                if (message != null && message.getAttachment() != null) {
                    if (message.getAttachment() instanceof ShareRoomAttachment) {
                        // Iterator.remove is used because removing through the list during this
                        // loop would throw ConcurrentModificationException. The unread count for
                        // the sender is also cleared on the SDK side.
                        iterator.remove();
                        NIMClient.getService(MsgService.class).clearUnreadCount(message.getFromAccount(), SessionTypeEnum.P2P);
                    }
                }
            }
            sortByTime(list);
            // The loop runs over a copy because it removes ticket-invalid messages from list while
            // iterating.
            List<IMMessage> copy = new ArrayList<>();
            copy.addAll(list);
            for (IMMessage message : copy) {
                if (message.getAttachment() == null && message.getMsgType() == MsgTypeEnum.custom) {
                    continue;
                } else {
                    // A receipt is sent for each incoming message not yet marked remote-read.
                    // Outgoing messages never trigger one.
                    if (message.getDirect() == MsgDirectionEnum.In && !message.isRemoteRead()) {
                        sendReadReceipt(toAccId, message);
                    }

                    if (message.getAttachment() instanceof TicketInvalidAttachment) {
                        if (message.getDirect() == MsgDirectionEnum.Out) {
                            updateOutInvalidTime(message.getTime());
                        } else {
                            updateInInvalidTime(message.getTime());
                        }
                        // Ticket-invalid markers only move the timestamps forward and are never
                        // shown. Removing them here keeps them out of the prepended range.
                        list.remove(message);
                    }
                }
            }
            markAllOperated(list);
            // The page goes in at index 0 because QUERY_OLD pages are older than everything
            // already shown. The inserted range counts only the messages left after filtering.
            messages.addAll(0, list);
            adapter.notifyItemRangeInserted(0, list.size());
            if (!loadingMore) {
                scrollToBottom();
            }
            // The loadingMore value stored by queryHistory decides whether the page scrolls to the
            // bottom or keeps the user's place while paging back.
            setRefreshing(true);
        }
    }

    // 将别人邀请加入家族的消息，根据自己的申请状态显示按钮
    private void markAllOperated(List<IMMessage> messages) {
        for (IMMessage message : messages) {
            markOperated(message);
        }
    }

    // 处理两个地方都需调用
    private void markOperated(IMMessage message) {
        MsgAttachment attachment = message.getAttachment();
        if (attachment instanceof FamilyOperateAttachment) {
            Map<String, Object> localExtension = message.getLocalExtension();
            if (localExtension == null) {
                localExtension = new HashMap<String, Object>();
            } else {
                Object obj = localExtension.get("operatedOrder");
                if (obj != null && (boolean) obj) {
                    return;
                }
            }
            // The flag is saved before the asynchronous lookup starts, so a later call returns
            // early even if the lookup fails.
            localExtension.put("operatedOrder", true);
            message.setLocalExtension(localExtension);
            NIMClient.getService(MsgService.class).updateIMMessage(message);

            FamilyOperateAttachment attach = (FamilyOperateAttachment) attachment;
            final String messageId = attach.getMessageId();
            final boolean accept = attach.isAccept();
            List<String> uuids = new ArrayList<>();
            uuids.add(messageId);
            // The lookup uses the uuid that the family reply carries. familyApplyState becomes 1
            // for accept and 2 for reject, and the copy in the shared list is patched too so the
            // adapter shows the new state without a reload.
            NIMClient.getService(MsgService.class).queryMessageListByUuid(uuids).setCallback(new RequestCallback<List<IMMessage>>() {
                @Override
                public void onSuccess(List<IMMessage> imMessageList) {
                    if (imMessageList != null && imMessageList.size() > 0) {
                        IMMessage imMessage = imMessageList.get(0);
                        Map<String, Object> localExtension = imMessage.getLocalExtension();
                        if (localExtension == null) {
                            localExtension = new HashMap<String, Object>();
                        }
                        if (accept) {
                            showToast("接受了申请");
                            localExtension.put("familyApplyState", 1);
                        } else {
                            localExtension.put("familyApplyState", 2);
                            showToast("拒绝了申请");
                        }
                        imMessage.setLocalExtension(localExtension);
                        NIMClient.getService(MsgService.class).updateIMMessage(imMessage);
                        for (IMMessage msg1 : messages) {
                            if (msg1.getUuid().equals(messageId)) {
                                msg1.setLocalExtension(localExtension);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onFailed(int i) {

                }

                @Override
                public void onException(Throwable throwable) {

                }
            });
        } else if (attachment instanceof OutFamilyOperateAttachment) {
            Map<String, Object> localExtension = message.getLocalExtension();
            if (localExtension == null) {
                localExtension = new HashMap<String, Object>();
            } else {
                Object obj = localExtension.get("operatedOrder");
                if (obj != null && (boolean) obj) {
                    return;
                }
            }
            localExtension.put("operatedOrder", true);
            message.setLocalExtension(localExtension);
            NIMClient.getService(MsgService.class).updateIMMessage(message);

            OutFamilyOperateAttachment attach = (OutFamilyOperateAttachment) attachment;
            final String messageId = attach.getMessageId();
            final boolean accept = attach.isAccept();
            List<String> uuids = new ArrayList<>();
            uuids.add(messageId);
            NIMClient.getService(MsgService.class).queryMessageListByUuid(uuids).setCallback(new RequestCallback<List<IMMessage>>() {
                @Override
                public void onSuccess(List<IMMessage> imMessageList) {
                    if (imMessageList != null && imMessageList.size() > 0) {
                        IMMessage imMessage = imMessageList.get(0);
                        Map<String, Object> localExtension = imMessage.getLocalExtension();
                        if (localExtension == null) {
                            localExtension = new HashMap<String, Object>();
                        }
                        if (accept) {
                            showToast("接受了申请");
                            localExtension.put("familyApplyState", 1);
                        } else {
                            localExtension.put("familyApplyState", 2);
                            showToast("拒绝了申请");
                        }
                        imMessage.setLocalExtension(localExtension);
                        NIMClient.getService(MsgService.class).updateIMMessage(imMessage);
                        for (IMMessage msg1 : messages) {
                            if (msg1.getUuid().equals(messageId)) {
                                msg1.setLocalExtension(localExtension);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onFailed(int i) {

                }

                @Override
                public void onException(Throwable throwable) {

                }
            });
        } else if (message.getAttachment() instanceof SingleChatRoomAttachment
                || message.getAttachment() instanceof ShareRoomAttachment
                || message.getAttachment() instanceof SingleChatRoomNewAttachment) {
            // With outInvalidTime at 1000, an outgoing share sent at 900 is flagged and one sent
            // at 1100 is left alone. Because both times start at 0, nothing is flagged until an
            // invalidation has been seen.
            if (message.getDirect() == MsgDirectionEnum.Out && message.getTime() < outInvalidTime) {
                Map<String, Object> localExtension = message.getLocalExtension();
                if (localExtension == null) {
                    localExtension = new HashMap<String, Object>();
                } else {
                    Object obj = localExtension.get("operatedOrder");
                    if (obj != null && (boolean) obj) {
                        return;
                    }
                }
                localExtension.put("operatedOrder", true);
                localExtension.put("ticketInvalid", true);
                message.setLocalExtension(localExtension);
                NIMClient.getService(MsgService.class).updateIMMessage(message);
            } else if (message.getDirect() == MsgDirectionEnum.In && message.getTime() < inInvalidTime) {
                Map<String, Object> localExtension = message.getLocalExtension();
                if (localExtension == null) {
                    localExtension = new HashMap<String, Object>();
                } else {
                    Object obj = localExtension.get("operatedOrder");
                    if (obj != null && (boolean) obj) {
                        return;
                    }
                }
                localExtension.put("operatedOrder", true);
                localExtension.put("ticketInvalid", true);
                message.setLocalExtension(localExtension);
                NIMClient.getService(MsgService.class).updateIMMessage(message);
            }
        }
    }

    /**
     * Receives row actions from ChatMsgListAdapter. Positions it is given are adapter positions,
     * which include the CP offset.
     */
    private class ChatActionHandler implements ChatMsgListAdapter.ChatActionListener {
        @Override
        public void onFamilyApplyResult(final ChatMsgListAdapter.ChatItemViewHolder holder, final boolean accept) {
            // Accepting or rejecting a join request calls setMemberAdmin with the choice. Only a
            // result of 1 sends the reply message and updates the local state. Results 16, 0 and 2
            // each show their own toast, 12 does so only when accepting, and null does nothing.
            final FamilyApplyAttachment attachment = (FamilyApplyAttachment) holder.domain.getAttachment();
            if (accept) {
                FamilyServiceImpl.getInstance().setMemberAdmin(attachment.getFamilyId(), attachment.getSsId(), true, new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        if (integer != null && integer == 16) {
                            showToast(MyUtils.getStringById(R.string.Family_apply_timeout));
                            return;
                        }
                        // This null check must come before the comparisons with 0, 1, 2 and 12,
                        // because those comparisons unbox the Integer and would throw on null.
                        if (integer == null) {
                            return;
                        }
                        if (integer == 0) {
                            showToast("接受失败");
                        } else if (integer == 1) {
                            sendFamilyOperate(holder.domain, true);
                            updateFamilyApplyState(holder.domain, true);
                        } else if (integer == 2) {
                            showToast("登录失效");
                        } else if (integer == 12) {
                            showToast(MyUtils.getStringById(R.string.family_apply_over_size));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        showToast("接受异常");
                    }
                });
            } else {
                FamilyServiceImpl.getInstance().setMemberAdmin(attachment.getFamilyId(), attachment.getSsId(), false, new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        if (integer != null && integer == 16) {
                            showToast(MyUtils.getStringById(R.string.Family_apply_timeout));
                            return;
                        }
                        if (integer == null) {
                            return;
                        }
                        if (integer == 0) {
                            showToast("拒绝失败");
                        } else if (integer == 1) {
                            sendFamilyOperate(holder.domain, false);
                            updateFamilyApplyState(holder.domain, false);
                        } else if (integer == 2) {
                            showToast("登录失效");
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        showToast("拒绝异常");
                    }
                });
            }
        }

        @Override
        public void onOutFamilyApplyResult(final ChatMsgListAdapter.ChatItemViewHolder holder, final boolean accept) {
            // Leave requests call setMemberLevel with level 1 to accept and 2 to reject, and
            // handle the result codes the same way as join requests. A result of 1 sends an
            // OutFamilyOperateAttachment reply.
            final OutFamilyApplyAttachment attach = (OutFamilyApplyAttachment) holder.domain.getAttachment();
            if (accept) {
                FamilyServiceImpl.getInstance().setMemberLevel(attach.getSsId(), attach.getFamilyId(), 1, new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        if (integer != null && integer == 16) {
                            showToast(MyUtils.getStringById(R.string.Family_apply_timeout));
                            return;
                        }
                        if (integer == null) {
                            return;
                        }
                        if (integer == 0) {
                            showToast("接受失败");
                        } else if (integer == 1) {
                            sendOutFamilyOperate(holder.domain, true);
                            updateFamilyApplyState(holder.domain, true);
                        } else if (integer == 2) {
                            showToast("登录失效");
                        } else if (integer == 12) {
                            showToast(MyUtils.getStringById(R.string.family_apply_over_size));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        showToast("接受异常");
                    }
                });
            } else {
                FamilyServiceImpl.getInstance().setMemberLevel(attach.getSsId(), attach.getFamilyId(), 2, new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        if (integer != null && integer == 16) {
                            showToast(MyUtils.getStringById(R.string.Family_apply_timeout));
                            return;
                        }
                        if (integer == null) {
                            return;
                        }
                        if (integer == 0) {
                            showToast("拒绝失败");
                        } else if (integer == 1) {
                            sendOutFamilyOperate(holder.domain, false);
                            updateFamilyApplyState(holder.domain, false);
                        } else if (integer == 2) {
                            showToast("登录失效");
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        showToast("拒绝异常");
                    }
                });
            }
        }

        @Override
        public void onVoiceClick(ChatMsgListAdapter.ChatItemViewHolder holder, AnimationDrawable anim, int position) {
            playVoice(holder, anim, position);
        }

        @Override
        public void onResendClick(int position) {
            // Converts the adapter position back to a list index by removing the CP offset. The
            // message is resent in place without being added to the list again.
            IMMessage r = (IMMessage) adapter.getList().get(hasCpRelation ? position - 1 : position);
            sendMessage6(r, true);
        }

        @Override
        public String getCurPlayMsgId() {
            // 当前播放的消息ID
            return curPlayMsgId;
        }

        @Override
        public void onCpChatClick() {
            // The cast fails when the host is not RaSendPrivateMsgActivity, and the catch makes
            // the click do nothing in that case.
            try {
                ((RaSendPrivateMsgActivity) activity).showQuickReply();
            } catch (Exception e) {
            }
        }

        @Override
        public void onCpInfoClick() {
        }

        @Override
        public void onItemLongClick(final int position, final CharSequence content, final boolean isText) {
            CharSequence choices[] = null;
            if (isText) {
                choices = new CharSequence[]{activity.getString(R.string.msg_copy),
                        activity.getString(R.string.msg_delete)};
            } else {
                choices = new CharSequence[]{activity.getString(R.string.msg_delete)};
            }

            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(null);
                builder.setItems(choices, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            if (isText) {
                                ClipboardManager copy = (ClipboardManager) activity
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                // Uses the android.text ClipboardManager and copies the trimmed
                                // text.
                                copy.setText(content.toString().trim());
                            } else {
                                deleteMessage(position);
                            }

                        } else {
                            deleteMessage(position);
                        }
                    }
                });
                // The dialog is kept in a field so that observeMessages(false) can dismiss it if
                // it is still showing.
                dialog = builder.create();
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFamilyInviteClick(long familyId) {
        }

        @Override
        public void onShareRoomClick(ChatMsgListAdapter.ChatItemViewHolder holder, long roomId) {
            showIdToast(roomId);
        }

        @Override
        public void onImageClick(ChatMsgListAdapter.ChatItemViewHolder holder) {
            view.showItemMenu(holder);
        }

    }

    /**
     * If CP status is already known at construction, the adapter's header is removed straight
     * away.
     */
    private void refreshCpAdapter() {
        if (hasCpRelation) {
            adapter.removeHeader();
        }
    }

    private void loadCpIndex() {
        // Asks for the peer's CP info. If cpNum is above 0 and CP was not yet known, it removes
        // the header, sets the flag, tells the activity and stores cpNum through
        // Sheng.setSessionId. The view gets the adapter whether the call succeeds or fails.
        VoiceCpServiceImpl.getInstance().fetchRoomInfo(ssId, new ResultCallback<SSUserVoiceCpIndexDomain>() {
            @Override
            public void onSuccess(SSUserVoiceCpIndexDomain domain) {
                if (domain != null && domain.getCpNum() > 0L && !hasCpRelation) {
                    adapter.removeHeader();
                    hasCpRelation = true;
                    ((RaSendPrivateMsgActivity) activity).setCpMessage(true);
                    Sheng.getInstance().setSessionId(domain.getCpNum());
                }
                view.setMsgAdapter(adapter);
            }

            @Override
            public void onError(Exception e) {
                view.setMsgAdapter(adapter);
            }
        });
    }

    /**
     * Attaches an anti-spam option whose content is the JSON {"type": kind, "data": data}. Text
     * uses kind 1 with the text, images use kind 2 with the file path, and family replies turn the
     * check off.
     */
    private void setAntiSpamOption(IMMessage message, boolean check, int kind, String data) {
        NIMAntiSpamOption opt = new NIMAntiSpamOption();
        opt.enable = check;
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        object.put("type", kind);
        object.put("data", data);
        opt.content = object.toString();
        message.setNIMAntiSpamOption(opt);
    }

    public void startRecording() {

        // The recorder is created on first use and reused for later recordings. The screen is kept
        // on until stopRecording clears the flag.
        if (recorder == null) recorder = new AudioRecorder(activity, RecordType.AAC,
                60, recordCallback);

        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams
                .FLAG_KEEP_SCREEN_ON);

        recorder.startRecord();
    }

    public void stopRecording(boolean recordCanceled) {
        this.recordStarted = false;
        // Passing 0 with the FLAG_KEEP_SCREEN_ON mask clears only that flag.
        activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Only a recording that was not cancelled while the recording flag is set shows the tip
        // and passes true. A cancelled recording also passes true, and the remaining case passes
        // false.
        if (!recordCanceled && this.recording) {
            this.showSendTip();
            recorder.completeRecord(true);
        } else {
            recorder.completeRecord(recordCanceled);
        }
        view.refreshMessages();
    }

    /**
     * Resets the stored CP count when the last increase was not today, then stops unless CP is
     * known and the count is below 5. For example, a count of 4 makes one request, and after it
     * succeeds the count is 5, so no more requests are made that day.
     */
    private void checkSendQuota() {
        boolean s = isSameDay();
        if (!s)
            AppPreferences.resetCpValue(ssId);

        if (!hasCpRelation || AppPreferences.getCpValue(this.ssId) >= 5) {
            return;
        }

        VoiceCpServiceImpl.getInstance().fetchMemberList(ssId, 1, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long data) {
                // Only a successful request records the time, increments the counter and adds the
                // returned value to Sheng's session id. Failures change nothing.
                AppPreferences.setCpAddValueTime(Sheng.getInstance().getCurrentUser()
                        .getSsId(), System.currentTimeMillis());
                AppPreferences.incrementCpValue(0, ssId);
                Sheng.getInstance().setSessionId(Sheng.getInstance().getSessionId() + data);
            }

            @Override
            public void onError(Exception exception) {
            }
        });
    }

    /**
     * Walks backward to find the newest incoming room-ticket message and flags it invalid and
     * operated, stopping at the first match. With five messages and ignoreCurrent set, the search
     * starts at index 3, skipping the ticket that was just appended at index 4.
     */
    private void invalidateLastTicket(boolean ignoreCurrent) {
        int i = ignoreCurrent ? messages.size() - 2 : messages.size() - 1;
        for (; i >= 0; --i) {
            IMMessage msg = messages.get(i);
            if ((msg.getAttachment() instanceof SingleChatRoomAttachment || msg.getAttachment() instanceof SingleChatRoomNewAttachment)
                    && msg.getDirect() == MsgDirectionEnum.In) {
                // The view is told the adapter position, which is the list index plus the CP
                // offset, before the flags are saved.
                view.updateUnread(hasCpRelation ? i + 1 : i);
                Map<String, Object> ext = msg.getLocalExtension();
                if (ext == null) ext = new HashMap<>();
                ext.put("ticketInvalid", true);
                ext.put("operatedOrder", true);
                msg.setLocalExtension(ext);
                NIMClient.getService(MsgService.class).updateIMMessage(msg);
                break;
            }
        }
    }

    /**
     * New messages are appended and shown at once with a sending status. A resend is already in
     * the list, so only the whole list is refreshed. The isResend flag is passed on to the SDK.
     */
    public void sendMessage6(final IMMessage message, boolean isResend) {
        // send message to server and update ui
        message.setRemoteExtension(buildBaseExtension());
        if (isResend) adapter.notifyDataSetChanged();
        else {
            messages.add(message);
            // The notified position is the last list index, shifted by one when the CP offset
            // applies.
            adapter.notifyItemInserted(hasCpRelation ? messages.size() : messages.size() - 1);
            scrollToBottom();
        }
        NIMClient.getService(MsgService.class).sendMessage(message, isResend)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        if (true) {
                            int idx = messages.indexOf(message);
                            message.setStatus(MsgStatusEnum.success);
                            // On success, the message is marked successful and the view is asked
                            // to show it at its current adapter position.
                            view.insertMessage(hasCpRelation ? idx + 1 : idx, message);
                        }
                    }

                    @Override
                    public void onFailed(int i) {
                        final String str = "私信发送失败 code : " + i;
                        // For failure code 7101, a toast says the sender has been blocked by the
                        // other user. The message status is then set to success and saved. Other
                        // failure codes leave the message as it is.
                        if (i == 7101) {
                            showToast("你已被对方拉黑");
                            message.setStatus(MsgStatusEnum.success);
                            NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
                        }
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        final String str = "私信发送异常" + throwable.getLocalizedMessage();
                    }
                });
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /**
     * Sending is refused while recording. checkSendQuota runs before each text message, and the
     * message gets the shared push payload and a text anti-spam check.
     */
    public void sendText(String text) {
        if (this.recording) {
            showSendTip();
            return;
        }
        checkSendQuota();
        // create text message
        IMMessage message = MessageBuilder.createTextMessage(toAccId, SessionTypeEnum.P2P, text);
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", "rh" + currentUser.getSsId());
        map.put("nickName", currentUser.getNickname());
        message.setPushPayload(map);
        setAntiSpamOption(message, true, 1, text);
        sendMessage6(message, false);
    }

    public void sendImage(String savepath) {
        if (this.recording) {
            showSendTip();
            return;
        }
        // The view's empty state is shown before the file is checked, so a path that does not
        // exist still triggers it and then returns without sending.
        view.showEmptyState();
        File f = new File(savepath);
        if (!f.exists()) return;
        PrivateMessageBean item = new PrivateMessageBean();
        item.setSavepath(savepath);
        IMMessage message = MessageBuilder.createImageMessage(toAccId, SessionTypeEnum.P2P, f);
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", "rh" + currentUser.getSsId());
        map.put("nickName", currentUser.getNickname());
        message.setPushPayload(map);
        setAntiSpamOption(message, true, 2, savepath);
        sendMessage6(message, false);
    }

    /**
     * A null gift is ignored. Gifts skip the recording check, the push payload and the anti-spam
     * option, and set only a fixed push content text.
     */
    public void sendGift(GiftDomain gift) {
        if (gift == null) {
            return;
        }
        PrivateGiftAttchment attachment = new PrivateGiftAttchment(gift);
        IMMessage customMessage = MessageBuilder.createCustomMessage(toAccId, SessionTypeEnum.P2P, attachment);
        customMessage.setPushContent("Someone has sent you a mysterious gift, please check it in time!");
        sendMessage6(customMessage, false);
    }

    private void sendReadReceipt(String accId, IMMessage message) {
        NIMClient.getService(MsgService.class).sendMessageReceipt(accId, message);
    }

    /**
     * Registering and unregistering use the same flag for all three observers, so calls must come
     * in pairs. Unregistering first clears pending handler messages, the dialog, the player and
     * the recorder; an exception from the recorder is only printed.
     */
    public void observeMessages(boolean register) {
        if (!register) {
            if (uiHandler != null) uiHandler.removeCallbacksAndMessages(null);
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            if (audioPlayer != null) audioPlayer.release();
            try {
                if (recorder != null) recorder.destroyAudioRecorder();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(messageObserver, register);
        //对方相应的某个消息 比如已读，已收到
        service.observeMessageReceipt(receiptObserver, register);
        //接收消息状态
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, register);

    }

    /**
     * Setting the chatting account to None ends this peer's chatting state in the SDK. Any voice
     * playback is also stopped.
     */
    public void clearChatting() {
        NIMClient.getService(MsgService.class).setChattingAccount(toAccId, SessionTypeEnum.None);
        if (audioPlayer != null) audioPlayer.stop();
    }

    public void showSendTip() {
        DialogHelper.showOneButtonDialog(activity, activity.getString(R.string.text_send_message_tip), new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
            }
        });
    }

    public UserDomain getToUserDomain() {
        return toUserDomain;
    }

    /**
     * Passes the last item's adapter position, with the CP offset, to view.removeMessageAt. An
     * empty list does nothing, and exceptions from the view are swallowed.
     */
    public void scrollToBottom() {
        if (messages.size() > 0)
            try {
                view.removeMessageAt(hasCpRelation ? messages.size() : messages.size() - 1);
            } catch (Exception e) {
            }
    }

    /**
     * The reply carries the apply message's uuid, the accept choice and the family name.
     * markOperated on the receiving side uses that uuid to find the request and record its result.
     */
    private void sendFamilyOperate(final IMMessage msg, boolean accept) {
        FamilyApplyAttachment applyAttachment = (FamilyApplyAttachment) msg.getAttachment();
        FamilyOperateAttachment attachment = new FamilyOperateAttachment(msg.getUuid(), accept,
                applyAttachment.getFamilyName());
        IMMessage message = MessageBuilder.createCustomMessage(toAccId, SessionTypeEnum.P2P, attachment);
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", "rh" + currentUser.getSsId());
        map.put("nickName", currentUser.getNickname());
        message.setPushPayload(map);
        setAntiSpamOption(message, false, 1, "");
        sendMessage6(message, false);
    }

    /**
     * Same as sendFamilyOperate, but for leave requests. The anti-spam check is turned off and the
     * data is empty.
     */
    private void sendOutFamilyOperate(final IMMessage msg, boolean accept) {
        OutFamilyApplyAttachment applyAttachment = (OutFamilyApplyAttachment) msg.getAttachment();
        OutFamilyOperateAttachment attachment = new OutFamilyOperateAttachment(msg.getUuid(), accept,
                applyAttachment.getFamilyName());
        IMMessage message = MessageBuilder.createCustomMessage(toAccId, SessionTypeEnum.P2P, attachment);
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", "rh" + currentUser.getSsId());
        map.put("nickName", currentUser.getNickname());
        message.setPushPayload(map);
        setAntiSpamOption(message, false, 1, "");
        sendMessage6(message, false);
    }

    /**
     * Writes 1 for accept or 2 for reject into the apply message's local extension, saves it and
     * refreshes the whole list so the buttons change.
     */
    private void updateFamilyApplyState(final IMMessage msg, boolean accept) {
        Map<String, Object> localExtension = msg.getLocalExtension();
        if (localExtension == null) {
            localExtension = new HashMap<String, Object>();
        }
        if (accept) {
            localExtension.put("familyApplyState", 1);
        } else {
            localExtension.put("familyApplyState", 2);
        }
        msg.setLocalExtension(localExtension);
        NIMClient.getService(MsgService.class).updateIMMessage(msg);
        adapter.notifyDataSetChanged();
    }

    /**
     * True only for P2P messages whose session id equals toAccId. A team message with the same id
     * returns false.
     */
    public boolean isCurrentSession(IMMessage message) {
        return message.getSessionType() == SessionTypeEnum.P2P
                && message.getSessionId() != null
                && message.getSessionId().equals(toAccId);
    }

    /**
     * The fetched user info is only formatted into a local string. If the SDK is logged out, it
     * logs in with the current user's accId and token, and only on success sets this chatting
     * account and loads the first history page. When already logged in, it only sets the chatting
     * account and issues no history query here.
     */
    public void initChatSession() {
        StatusCode status = NIMClient.getStatus();
        List<String> accounts = new ArrayList<>();
        accounts.add("rh" + Sheng.getInstance().getCurrentUser().getSsId());
        NIMClient.getService(UserService.class).fetchUserInfo(accounts)
                .setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> param) {
                        for (UserInfo userInfo : param) {
                            String str = "UserInfo Name: " + userInfo.getName() +
                                    " Avatar: " + userInfo.getAvatar();
                        }
                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
        if (status == StatusCode.UNLOGIN) {
            UserDomain user = getCurrentUser();
            String account = user.getAccId();
            String token = user.getToken();
            LoginInfo info = new LoginInfo(account, token);
            RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo param) {
                    NIMClient.getService(MsgService.class).setChattingAccount(toAccId, SessionTypeEnum.P2P);
                    queryHistory(QueryDirectionEnum.QUERY_OLD, false);
                }

                @Override
                public void onFailed(int code) {

                }

                @Override
                public void onException(Throwable exception) {
                }
            };
            NIMClient.getService(AuthService.class).login(info).setCallback(callback);
        } else {
            NIMClient.getService(MsgService.class).setChattingAccount(toAccId, SessionTypeEnum.P2P);
        }
    }


    /**
     * Adds each message of a live batch that belongs to this session and is not an attachment-less
     * custom message, and sends a read receipt for each one. Family replies are marked at once. A
     * ticket-invalid marker is removed again, may re-mark the whole list and invalidates the
     * latest incoming ticket. A new incoming ticket invalidates the previous one.
     */
    public void onNewMessages(List<IMMessage> messages) {
        // Whether the list was at the bottom is read before any message is added, so only a user
        // who was already at the bottom is scrolled.
        boolean isBottom = view.isAtBottom();
        final int preSize = this.messages.size();
        boolean requestBottom = false;
        for (IMMessage message : messages) {
            if (!isCurrentSession(message) || (message.getAttachment() == null
                    && message.getMsgType() == MsgTypeEnum.custom)) {
                continue;
            } else {

                this.messages.add(message);
                sendReadReceipt(toAccId, message);
                if (message.getAttachment() instanceof FamilyOperateAttachment) {
                    markOperated(message);
                } else if (message.getAttachment() instanceof OutFamilyOperateAttachment) {
                    markOperated(message);
                } else if (message.getAttachment() instanceof TicketInvalidAttachment) {
                    this.messages.remove(message);
                    // Cancels pending CHECK_OUT_TICKET_VALID ticks whose obj is the boxed true
                    // before the invalid time is updated.
                    uiHandler.removeMessages(CHECK_OUT_TICKET_VALID, true);
                    if (updateInInvalidTime(message.getTime())) {
                        for (IMMessage msg : this.messages) {
                            markOperated(msg);
                        }
                    }
                    invalidateLastTicket(false);
                } else if (message.getAttachment() instanceof SingleChatRoomAttachment
                        || message.getAttachment() instanceof SingleChatRoomNewAttachment) {
                    invalidateLastTicket(true);
                }
                requestBottom = true;
            }
        }
        if (requestBottom) {
            int cur = this.messages.size();
            // With 10 messages before a batch holding only a ticket-invalid marker, the size is
            // still 10 afterwards, so no sort or full refresh happens. invalidateLastTicket has
            // already updated that row through the view.
            if (cur > preSize) {
                sortByTime(this.messages);

                // Several items may have been added or reordered by the sort, so the whole list
                // is refreshed.
                adapter.notifyDataSetChanged();

                if (isBottom) {
                    scrollToBottom();
                }
            }
        }
    }

    public void showIdToast(long id) {
        MyUtils.showToast(activity, id + "");
    }

    /**
     * loadingMore is stored before the query because onHistoryLoaded reads it when the result
     * comes back. The anchor is chosen from the current list for the requested direction.
     */
    public void queryHistory(QueryDirectionEnum direction, boolean loadMore) {
        loadingMore = loadMore;
        NIMClient.getService(MsgService.class).queryMessageListEx(queryAnchor(direction),
                direction, pageSize, true).setCallback(queryCallback);
    }

    public void setCurPlayMsgId(String msgId) {
        curPlayMsgId = msgId;
    }

    public void setToUserDomain(UserDomain toUserDomain) {
        this.toUserDomain = toUserDomain;
        if (adapter != null) {
            adapter.setToUserInfo(toUserDomain);
        }
    }

    /**
     * Tapping the voice that is playing stops it, resets the id to "-1L" and stops the animation.
     * Tapping any other voice starts playing its attachment path. The start and end callbacks set
     * or reset curPlayMsgId and post the position to uiHandler so the row redraws on the handler's
     * thread.
     */
    public void playVoice(final ChatMsgListAdapter.ChatItemViewHolder holder, final AnimationDrawable anim, final int position) {
        final IMMessage msg = holder.domain;
        if (curPlayMsgId.equals(msg.getUuid())) {// 如果是当前播放的语音 则停止播放
            audioPlayer.stop();
            setCurPlayMsgId("-1L");
            anim.stop();
            Message uimsg = Message.obtain();
            uimsg.what = UI_STOP_VOICE;
            uimsg.obj = position;
            uiHandler.sendMessage(uimsg);
            return;
        }

        // 播放语音
        audioPlayer.play(((AudioAttachment) msg.getAttachment()).getPath(),
                new AudioPlayer2.PlayControlListener() {
                    @Override
                    public void onPlayStart() {
                        setCurPlayMsgId(holder.domain.getUuid());
                        Message uimsg = Message.obtain();
                        uimsg.what = UI_START_VOICE;
                        uimsg.obj = position;
                        uiHandler.sendMessage(uimsg);
                    }

                    @Override
                    public void onPlayEnd() {
                        setCurPlayMsgId("-1L"); // 重置当前播放
                        anim.stop();
                        Message uimsg = Message.obtain();
                        uimsg.what = UI_STOP_VOICE;
                        uimsg.obj = position;
                        uiHandler.sendMessage(uimsg);
                    }
                });
    }

    /**
     * Ignores positions outside the adapter's list. The position is used directly as a list index,
     * and only the removal notice adds the CP offset.
     */
    public void deleteMessage(Integer position) {
        if (adapter == null || adapter.getList() == null) return;

        int size = adapter.getList().size();
        if (size > 0 && position >= 0 && position < size) {
            String msgId = ((IMMessage) adapter.getList().get(position)).getUuid();
            // 如果删除的是当前播放语音消息
            if (curPlayMsgId.equals(msgId)) {
                // 停止当前播放
                audioPlayer.stop();
            }
            // Deletes the message from the SDK's local history before it is removed from the list.
            NIMClient.getService(MsgService.class).
                    deleteChattingHistory((IMMessage) adapter.getList().get(position));
            showToast("删除私信成功");
            // intValue() selects List.remove(int). Passing the Integer itself would call
            // remove(Object), which looks for an equal element instead of removing by index.
            adapter.getList().remove(position.intValue());
            adapter.notifyItemRemoved(hasCpRelation ? position + 1 : position);
        }
    }
}
