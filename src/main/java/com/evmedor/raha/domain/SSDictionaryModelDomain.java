/*
 * Holds one dictionary record with an id, add and edit timestamps, a state, an order number, a
 * code and a parent code, a description, two file fields and content. Every field is a boxed type
 * or a String, so any of them can be null until set.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class SSDictionaryModelDomain implements Serializable {

    private Long id;

    /**
     * addDate and editDate are Longs with no unit or range checks, and editDate does not change
     * when other setters run.
     */
    private Long addDate;

    private Long editDate;

    /**
     * Unboxing a null state, as in int s = getState(), throws NullPointerException, so check for
     * null first.
     */
    private Integer state;

    /**
     * Sorting on orderNum with Long.compare on unboxed values fails on null, so null entries must
     * be placed first or last explicitly.
     */
    private Long orderNum;

    private String code;

    private String parentCode;

    private String desc;

    private String file1;

    private String file2;

    private String content;

    public Long getAddDate() {
        return addDate;
    }

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public String getDesc() {
        return desc;
    }

    public Long getEditDate() {
        return editDate;
    }

    public String getFile1() {
        return file1;
    }

    public String getFile2() {
        return file2;
    }

    public Long getId() {
        return id;
    }

    public Long getOrderNum() {
        return orderNum;
    }

    public String getParentCode() {
        return parentCode;
    }

    public Integer getState() {
        return state;
    }

    public void setAddDate(Long addDate) {
        this.addDate = addDate;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEditDate(Long editDate) {
        this.editDate = editDate;
    }

    public void setFile1(String file1) {
        this.file1 = file1;
    }

    public void setFile2(String file2) {
        this.file2 = file2;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOrderNum(Long orderNum) {
        this.orderNum = orderNum;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
