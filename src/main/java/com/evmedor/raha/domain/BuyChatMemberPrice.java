/*
 * Serializable holder of two count-and-price pairs, each count an int and each price a long.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class BuyChatMemberPrice implements Serializable {

    /**
     * Prices are longs and counts are ints, and this class multiplies nothing, so the caller must
     * work out any total price.
     */
    private long buyUserJoinRoomNumPrice;
    private int buyUserJoinRoomNum;
    private long buyRoomMemberNumPrice;
    /**
     * All four values start at 0, and the setters accept any value, including negatives.
     */
    private int buyRoomMemberNum;

    public long getBuyUserJoinRoomNumPrice() {
        return buyUserJoinRoomNumPrice;
    }

    public void setBuyUserJoinRoomNumPrice(long buyUserJoinRoomNumPrice) {
        this.buyUserJoinRoomNumPrice = buyUserJoinRoomNumPrice;
    }

    public int getBuyUserJoinRoomNum() {
        return buyUserJoinRoomNum;
    }

    public void setBuyUserJoinRoomNum(int buyUserJoinRoomNum) {
        this.buyUserJoinRoomNum = buyUserJoinRoomNum;
    }

    public long getBuyRoomMemberNumPrice() {
        return buyRoomMemberNumPrice;
    }

    public void setBuyRoomMemberNumPrice(long buyRoomMemberNumPrice) {
        this.buyRoomMemberNumPrice = buyRoomMemberNumPrice;
    }

    public int getBuyRoomMemberNum() {
        return buyRoomMemberNum;
    }

    public void setBuyRoomMemberNum(int buyRoomMemberNum) {
        this.buyRoomMemberNum = buyRoomMemberNum;
    }
}
