package com.evmedor.raha.domain;

import java.io.Serializable;

public class SSGraphicCommentModel implements Serializable {

    private long ssId;
    private int nickNameCut;
    private long commentId;

    public long getSsId() {
        return ssId;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }

    public int getNickNameCut() {
        return nickNameCut;
    }

    public void setNickNameCut(int nickNameCut) {
        this.nickNameCut = nickNameCut;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }
}
