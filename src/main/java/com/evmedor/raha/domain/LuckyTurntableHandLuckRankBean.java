/*
 * Holds two lists of the same DataBean type, where each entry carries display data, a total held
 * as text, and its own list of GiftBean items. The nesting goes two levels deep, with GiftBean
 * declared static inside DataBean. Every list is stored by reference and stays null until set.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

public class LuckyTurntableHandLuckRankBean implements Serializable {

    /**
     * yesterdayList and todayList are separate lists; nothing here sorts them or links one to the
     * other.
     */
    private List<DataBean> yesterdayList;
    private List<DataBean> todayList;

    public List<DataBean> getYesterdayList() {
        return yesterdayList;
    }

    public void setYesterdayList(List<DataBean> yesterdayList) {
        this.yesterdayList = yesterdayList;
    }

    public List<DataBean> getTodayList() {
        return todayList;
    }

    public void setTodayList(List<DataBean> todayList) {
        this.todayList = todayList;
    }

    public static class DataBean implements Serializable {
        private String profilePath;
        private String nickname;
        /**
         * A String, so comparing two entries as text puts "9" after "10"; sorting by value needs
         * parsing first.
         */
        private String sumPrice;
        private String vipIcoUrl;
        private List<DataBean.GiftBean> list;

        public String getProfilePath() {
            return profilePath;
        }

        public void setProfilePath(String profilePath) {
            this.profilePath = profilePath;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSumPrice() {
            return sumPrice;
        }

        public void setSumPrice(String sumPrice) {
            this.sumPrice = sumPrice;
        }

        public String getVipIcoUrl() {
            return vipIcoUrl;
        }

        public void setVipIcoUrl(String vipIcoUrl) {
            this.vipIcoUrl = vipIcoUrl;
        }

        public List<DataBean.GiftBean> getList() {
            return list;
        }

        public void setList(List<DataBean.GiftBean> list) {
            this.list = list;
        }

        /**
         * Static, so a GiftBean can be created without a DataBean; giftNum is an int count that
         * this class does not limit.
         */
        public static class GiftBean implements Serializable {
            private String prizeIcon;
            private int giftNum;

            public String getPrizeIcon() {
                return prizeIcon;
            }

            public void setPrizeIcon(String prizeIcon) {
                this.prizeIcon = prizeIcon;
            }

            public int getGiftNum() {
                return giftNum;
            }

            public void setGiftNum(int giftNum) {
                this.giftNum = giftNum;
            }
        }
    }
}
