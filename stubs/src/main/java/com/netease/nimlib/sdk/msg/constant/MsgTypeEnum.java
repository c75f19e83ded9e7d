// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text(0), image(1), audio(2), notification(5), custom(100);

    private final int value;

    MsgTypeEnum(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
