/*
 * Serializable result holder with no logic: an icon string, a long bettingCoin and result, a
 * nullable Long configId, and a list of nested Winner entries. Each Winner carries a long ssId, a
 * nickname, a profile path and a long coinWin. Every value is read and written through plain
 * getters and setters.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

public class SlotResultBean implements Serializable {

    private String icon;
    private long bettingCoin;
    private long result;
    /**
     * Serializing the bean works only when the list assigned here is itself Serializable, as
     * ArrayList is. The setter keeps the caller's list itself, not a copy.
     */
    private List<Winner> ranks;
    /**
     * Boxed, so it is null until set. Unboxing that null into a long throws NullPointerException.
     */
    private Long configId;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getBettingCoin() {
        return bettingCoin;
    }

    public void setBettingCoin(long bettingCoin) {
        this.bettingCoin = bettingCoin;
    }

    public long getResult() {
        return result;
    }

    public void setResult(long result) {
        this.result = result;
    }

    public List<Winner> getRanks() {
        return ranks;
    }

    public void setRanks(List<Winner> ranks) {
        this.ranks = ranks;
    }

    public Long getConfigId() {
        return configId;
    }

    public void setConfigId(Long configId) {
        this.configId = configId;
    }

    public static class Winner implements Serializable {
        private long ssId;
        private String nickname;
        private String profilePath;
        private long coinWin;

        public long getSsId() {
            return ssId;
        }

        public void setSsId(long ssId) {
            this.ssId = ssId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getProfilePath() {
            return profilePath;
        }

        public void setProfilePath(String profilePath) {
            this.profilePath = profilePath;
        }

        public long getCoinWin() {
            return coinWin;
        }

        public void setCoinWin(long coinWin) {
            this.coinWin = coinWin;
        }
    }
}
