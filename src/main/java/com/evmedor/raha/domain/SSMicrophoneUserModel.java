/*
 * Carries a list of ChatRoomMicPhoneDomain entries together with random and checkSum strings and
 * two count limits; it only stores these values.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

public class SSMicrophoneUserModel implements Serializable {

    private List<ChatRoomMicPhoneDomain> userInfos;
    /**
     * random and checkSum are kept as they are set; nothing in this class computes them or
     * compares them against userInfos.
     */
    private String random;
    private String checkSum;
    /**
     * Neither limit is enforced against the size of userInfos here, and both default to 0 when
     * unset.
     */
    private int microphoneCountLimit;
    private int seatCountLimit;

    public List<ChatRoomMicPhoneDomain> getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(List<ChatRoomMicPhoneDomain> userInfos) {
        this.userInfos = userInfos;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public int getMicrophoneCountLimit() {
        return microphoneCountLimit;
    }

    public void setMicrophoneCountLimit(int microphoneCountLimit) {
        this.microphoneCountLimit = microphoneCountLimit;
    }

    public int getSeatCountLimit() {
        return seatCountLimit;
    }

    public void setSeatCountLimit(int seatCountLimit) {
        this.seatCountLimit = seatCountLimit;
    }
}
