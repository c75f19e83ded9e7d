/*
 * Sends an account and an info string as a CustomAttachment built with 6, stored under the keys
 * held in KEY_ACCOUNT and KEY_INFO. packData and parseData share those constants, so renaming a
 * key changes both directions at once.
 */
package com.evmedor.raha.im.domain;

import com.alibaba.fastjson.JSONObject;

public class SpeakInfoAttachment extends CustomAttachment {

    private final String KEY_ACCOUNT = "account";
    private final String KEY_INFO = "info";

    SpeakInfoAttachment() {
        super(6);
    }

    private String account;
    private String info;

    public String getAccount() {
        return account;
    }

    public String getInfo() {
        return info;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_ACCOUNT, account);
        data.put(KEY_INFO, info);
        return data;
    }

    @Override
    protected void parseData(JSONObject object) {
        // getString returns null for a missing key, so either field can be null after parsing.
        account = object.getString(KEY_ACCOUNT);
        info = object.getString(KEY_INFO);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public SpeakInfoAttachment(String account, String info) {
        this();
        this.account = account;
        this.info = info;
    }
}
