/*
 * Routes requests to open a voice room through one guarded sequence: checks on the current user,
 * login and the room already held, a server lookup of the room, then gates for blocked, closed,
 * full, kicked and password-protected rooms before RaGroupKRoomActivity is started. All state is
 * static and shared: enterState keeps a second entry from starting while one is running,
 * isReloadData tells the room activity whether to reload, and the dialog and timer fields hold the
 * password or kicked-countdown dialog that is open. Entry starts at enterRoom, directly or via
 * joinRoom or enterMyRoom; once a lookup passes, enterRoomWithDomain and then enterRoomById finish
 * it.
 */
package com.evmedor.raha.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.login.RaLoginInputPhoneActivity;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.cache.NimUserCache;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.widget.ToastHelper;
import com.evmedor.raha.widget.ludo.LudoManager;

import org.greenrobot.eventbus.EventBus;

public final class RoomJoinHelper {

    /**
     * The kicked-countdown dialog while it is open, null otherwise; showKickedTimerDialog uses it
     * to refuse a second copy, and the button, the dismiss listener and the timer's finish all
     * clear it.
     */
    private static AlertDialog leftTimerDialog;
    /**
     * Password dialog of the current private-room attempt, kept so its listener can dismiss it;
     * cleared on a correct entry or on cancel.
     */
    private static AlertDialog passwordDialog;
    /**
     * Text view inside the kicked dialog that each countdown tick writes the remaining time to.
     */
    private static TextView countDownText;
    private static RoomCountDownTimer countDownTimer;
    private static EmptyCountDownTimer emptyTimer;
    /**
     * Set by enterRoom before it branches: true when a room is loaded afresh, false when the same
     * room is reopened; it is sent to the room activity and decides whether SessionTimer starts.
     */
    private static boolean isReloadData = false;
    // 0 while idle, 1 while a room is being entered
    private static volatile int enterState = 0;

    /**
     * Last step of an entry: opens the room activity with the id and show type. If the cached
     * domain already has a show type it is used at once; otherwise the room is looked up again and
     * the returned id and show type go into the intent. A null context or empty id ends the
     * attempt with a failure toast.
     */
    private static final void enterRoomById(Context context, String roomId) {
        if (context == null || TextUtils.isEmpty(roomId)) {
            ToastHelper.showShort("进入房间失败");
            DialogHelper.hideLoading();
            enterState = 0;
            return;
        }

        ChatRoomInfoDomain domain = Sheng.getRoomTempCache().getChatRoomInfoDomain();

        if (domain == null || !StringUtils2.isNotEmpty(domain.getShowType())) {
            IChatRoomServiceImpl.getInstance().closeRoom(roomId, new ResultCallback<ChatRoomInfoDomain>() {
                @Override
                public void onSuccess(ChatRoomInfoDomain info) {
                    if (info != null) {
                        if (isReloadData) {
                            SessionTimer.getInstance().start();
                        }
                        Intent intent = new Intent();
                        intent.setClass(context, RaGroupKRoomActivity.class);
                        intent.putExtra("is_reload_data", isReloadData);
                        // In this branch the room id comes from the lookup result, not from the
                        // roomId argument.
                        intent.putExtra("chatroomid", info.getCrId() + "");
                        intent.putExtra("show_type", info.getShowType());
                        DialogHelper.hideLoading();
                        context.startActivity(intent);
                    } else {
                        ToastHelper.showShort("enter room fail");
                        DialogHelper.hideLoading();
                    }
                }

                @Override
                public void onError(Exception e) {
                    ToastHelper.showShort("enter room fail");
                    DialogHelper.hideLoading();
                }
            });
        } else {
            if (isReloadData) {
                SessionTimer.getInstance().start();
            }
            Intent intent = new Intent();
            intent.setClass(context, RaGroupKRoomActivity.class);
            intent.putExtra("is_reload_data", isReloadData);
            intent.putExtra("chatroomid", roomId);
            intent.putExtra("show_type", domain.getShowType());
            DialogHelper.hideLoading();
            context.startActivity(intent);
        }
        // enterState is cleared as soon as the activity start or the lookup has been issued,
        // before any lookup callback runs.
        enterState = 0;
    }

