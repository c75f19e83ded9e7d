/*
 * Records one roulette bet: who bet on whom (fromSsId, toSsId), in which room, two coin amounts, a
 * ratio, a state code, a picture path and a uuId string.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class RouletteBettingRecordBean implements Serializable {
    /**
     * coin and betCoin are both long and are set independently; no code here relates one to the
     * other.
     */
    private long coin;
    private long betCoin;
    private long crId;
    private long fromSsId;
    private String profilePath;
    /**
     * A double, so multiplying it by a long coin value yields a double. Round or cast explicitly
     * when a whole coin count is needed; for example, 100 * 1.5 gives 150.0.
     */
    private double proportion;
    private int state;
    private long toSsId;
    private String uuId;

    public long getBetCoin() {
        return betCoin;
    }

    public long getCoin() {
        return coin;
    }

    public long getCrId() {
        return crId;
    }

    public long getFromSsId() {
        return fromSsId;
    }

    public String getProfilePath() {
        return profilePath;
    }

    public double getProportion() {
        return proportion;
    }

    public int getState() {
        return state;
    }

    public long getToSsId() {
        return toSsId;
    }

    public String getUuId() {
        return uuId;
    }

    public void setBetCoin(long betCoin) {
        this.betCoin = betCoin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public void setCrId(long crId) {
        this.crId = crId;
    }

    public void setFromSsId(long fromSsId) {
        this.fromSsId = fromSsId;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    public void setProportion(double proportion) {
        this.proportion = proportion;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setToSsId(long toSsId) {
        this.toSsId = toSsId;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }
}
