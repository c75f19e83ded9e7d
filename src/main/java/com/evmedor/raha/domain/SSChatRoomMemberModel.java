/*
 * Links a user (ssId) to a chat room (crId) with a role code and a remark, through a no-argument
 * constructor and plain accessors.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

/**
 *  聊天室管理员基本对象
 */
public class SSChatRoomMemberModel implements Serializable {

  private long crId;
  private String remark;
  /**
   * An int, so a member whose role was never set reads as 0, the first code in the note.
   */
  private int role;     //0管理员 1主持人 2普通用户 3游客
  private long ssId;

  public SSChatRoomMemberModel() {
  }

  public long getCrId() {
    return crId;
  }

  public void setCrId(long crId) {
    this.crId = crId;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public int getRole() {
    return role;
  }

  public void setRole(int role) {
    this.role = role;
  }

  public long getSsId() {
    return ssId;
  }

  public void setSsId(long ssId) {
    this.ssId = ssId;
  }


}
