package com.evmedor.raha.domain;

import java.io.Serializable;

/**
 * The answer to an invitation sent to a room's fans or members; code is null when the server
 * sent none.
 */
public class CallMemberInvitInfo implements Serializable {

    private Integer code;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }
}
