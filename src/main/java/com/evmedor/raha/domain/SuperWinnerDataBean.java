/*
 * Serializable holder with no logic for one user's figures and four winner lists. The top-level
 * fields are profile and grade icon strings, long money and coin, the int values gradePower,
 * power, win and play, and winProbability kept as a String. superWinner, luckyWinner, crIdWinner
 * and recentWinner all hold the same nested DataBean type. Each DataBean has an int crId and ssId,
 * room and profile strings, and a long money.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

public class SuperWinnerDataBean implements Serializable {

    private String profilePath;
    private String gradeIcoUrl;
    /**
     * money and coin are separate long values; nothing in this class ties one to the other.
     */
    private long money;
    private long coin;
    /**
     * All four lists are plain references. A list that was never set is null, not empty, so
     * callers must check it before iterating. Serializing requires the assigned list
     * implementations to be Serializable.
     */
    private List<DataBean> superWinner;
    private List<DataBean> luckyWinner;
    private List<DataBean> crIdWinner;
    private List<DataBean> recentWinner;
    private String gradeIcoUrlNext;
    private String nickname;
    /**
     * These int fields default to 0 when never set, so an absent value and a real zero look alike.
     */
    private int gradePower;
    private int power;
    private int win;
    private int play;
    /**
     * Kept as text rather than a number, so no arithmetic or range check happens here; whatever
     * string is set is returned unchanged.
     */
    private String winProbability;

    public String getProfilePath() {
        return profilePath;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    public String getGradeIcoUrl() {
        return gradeIcoUrl;
    }

    public void setGradeIcoUrl(String gradeIcoUrl) {
        this.gradeIcoUrl = gradeIcoUrl;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public List<DataBean> getSuperWinner() {
        return superWinner;
    }

    public void setSuperWinner(List<DataBean> superWinner) {
        this.superWinner = superWinner;
    }

    public List<DataBean> getLuckyWinner() {
        return luckyWinner;
    }

    public void setLuckyWinner(List<DataBean> luckyWinner) {
        this.luckyWinner = luckyWinner;
    }

    public List<DataBean> getCrIdWinner() {
        return crIdWinner;
    }

    public void setCrIdWinner(List<DataBean> crIdWinner) {
        this.crIdWinner = crIdWinner;
    }

    public List<DataBean> getRecentWinner() {
        return recentWinner;
    }

    public void setRecentWinner(List<DataBean> recentWinner) {
        this.recentWinner = recentWinner;
    }

    public String getGradeIcoUrlNext() {
        return gradeIcoUrlNext;
    }

    public void setGradeIcoUrlNext(String gradeIcoUrlNext) {
        this.gradeIcoUrlNext = gradeIcoUrlNext;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGradePower() {
        return gradePower;
    }

    public void setGradePower(int gradePower) {
        this.gradePower = gradePower;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getWin() {
        return win;
    }

    public void setWin(int win) {
        this.win = win;
    }

    public int getPlay() {
        return play;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public String getWinProbability() {
        return winProbability;
    }

    public void setWinProbability(String winProbability) {
        this.winProbability = winProbability;
    }

    /**
     * Static nested, so it can be built and serialized without an outer instance. It is the
     * element type shared by all four winner lists.
     */
    public static class DataBean implements Serializable {
        /**
         * crId and ssId are ints here while money is a long, so values beyond the int range cannot
         * be stored in these two fields.
         */
        private int crId;
        private int ssId;
        private String roomIcon;
        private String profilePath;
        private String roomTitle;
        private String nickname;
        private long money;

        public int getCrId() {
            return crId;
        }

        public void setCrId(int crId) {
            this.crId = crId;
        }

        public int getSsId() {
            return ssId;
        }

        public void setSsId(int ssId) {
            this.ssId = ssId;
        }

        public String getRoomIcon() {
            return roomIcon;
        }

        public void setRoomIcon(String roomIcon) {
            this.roomIcon = roomIcon;
        }

        public String getProfilePath() {
            return profilePath;
        }

        public void setProfilePath(String profilePath) {
            this.profilePath = profilePath;
        }

        public String getRoomTitle() {
            return roomTitle;
        }

        public void setRoomTitle(String roomTitle) {
            this.roomTitle = roomTitle;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public long getMoney() {
            return money;
        }

        public void setMoney(long money) {
            this.money = money;
        }
    }
}
