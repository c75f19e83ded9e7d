/*
 * Mutable serializable holder that pairs a crId with a role, with one getter and one setter per
 * field.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class ChatRoomMemberDomain implements Serializable {

    private long crId;
    /**
     * Role is boxed, so it stays null until set; unboxing a null result into an int throws
     * NullPointerException.
     */
    private Integer role;

    public long getCrId() {
        return crId;
    }

    public void setCrId(long crId) {
        this.crId = crId;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }
}
