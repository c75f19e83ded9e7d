/*
 * Holds one comment entry: the commenter's ssId, nickNameCut, profilePath, the comment text in
 * info and its commentId, with no logic.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class SSGraphicCommentModel implements Serializable {

    private long ssId;
    private String nickNameCut;
    private String profilePath;
    private String info;
    /**
     * commentId and ssId are primitive longs, so an unset id reads as 0 rather than null.
     */
    private long commentId;

    public long getSsId() {
        return ssId;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }

    public String getNickNameCut() {
        return nickNameCut;
    }

    public void setNickNameCut(String nickNameCut) {
        this.nickNameCut = nickNameCut;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public String getProfilePath() {
        return profilePath;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
