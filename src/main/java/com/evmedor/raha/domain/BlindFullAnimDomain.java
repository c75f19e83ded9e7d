/*
 * Serializable holder of two pairs, each a profile path and a nickname numbered 1 or 2, with every
 * value set and read on its own.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class BlindFullAnimDomain implements Serializable {

    /**
     * The fields are declared 2 before 1, which has no effect, because each accessor is tied to
     * its own numbered field.
     */
    private String proFilePath2;
    private String proFilePath1;
    private String nickname1;
    private String nickname2;

    public String getProFilePath2() {
        return proFilePath2;
    }

    public void setProFilePath2(String proFilePath2) {
        this.proFilePath2 = proFilePath2;
    }

    public String getProFilePath1() {
        return proFilePath1;
    }

    public void setProFilePath1(String proFilePath1) {
        this.proFilePath1 = proFilePath1;
    }

    public String getNickname1() {
        return nickname1;
    }

    public void setNickname1(String nickname1) {
        this.nickname1 = nickname1;
    }

    public String getNickname2() {
        return nickname2;
    }

    public void setNickname2(String nickname2) {
        this.nickname2 = nickname2;
    }
}
