/*
 * Declares the callbacks through which the chat room logic hands results to the screen that shows
 * them. Messages, banners, gifts, seats, counts, follow state and loading state each arrive
 * through their own method, with the data passed as the argument. Four getters work the other way
 * and hand back widgets and views, so the caller can drive them directly. The interface sets no
 * order of calls and says nothing about threads; that is left to the implementation.
 */
package com.evmedor.raha.service.callback;

import android.graphics.Bitmap;
import android.view.View;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.evmedor.raha.activity.ipresenter.RoomBaseView;
import com.evmedor.raha.callback.ActionCallback;
import com.evmedor.raha.domain.BannerDomain;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.domain.GiftBannerBean;
import com.evmedor.raha.domain.HbGrabDomain;
import com.evmedor.raha.domain.LotteryRecordDomain;
import com.evmedor.raha.domain.MsgTextDomian;
import com.evmedor.raha.domain.MusicModelDomain;
import com.evmedor.raha.domain.OpenVipMessageBean;
import com.evmedor.raha.domain.SSResSwitchInfoDomain;
import com.evmedor.raha.widget.BoxRewardComboView;
import com.evmedor.raha.widget.GiftComboButtonView;

import java.util.List;

public interface ChatRoomView {
    void setSendEnabled(boolean sendEnabled);

    void onRocketIconChanged(String newIconUrl);

    void showTextMessage(MsgTextDomian msgTextLocal);

    void onRoomDuration(long poolTime);

    void setFollowState(boolean favorite, int ssResLian);

    void addChatMessage(ChatRoomMsgDomain textMsg);

    void showOpenVipMessage(OpenVipMessageBean openVipMessage);

    void setLoading(boolean show);

    /**
     * The getters from here on are the only members that return something. They expose live
     * widgets rather than data, so the caller and the implementing screen share the same widget
     * objects.
     */
    BoxRewardComboView getBoxRewardView();

    GiftComboButtonView getComboButton();

    RoomBaseView getRoomUI();

    View getSecondView();

    void showGiftBanner(GiftBannerBean giftBannerBean, Bitmap bitmap);

    void showEnterRoom(HbGrabDomain hbGrabDomain);

    /**
     * An ActionCallback comes with the count, so the implementer can answer back to the caller
     * once it has handled the combo.
     */
    void onComboGift(int count, ActionCallback actionCallback);

    void setSwitchInfo(List<SSResSwitchInfoDomain> resSwitchInfoDomains);

    void onRoomInfoLoaded(ChatRoomInfoDomain roomInfo, int ssResLian);

    void stopRtcEngine();

    void playMusic(MusicModelDomain musicModelDomain, int position);

    void showNotice(String noticeUrl);

    void setUserSeat(LotteryRecordDomain data);

    void clearInput();

    void onGiftReceived(int count, String url);

    void setOnlineCount(int onlineCount);

    void onChatRoomInfo(ChatRoomInfo chatRoomInfo);

    void showHeadWearDialog(String nickName, long ssId, String profilePath);

    void hideLoading();

    void setActivityModel(ChatRoomInfoDomain roomInfo);

    void setRoomBannerView(List<BannerDomain> bannerDomainList);
}
