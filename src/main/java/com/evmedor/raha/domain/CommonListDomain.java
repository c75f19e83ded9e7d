/*
 * Same shape as CommonDomain but with a list payload and no toString override.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

public class CommonListDomain<T> implements Serializable {

    private List<T> content;  //返回数据
    private String result;   //返回结果

    public List<T> getContent() {
        return content;
    }

    public String getResult() {
        return result;
    }

    public void setContent(List<T> content) {
        this.content = content;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * True only for a result of exactly "ok"; a null or empty content list can still pass.
     */
    public boolean verifyData() {
        if ("ok".equals(getResult())) return true;
        else return false;
    }
}
