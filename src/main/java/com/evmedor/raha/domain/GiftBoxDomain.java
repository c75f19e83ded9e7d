/*
 * Mutable holder for one gift-box display. It keeps the image, the reward count and reward URL,
 * the empty-box and open-box image URLs, the sender and receiver positions, a related
 * ChatRoomMsgDomain and a BoxGiftShowListener. No logic runs here: the object only carries these
 * values from whoever fills them to whoever reads them.
 */
package com.evmedor.raha.domain;

import com.evmedor.raha.callback.BoxGiftShowListener;

public class GiftBoxDomain {
    private String imgurl;
    /**
     * The reward count is kept as a String, so any arithmetic on it needs the caller to parse it
     * first.
     */
    private String boxRewardCount;
    private String boxRewardUrl;
    /**
     * Positions are plain ints that default to 0, so an unset position cannot be told apart from
     * position 0.
     */
    private int receiverPos;
    private int senderPos;
    private String mEmptyBoxUrl;
    private String mOpenBoxUrl;
    /**
     * The listener is stored by reference and stays reachable for as long as this object is held.
     */
    private BoxGiftShowListener boxNormalGiftShowListener;
    private ChatRoomMsgDomain mChatRoomMsgDomain;

    public ChatRoomMsgDomain getmChatRoomMsgDomain() {
        return mChatRoomMsgDomain;
    }

    public void setmChatRoomMsgDomain(ChatRoomMsgDomain mChatRoomMsgDomain) {
        this.mChatRoomMsgDomain = mChatRoomMsgDomain;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getBoxRewardCount() {
        return boxRewardCount;
    }

    public void setBoxRewardCount(String boxRewardCount) {
        this.boxRewardCount = boxRewardCount;
    }

    public String getBoxRewardUrl() {
        return boxRewardUrl;
    }

    public void setBoxRewardUrl(String boxRewardUrl) {
        this.boxRewardUrl = boxRewardUrl;
    }

    public int getReceiverPos() {
        return receiverPos;
    }

    public void setReceiverPos(int receiverPos) {
        this.receiverPos = receiverPos;
    }

    public int getSenderPos() {
        return senderPos;
    }

    public void setSenderPos(int senderPos) {
        this.senderPos = senderPos;
    }

    public String getmEmptyBoxUrl() {
        return mEmptyBoxUrl;
    }

    public void setmEmptyBoxUrl(String mEmptyBoxUrl) {
        this.mEmptyBoxUrl = mEmptyBoxUrl;
    }

    public String getmOpenBoxUrl() {
        return mOpenBoxUrl;
    }

    public void setmOpenBoxUrl(String mOpenBoxUrl) {
        this.mOpenBoxUrl = mOpenBoxUrl;
    }

    public BoxGiftShowListener getBoxNormalGiftShowListener() {
        return boxNormalGiftShowListener;
    }

    public void setBoxNormalGiftShowListener(BoxGiftShowListener boxNormalGiftShowListener) {
        this.boxNormalGiftShowListener = boxNormalGiftShowListener;
    }
}
