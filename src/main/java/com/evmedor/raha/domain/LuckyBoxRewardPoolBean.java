/*
 * Holds two string amounts and two lists of the same nested RewardBean type; each list is stored
 * and returned by reference and stays null until set.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

public class LuckyBoxRewardPoolBean implements Serializable {

    /**
     * jackpot and lotteryPool are Strings, so numeric use needs parsing, and Long.parseLong throws
     * NumberFormatException on non-numeric text.
     */
    private String jackpot;
    private String lotteryPool;
    private List<RewardBean> timeList;
    private List<RewardBean> lotteryAwardUsers;

    public String getJackpot() {
        return jackpot;
    }

    public void setJackpot(String jackpot) {
        this.jackpot = jackpot;
    }

    public String getLotteryPool() {
        return lotteryPool;
    }

    public void setLotteryPool(String lotteryPool) {
        this.lotteryPool = lotteryPool;
    }

    public List<RewardBean> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<RewardBean> timeList) {
        this.timeList = timeList;
    }

    public List<RewardBean> getLotteryAwardUsers() {
        return lotteryAwardUsers;
    }

    public void setLotteryAwardUsers(List<RewardBean> lotteryAwardUsers) {
        this.lotteryAwardUsers = lotteryAwardUsers;
    }

    /**
     * Static nested and serializable on its own; diamond and coin are separate long amounts, and
     * neither is converted into the other.
     */
    public static class RewardBean implements Serializable {
        private String nickname;
        private long diamond;
        private long coin;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public long getDiamond() {
            return diamond;
        }

        public void setDiamond(long diamond) {
            this.diamond = diamond;
        }

        public long getCoin() {
            return coin;
        }

        public void setCoin(long coin) {
            this.coin = coin;
        }
    }
}