    /**
     * Stops the kicked countdown and drops it, so a later showKickedTimerDialog starts a fresh
     * one.
     */
    private static final void cancelTimer() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }

    /**
     * Countdown for the kicked dialog: each tick shows the remaining time as hh:mm:ss, and the
     * finish closes the dialog.
     */
    private static class RoomCountDownTimer extends CountDownTimer {
        public RoomCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String timeStr = timeFormat(millisUntilFinished);
            if (countDownText != null) {
                countDownText.setText(timeStr);
            }
        }

        /**
         * Splits milliseconds into hours, minutes and seconds, with hours not wrapped at 24. For
         * example 3,725,000 ms is 3725 s, so seconds 5, minutes 62 % 60 = 2, hours 1, shown as
         * 01:02:05.
         */
        private String timeFormat(long cd) {
            long ss = 1000;
            long mi = ss * 60;
            long hh = mi * 60;

            long second = (cd / ss) % 60;
            long minute = ((cd / mi) % 60);
            long hour = cd / hh;

            return String.format("%02d:%02d:%02d", hour, minute, second);
        }

        @Override
        public void onFinish() {
            // The timer clears itself first; the dialog is then dismissed if still showing, and
            // the field is cleared either way.
            cancelTimer();
            if (null != leftTimerDialog && leftTimerDialog.isShowing()) {
                leftTimerDialog.dismiss();
                leftTimerDialog = null;
            } else {
                leftTimerDialog = null;
            }
        }
    }

    /**
     * Looks up the user's own room through fetchHomeData and enters it by its crId when both
     * logins hold, otherwise opens the phone login screen. A null result or an error does nothing,
     * with no toast.
     */
    public static void enterMyRoom(final Context context) {
        // getIsInRoom() must be exactly 1; any other value shows the update_latest_version message
        // and stops.
        if (Sheng.getInstance().getCurrentUser().getIsInRoom() != 1) {
            ToastHelper.showShort(context.getString(R.string.update_latest_version));
            return;
        }
        IChatRoomServiceImpl.getInstance().fetchHomeData(new ResultCallback<ChatRoomInfoDomain>() {
            @Override
            public void onSuccess(ChatRoomInfoDomain chatRoomInfo) {
                if (chatRoomInfo != null) {
                    boolean inLogged = Sheng.getInstance().isLoggedIn() && NimUserCache.isLoggedIn();
                    if (inLogged) {
                        enterRoom(context, chatRoomInfo.getCrId() + "");
                    } else {
                        context.startActivity(new Intent(context, RaLoginInputPhoneActivity.class));
                    }
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });

    }

    /**
     * Entry without a password. Both enterRoom overloads are synchronized on the class, which
     * serializes the start of an attempt, while the async callbacks that finish it run outside the
     * lock.
     */
    public static final synchronized void enterRoom(final Context context, final String roomId) {
        enterRoom(context, roomId, null);
    }

    /** Opens the voice room with that id. */
    public static void joinRoom(Context context, String roomId) {
        enterRoom(context, roomId);
    }

    /** Opens the user's own voice room. */
    public static void joinRoom(Context context) {
        enterMyRoom(context);
    }

    /** The room has been entered: another room may be joined from now on. */
    public static void reset() {
        enterState = 0;
    }

    /**
     * True while the temp cache holds a non-empty room id.
     */
    public static boolean isInRoom() {
        return StringUtils2.isNotEmpty(Sheng.getRoomTempCache().getRoomId());
    }

    /**
     * Caches the looked-up room and its getNeteaseChatId value as the yunxin id, then opens it;
     * caching must come first because enterRoomById reads the domain from the cache. A null domain
     * or empty id aborts and clears enterState.
     */
    private static final void enterRoomWithDomain(final Context context, final String roomId, ChatRoomInfoDomain domain) {
        if (TextUtils.isEmpty(roomId) || domain == null) {
            DialogHelper.hideLoading();
            ToastHelper.showShort("进入房间失败");
            enterState = 0;
            return;
        }
        Sheng.getRoomTempCache().setChatRoomInfoDomain(domain);
        Sheng.getRoomTempCache().setYunxinId(String.valueOf(domain.getNeteaseChatId()));
        enterRoomById(context, roomId);
    }

    /**
     * Guards in order: the user's getIsInRoom flag, an attempt already running, an empty or "0"
     * id, then login on both Sheng and NimUserCache. enterState is set to 1 only after the running
     * check, and each later early exit sets it back to 0.
     */
    public static final synchronized void enterRoom(final Context context, final String roomId, String password) {
        if (Sheng.getInstance().getCurrentUser().getIsInRoom() != 1) {
            ToastHelper.showShort(context.getString(R.string.update_latest_version));
            return;
        }
        if (enterState != 0) {
            ToastHelper.showShort("正在进入房间，请稍后");
            return;
        }
        enterState = 1;
        if (TextUtils.isEmpty(roomId) || "0".equals(roomId)) {
            ToastHelper.showShort("进入房间失败");
            enterState = 0;
            return;
        }
        boolean inLogged = Sheng.getInstance().isLoggedIn() && NimUserCache.isLoggedIn();

        if (!inLogged) {
            context.startActivity(new Intent(context, RaLoginInputPhoneActivity.class));
            enterState = 0;
        } else {
            String channelName = Sheng.getRoomTempCache().getChannelName();
            String currentRoomId = Sheng.getRoomTempCache().getRoomId();

            isReloadData = true;
            // When a room is already held, a different room, or a held channel whose name contains
            // "onesigo", restores the current room through RoomManager before loading; asking for
            // the same room simply reopens it.
            if (StringUtils2.isNotEmpty(currentRoomId)) {
                if (channelName.contains("onesigo") || !roomId.equals(currentRoomId)) {
                    // During an active Ludo game the switch needs confirmation; enterState is
                    // freed as soon as the dialog is shown, and confirming exits the Ludo room,
                    // restores the room and goes straight to doEnterRoom.
                    if (LudoManager.Companion.getInstance().isActive()) {
                        DialogUtils.showConfirmCancelDialog(context, context.getString(R.string.ludoing_join_other_roon), new DialogUtils.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                LudoManager.Companion.getInstance().exitRoom();
                                RoomManager.Companion.getInstance().restoreRoom();
                                doEnterRoom(context, roomId, password);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        enterState = 0;
                        return;
                    }
                    RoomManager.Companion.getInstance().restoreRoom();
                    doEnterRoom(context, roomId, password);
                } else {
                    // Same room again: open it without reloading its data
                    isReloadData = false;
                    enterRoomById(context, roomId);
                }
            } else {
                doEnterRoom(context, roomId, password);
            }

        }

    }

    /**
     * Shows the waiting dialog, fetches the room through closeRoom and applies the entry rules to
     * the result in a fixed order: null result, blocked user, closed room, own room, full room,
     * kick, private room. Every refusal hides the waiting dialog and sets enterState to 0; a
     * passing result goes to enterRoomWithDomain.
     */
    private static final void doEnterRoom(final Context context, final String roomId, final String password) {
        if (TextUtils.isEmpty(roomId)) {
            ToastHelper.showShort("进入房间失败");
            enterState = 0;
            return;
        }
        DialogHelper.showWaitingDialog(context);
        IChatRoomServiceImpl.getInstance().closeRoom(roomId, new ResultCallback<ChatRoomInfoDomain>() {
            @Override
            public void onSuccess(ChatRoomInfoDomain chatRoomInfo) {
                if (chatRoomInfo == null) {
                    DialogHelper.hideLoading();
                    ToastHelper.showShort("进入房间失败");
                    enterState = 0;
                    return;
                }

                if (1 == chatRoomInfo.getBlackUser()) {
                    DialogHelper.hideLoading();
                    ToastHelper.showShort("You're blocked from the room");
                    enterState = 0;
                    return;
                }

                // A room whose state is not 1 is closed to everyone but its owner (matching ssId);
                // the toast names the title when there is one.
                if (chatRoomInfo.getState() != 1 && chatRoomInfo.getSsId() != Sheng.getInstance().getCurrentUser().getSsId()) {
                    DialogHelper.hideLoading();
                    if (TextUtils.isEmpty(chatRoomInfo.getRoomTitle())) {
                        ToastHelper.showShort("该房间已关闭,请去其他房间逛逛吧~");
                    } else {
                        ToastHelper.showShort("房间" + chatRoomInfo.getRoomTitle() + "已关闭,请去其他房间逛逛吧~");
                    }
                    enterState = 0;
                    return;
                }
                // The owner, judged by the saved login ssId, skips the full, kicked and password
                // checks.
                if (AppPreferences.getLoginUserSsId() == chatRoomInfo.getSsId()) {
                    enterRoomWithDomain(context, String.valueOf(chatRoomInfo.getCrId()), chatRoomInfo);
                    return;
                }

                // Only type 0 rooms have a head count limit: an online count at or above
                // getPersonalRoomMaxNum blocks entry when adminType is 0. For example 50 online
                // with a maximum of 50 and adminType 0 is refused.
                if (chatRoomInfo.getType() == 0) {
                    if (chatRoomInfo.getOnlineNum() >= chatRoomInfo.getPersonalRoomMaxNum() && chatRoomInfo.getAdminType() == 0) {
                        DialogHelper.hideLoading();
                        DialogUtils.showMessageDialog(context, context.getString(R.string.room_user_limit));
                        enterState = 0;
                        return;
                    }
                }

                // A positive getIsKickUser value is passed on as the countdown length, and
                // confirming the dialog clears the cached room info. Exceptions from building the
                // dialog are printed and the attempt still ends.
                if (chatRoomInfo.getIsKickUser() > 0) {
                    DialogHelper.hideLoading();
                    try {
                        final ChatRoomInfoDomain finalChatRoomInfo = chatRoomInfo;
                        showKickedTimerDialog(context, new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Sheng.getRoomTempCache().clearRoomInfo();
                            }
                        }, finalChatRoomInfo.getIsKickUser());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    enterState = 0;
                    return;
                }

                // Non-owners of a private room must type the password; the input is run through
                // PasswordEncoder.encode and compared with the stored roomPwd. A wrong entry only
                // shows a toast and frees enterState.
                if (chatRoomInfo.getIsPrivateRoom() == 1 && Sheng.getInstance().getCurrentUser().getSsId() != chatRoomInfo.getSsId()) {
                    DialogHelper.hideLoading();
                    passwordDialog = DialogHelper.showPasswordInputDialog(context, "输入6位房间密码", 0, new DialogHelper.PasswordInputListener() {
                        @Override
                        public void onInputComplete(String text) {
                            if (chatRoomInfo.getRoomPwd().equals(PasswordEncoder.encode(text))) {
                                try {
                                    passwordDialog.dismiss();
                                } catch (Exception e) {
                                }
                                enterRoomWithDomain(context, String.valueOf(chatRoomInfo.getCrId()), chatRoomInfo);
                                passwordDialog = null;
                            } else {
                                ToastHelper.showShort(context.getString(R.string.wrong_password));
                                enterState = 0;
                            }
                        }

                        @Override
                        public void onCancel() {
                            try {
                                passwordDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                passwordDialog = null;
                                enterState = 0;
                            }
                        }
                    });

                    // If no dialog was created its listener will never run, so the attempt is
                    // freed here.
                    if (passwordDialog == null) {
                        enterState = 0;
                    }
                    return;
                } else {
                    enterRoomWithDomain(context, String.valueOf(chatRoomInfo.getCrId()), chatRoomInfo);
                    return;
                }

            }

            @Override
            public void onError(Exception e) {
                DialogHelper.hideLoading();
                ToastHelper.showShort("进入房间失败");
                enterState = 0;
            }
        });
    }

    /**
     * Shows a non-cancelable dialog with the kick reason and a countdown; only the button or the
     * dismissal paths close it. A call while one is showing does nothing, and time is handed to
     * the countdown as its length in milliseconds.
     */
    public static final void showKickedTimerDialog(Context context, final DialogHelper.ConfirmListener listener, int time) throws Exception {
        if (null != leftTimerDialog && leftTimerDialog.isShowing()) {
            return;
        }
        // The dialog is shown first, then its window content is replaced by the custom layout on a
        // transparent background.
        leftTimerDialog = new AlertDialog.Builder(context).show();
        final Window window = leftTimerDialog.getWindow();
        window.setContentView(R.layout.alter_lefttimer_dialog);
        window.setBackgroundDrawable(new ColorDrawable(0));
        leftTimerDialog.setCancelable(false);
        countDownText = ((TextView) window.findViewById(R.id.content));
        TextView reason = window.findViewById(R.id.reason);
        reason.setText(R.string.tips_out);
        Button confirmBtn = window.findViewById(R.id.dialog_button);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftTimerDialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
                leftTimerDialog = null;
            }
        });
        // Any dismissal stops the countdown, so no later tick writes to the closed dialog's text.
        leftTimerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelTimer();
                leftTimerDialog = null;
            }
        });
        startCountDown(time);
    }


    /**
     * Wraps eventCode in a MessageEvent with the fixed code 2027 and posts it on the default
     * EventBus.
     */
    public static void postRoomEvent(int eventCode) {
        MessageEvent event = new MessageEvent(2027);
        event.setEventInt(eventCode);
        EventBus.getDefault().post(event);
    }

    public static boolean isSdkInitialized() {
        return Sheng.getInstance().initialized;
    }


    /**
     * Replaces the countDownTimer field with a new timer ticking every 1000 ms and starts it at
     * once.
     */
    private static final void startCountDown(int secondFuture) {
        countDownTimer = new RoomCountDownTimer(secondFuture, 1000);
        countDownTimer.start();
    }

    /**
     * Cancels emptyTimer if one is set; the field itself is left as it is.
     */
    public static void cancelEmptyTimer() {
        if (null != emptyTimer)
            emptyTimer.cancel();
    }


}
