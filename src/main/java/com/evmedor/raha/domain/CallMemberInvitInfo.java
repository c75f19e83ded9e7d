package com.evmedor.raha.domain;

import java.io.Serializable;

public class CallMemberInvitInfo implements Serializable {

    private int code;
    private int invateFans;
    private int invateMember;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getInvateFans() {
        return invateFans;
    }

    public void setInvateFans(int invateFans) {
        this.invateFans = invateFans;
    }

    public int getInvateMember() {
        return invateMember;
    }

    public void setInvateMember(int invateMember) {
        this.invateMember = invateMember;
    }
}
