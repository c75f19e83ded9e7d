/*
 * Holds a label id as a boxed Long, so it can be null when unset, together with an English label
 * name string.
 */
package com.evmedor.raha.domain;

public class LabelDomain {
    private Long labelId;
    private String labelNameEn;

    public Long getLabelId() {
        return labelId;
    }

    public String getLabelNameEn() {
        return labelNameEn;
    }

    public void setLabelId(Long labelId) {
        this.labelId = labelId;
    }

    public void setLabelNameEn(String labelNameEn) {
        this.labelNameEn = labelNameEn;
    }
}
