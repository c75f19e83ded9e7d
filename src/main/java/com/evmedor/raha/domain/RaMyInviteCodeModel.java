/*
 * Serializable holder for one invite code entry: the code, its type and state, the owner's ssId,
 * username and nickname, and the add and expiry dates kept as Strings.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class RaMyInviteCodeModel implements Serializable{

    private String username;
    /**
     * type and state are plain ints with no values defined here; both read 0 until set.
     */
    private int type;
    private long ssId;
    private String code;
    private int state;
    /**
     * addDate and expiryDate are Strings stored in whatever format they arrive in, so comparing
     * them with compareTo is textual, not by time, and nothing here checks expiry.
     */
    private String addDate;
    private String nickname;
    private String expiryDate;

    public String getAddDate() {
        return addDate;
    }

    public String getCode() {
        return code;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getNickname() {
        return nickname;
    }

    public long getSsId() {
        return ssId;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
