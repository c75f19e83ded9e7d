/*
 * Serializable pair of strings, filename and expressTag; each is null until set and is returned
 * exactly as stored.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class DefaultExpressDomain implements Serializable {

    private String filename;
    private String expressTag;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getExpressTag() {
        return expressTag;
    }

    public void setExpressTag(String expressTag) {
        this.expressTag = expressTag;
    }
}
