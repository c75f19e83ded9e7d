// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk.msg.model;

public class NIMAntiSpamOption {
    public boolean enable;
    public String content;
}
