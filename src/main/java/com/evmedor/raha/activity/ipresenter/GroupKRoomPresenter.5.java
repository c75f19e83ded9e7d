package com.evmedor.raha.activity.ipresenter;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.room.RoomRankingDialog;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.adapter.ChatRoomMsgAdapter2;
import com.evmedor.raha.callback.BoxGiftShowListener;
import com.evmedor.raha.callback.ActionCallback;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomExpenseInfoBean;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.domain.GiftBannerBean;
import com.evmedor.raha.domain.GiftDomain;
import com.evmedor.raha.domain.LotteryRecordDomain;
import com.evmedor.raha.domain.HbGrabDomain;
import com.evmedor.raha.domain.MsgTextDomian;
import com.evmedor.raha.domain.PKInfoBean;
import com.evmedor.raha.service.ChatRoomListener;
import com.evmedor.raha.service.callback.ChatRoomView;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.service.impl.RedPacketService;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.PasswordEncoder;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.widget.RippleViewLayout;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class GroupKRoomPresenter extends BasePresenter implements BoxGiftShowListener {


    public String roomId;
    public ChatRoomInfoDomain roomInfo;
    public List<ChatRoomMsgDomain> msgList;
    private ChatRoomMsgAdapter2 micAdapter;

    public Queue<LotteryRecordDomain>messageQueue=new LinkedList<>();
    public Queue<GiftBannerBean>giftBannerQueue=new LinkedList<>();//礼物动效消息队列
    public Queue<HbGrabDomain>giftQueue=new LinkedList<>();//豪华入场
    public Queue<MsgTextDomian>textMsgQueue=new LinkedList<>();//文本消息队列
    public Queue<ChatRoomMsgDomain>chatMsgQueue=new LinkedList<>();
    private boolean activityBusy = false;

    private boolean giftBusy;
    private boolean isFirstLoad;

    private AlertDialog loadingDialog = null;
    private ImageView badgeView;
    private RoomRankingDialog charmRankDialog;
    private ChatRoomListener roomService;
    private ChatRoomView roomView;
    private ChatRoomInfo chatRoomInfo;
    private boolean isRoomLoaded;
    private boolean carEnterPending=false;
    private boolean autoAgreeMic;
    public boolean isOnMic;


    //------聊天相关--------
    public ChatRoomMessaePresenter messagePresenter;
    private AlertDialog alertDialog;
    private PKInfoBean pkInfo;

    public void refreshRoomState(final boolean showDialog) {
        IChatRoomServiceImpl.getInstance().closeRoom(roomId, new ResultCallback<ChatRoomInfoDomain>() {
            @Override
            public void onSuccess(ChatRoomInfoDomain r) {

                if (null == r) {
                    return;
                }
                if (roomInfo != null) {
                    String showType = roomInfo.getShowType();
                    String showType2 = r.getShowType();
                    if (StringUtils2.isNotEmpty(showType) && StringUtils2.isNotEmpty(showType2) && !showType.equals(showType2) && (showType2.equals("common") || showType2.equals("topic") || showType2.equals("audio_anime")||showType2.equals("group"))) {
                        try {
                            ((RaGroupKRoomActivity) activity).switchRoom(r.getCrId());
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                //旧的自由麦状态
                int old_free_microphone = -1;
                try {
                    old_free_microphone = Sheng.getRoomTempCache().getChatRoomInfoDomain().getFreeMicrophone();
                } catch (Exception e) {
                }

                roomView.setActivityModel(r);
                int oldFreestein = old_free_microphone;
                if (roomInfo != null) {
                    //旧的自由麦状态
                    oldFreestein = roomInfo.getFreeMicrophone();
                }

                if (-1 != oldFreestein) {
                    if (oldFreestein != r.getFreeMicrophone()) {
                        if (r.getFreeMicrophone() == 0) {//自由麦关闭
                            refreshRoomLayout();
                        } else if (1 == r.getFreeMicrophone()) {//自由麦打开
                            refreshRoomLayout();
                        }
                    }
                }
                roomInfo = r;
                roomView.onRoomInfoLoaded(roomInfo, 0);
                Sheng.getRoomTempCache().setChatRoomInfoDomain(roomInfo);
                Sheng.getRoomTempCache().setYunxinId(String.valueOf(roomInfo.getNeteaseChatId()));

                //判断房间是否开启
                if (r.getState() != 1 && roomInfo.getSsId() != Sheng.getInstance().getCurrentUser().getSsId()) {
                    //房间关闭了,房主以外的不可以进房间
                    roomView.clearInput();
                    //房间名称
                    if (TextUtils.isEmpty(r.getRoomTitle())) {
                        showToast("该房间已关闭,请去其他房间逛逛吧~");
                    } else {
                        showToast("房间" + r.getRoomTitle() + "已关闭,请去其他房间逛逛吧~");
                    }

                    return;
                } else {
                    //房间存在且开启的情况,需要判断是否被踢
                    if (r != null && r.getIsKickUser() <= 0 && showDialog) {
                        if (r != null && r.getIsPrivateRoom() == 1 && carEnterPending&&Sheng.getInstance().getCurrentUser().getSsId() != roomInfo.getSsId()) {
                            //显示输入密码的弹框
                            loadingDialog = DialogHelper.showPasswordInputDialog(activity, "输入6位房间密码", 0, new DialogHelper.PasswordInputListener() {
                                @Override
                                public void onCancel4() {
                                    ((RaGroupKRoomActivity) activity).leaveRoom();
                                }

                                @Override
                                public void onInputComplete(String content) {
                                    if (r.getRoomPwd().equals(PasswordEncoder.encode(content))) {
                                        loadingDialog.dismiss();
                                        if (roomInfo.getStreamPushUrl() != null && roomInfo.getStreamPushUrl().equals("1")&&!getRoomInfo().getShowType().equals("audio_anime")) {
                                            joinRoom();
                                        }
                                        messagePresenter.openChat(String.valueOf(r.getNeteaseChatId()),carEnterPending);
                                        if (!carEnterPending) {
                                            refreshRoomLayout();
                                        }
                                    } else {
                                        showToast(activity.getString(R.string.wrong_password));
                                    }
                                }

                            });
                        } else {
                            if (carEnterPending){
                                if (roomInfo!=null&&roomInfo.getStreamPushUrl() != null && roomInfo.getStreamPushUrl().equals("1")) {
                                    joinRoom();
                                }
                            }else {
                                refreshRoomLayout();
                            }
                            messagePresenter.openChat(String.valueOf(r.getNeteaseChatId()),carEnterPending);
                        }
                    } else if (r != null && r.getIsKickUser() > 0) {
                        if (r != null && r.getIsPrivateRoom() == 1) {
                            //显示输入密码的弹框
                            loadingDialog = DialogHelper.showPasswordInputDialog(activity, "输入6位房间密码", 0, new DialogHelper.PasswordInputListener() {
                                @Override
                                public void onCancel4() {
                                    loadingDialog.dismiss();
                                }

                                @Override
                                public void onInputComplete(String content) {
                                    loadingDialog.dismiss();
                                    if (r.getRoomPwd().equals(PasswordEncoder.encode(content))) {
                                        giftCount = r.getIsKickUser();
                                        showKickedDialog(new DialogHelper.ConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                ((RaGroupKRoomActivity) activity).leaveRoom();
                                                Sheng.getRoomTempCache().clear();

                                            }
                                        });
                                    } else {
                                        showToast(activity.getString(R.string.wrong_password));
                                    }
                                }

                            });
                        } else {
                            giftCount = r.getIsKickUser();
                            showKickedDialog(new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    ((RaGroupKRoomActivity) activity).leaveRoom();
                                    Sheng.getRoomTempCache().clear();

                                }
                            });
                        }


                    }

                }
            }

            @Override
            public void onError(Exception e) {
            }
        });

    }

    private int giftCount = 0;

    @Override
    public void onGiftReceived(GiftDomain giftDomain) {
        chatMsgQueue.add(giftDomain.getGiftBoxDomain().getmChatRoomMsgDomain());
        showNextBoxReward();
    }
    public void fetchRoomInfo2() {
        IChatRoomServiceImpl.getInstance().closeRoom(roomId, new ResultCallback<ChatRoomInfoDomain>() {
            @Override
            public void onSuccess(ChatRoomInfoDomain r) {
                if (null != r) {

                    Sheng.getRoomTempCache().setChatRoomInfoDomain(r);
                    roomInfo = r;
                    if (r.isMuted()) {
                        messagePresenter.showTip("Admin has closed the comment area. Only room owner and admins can text", 0);
                        messagePresenter.disableInput();
                    } else {
                        messagePresenter.showTip("Admin has opened the comment area", 0);
                    }

                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }
    public void fetchUserInfo(final String account, long ssId) {

        RedPacketService.getInstance().deleteRedPacket(ssId, new HbRainStartCallback(this, account, ssId));
    }


    public void fetchWealthRank(int userType) {
        IChatRoomServiceImpl.getInstance().getExpenseByUser(roomId, userType, new ResultCallback<List<ChatRoomExpenseInfoBean>>() {
            @Override
            public void onSuccess(List<ChatRoomExpenseInfoBean> r) {
                if (charmRankDialog != null && charmRankDialog.isShowing()) {
                    charmRankDialog.setWealthList(r);
                }
            }

            @Override
            public void onError(Exception e) {
                if (charmRankDialog != null && charmRankDialog.isShowing()) {
                    charmRankDialog.setWealthList(null);
                }
            }
        });
    }

    public void playNextGiftBanner() {
        if (giftBusy) return;
        if (giftBannerQueue.size() > 0) {
            synchronized (this) {
                if (giftBusy) return;
                giftBusy = true;
            }
            final GiftBannerBean giftBanner = giftBannerQueue.poll();
            ImageLoader.getInstance().loadBitmapCallbackCopy(activity, giftBanner.getGiftUrl(), 0, new ImageLoader.BitmapCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    showGiftBanner(giftBanner, bitmap);
                }

                @Override
                public void onError() {
                }
            });
        }
    }




    class PkCountDownTimer2 extends CountDownTimer {
        public PkCountDownTimer2(long millisInFuture) {
            super(millisInFuture, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (pkInfo != null && pkInfo.getState() == 2) {
                return;
            }
            getRoomView().resetPkMini();
            pkInfo = null;
        }
    }

    public void leaveMeetingMic(int position, final String password, final ActionCallback action) {
        if (position < 0) return;
        IChatRoomServiceImpl.getInstance().setRoomPassword(roomId, position, password, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long r) {
                if (r != null && r == 1) {
                    action.onAction();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    public void setGiftBusy(boolean b) {
        giftBusy = b;
    }

    public void setActivityBusy(boolean b) {
        activityBusy = b;
    }

    public void playNextActivity() {
        if (activityBusy) return;
        if (giftQueue.size() > 0) {
            synchronized (this) {
                if (activityBusy) return;
                activityBusy = true;
            }
            HbGrabDomain bannerData = giftQueue.poll();
            roomView.showEnterRoom(bannerData);
        }

    }

    public void onEmptyMicClick(int position) {
        requestOnSeat(position, null);
    }

    public void leaveMicSeat(int position) {
        RippleViewLayout micViewAt = getRoomView().getRippleAt(position - 1);
        if (micViewAt != null) {
            final ChatRoomMicPhoneDomain micPhone = micViewAt.getChatRoomMicPhoneDomain();
            if (micPhone != null && micPhone.getSsId() > 0) {
                leaveMicCommon(position, Sheng.getInstance().getCurrentUserLoginKey(),  new ActionCallback() {
                    @Override
                    public void onAction() {
                        roomService.onMemberBlocked(chatRoomInfo, micPhone.getAccId(), position);
                        toggleMicLock(position);
                    }
                });
            } else {
                toggleMicLock(position);
            }
        }
    }

    public void applyHostSeat(final ActionCallback action) {
        IChatRoomServiceImpl.getInstance().unsubscribeRoom(roomId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long r) {
                if (r != null && r == 1) {
                    isOnMic = true;
                    action.onAction();
                } else if (r != null && r == 4) {
                    showToast("主持位已有人");
                } else {
                    showToast("上麦失败");
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });

    }

    public void kickUser(long ssId, long microPhoneSsid, final String accId, final int position, final Handler replyHandler) {
        IChatRoomServiceImpl.getInstance().enterRoom((int) ssId, roomId, microPhoneSsid, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                if (result != null && result == 1) {
                    NIMClient.getService(ChatRoomService.class).kickMember(chatRoomInfo.getRoomId(), accId, null);
                    roomService.onMemberMuted(chatRoomInfo, accId, position);
                    if (replyHandler != null) {
                        replyHandler.sendEmptyMessage(1);
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
        int position1 = findMicrophoneId(ssId);
        if (position1 >= 0) {
            leaveMicCommon(position, Sheng.getInstance().getCurrentUserLoginKey(),  new ActionCallback() {
                @Override
                public void onAction() {

                }
            });
        }
    }
    public void sendBroadcastMsg() {
        messagePresenter.setInputMode(9, 1);
    }

}
