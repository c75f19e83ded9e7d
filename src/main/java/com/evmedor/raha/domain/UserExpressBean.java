/*
 * Serializable holder with no logic for one string, exCover, which is null until set.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class UserExpressBean implements Serializable {

    private String exCover;

    public String getExCover() {
        return exCover;
    }

    public void setExCover(String exCover) {
        this.exCover = exCover;
    }
}
