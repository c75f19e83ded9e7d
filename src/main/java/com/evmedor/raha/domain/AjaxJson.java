/*
 * Serializable holder of one success flag, false until setSuccess changes it.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class AjaxJson implements Serializable {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
