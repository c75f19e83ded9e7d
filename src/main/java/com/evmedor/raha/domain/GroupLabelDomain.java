/*
 * Holds one label as a String id plus two separately stored name strings, each read and written
 * directly; because labelId is a String, ids compare correctly with equals, not ==.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class GroupLabelDomain implements Serializable {

    private String labelNameArab;
    private String labelId;
    private String labelNameEn;

    public String getLabelNameArab() {
        return labelNameArab;
    }

    public void setLabelNameArab(String labelNameArab) {
        this.labelNameArab = labelNameArab;
    }

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public String getLabelNameEn() {
        return labelNameEn;
    }

    public void setLabelNameEn(String labelNameEn) {
        this.labelNameEn = labelNameEn;
    }
}
