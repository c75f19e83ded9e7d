/*
 * Represents a user label with an id, two name fields, a picture, an order number and a checked
 * flag, and can nest further labels of the same type in signTaskList.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 标签模型
 */
public class RuUserLabelModel implements Serializable {

  /**
   * labelId and orderNum are boxed Longs, so they may be null. Unboxing a null one into a long
   * throws NullPointerException.
   */
  private Long labelId;

  private String labelName1;

  private String labelName2;

  private String labelPic;

  private Long orderNum;

  private int existChecked;

  private List<RuUserLabelModel> signTaskList;

  public Long getLabelId() {
    return labelId;
  }

  public void setLabelId(Long labelId) {
    this.labelId = labelId;
  }

  public String getLabelName1() {
    return labelName1;
  }

  public void setLabelName1(String labelName1) {
    this.labelName1 = labelName1;
  }

  public String getLabelName2() {
    return labelName2;
  }

  public void setLabelName2(String labelName2) {
    this.labelName2 = labelName2;
  }

  public String getLabelPic() {
    return labelPic;
  }

  public void setLabelPic(String labelPic) {
    this.labelPic = labelPic;
  }

  public Long getOrderNum() {
    return orderNum;
  }

  public void setOrderNum(Long orderNum) {
    this.orderNum = orderNum;
  }

  public List<RuUserLabelModel> getSignTaskList() {
    return signTaskList;
  }

  public void setSignTaskList(List<RuUserLabelModel> signTaskList) {
    this.signTaskList = signTaskList;
  }

  public int getExistChecked() {
    return existChecked;
  }

  public void setExistChecked(int existChecked) {
    this.existChecked = existChecked;
  }

  /**
   * True only when existChecked is exactly 1; 0, 2 or any other value gives false. The result is a
   * boxed Boolean that is never null.
   */
  public Boolean isChecked() {
    return existChecked == 1;
  }

}
