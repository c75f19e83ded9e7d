/*
 * Serializable holder for three int values, mobile, facebook and google, each read and written
 * through a plain getter and setter with no checks; each starts at 0 until set.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class AccountThirdPartStatesBean implements Serializable {

    private int mobile;
    private int facebook;
    private int google;

    public int getMobile() {
        return mobile;
    }

    public void setMobile(int mobile) {
        this.mobile = mobile;
    }

    public int getFacebook() {
        return facebook;
    }

    public void setFacebook(int facebook) {
        this.facebook = facebook;
    }

    public int getGoogle() {
        return google;
    }

    public void setGoogle(int google) {
        this.google = google;
    }
}
