/*
 * Wraps a typed response payload with a result string, and verifyData reports success only when
 * that string is exactly "ok".
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class CommonDomain<T> implements Serializable {

    private T content;    //返回数据
    private String result;    //返回结果

    public T getContent() {
        return content;
    }

    public String getResult() {
        return result;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "CommonDomain{" +
                "content=" + content +
                ", result='" + result + '\'' +
                '}';
    }

    /**
     * equals is called on the literal, so a null result gives false rather than an exception; the
     * match is case-sensitive ("OK" fails), and content is never examined.
     */
    public boolean verifyData() {
        if ("ok".equals(getResult())) return true;
        else return false;
    }
}
