/*
 * Wraps a ChatRoomInfoDomain as a CustomAttachment built with 21. The package-private no-argument
 * constructor lets only same-package code create an empty instance for parseData to fill.
 */
package com.evmedor.raha.im.domain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmedor.raha.domain.ChatRoomInfoDomain;

public class SingleChatRoomAttachment extends CustomAttachment {

    SingleChatRoomAttachment() {
        super(21);
    }

    ChatRoomInfoDomain chatRoomInfoDomain;

    public SingleChatRoomAttachment(ChatRoomInfoDomain chatRoomInfoDomain1) {
        this();
        chatRoomInfoDomain = chatRoomInfoDomain1;
    }

    public ChatRoomInfoDomain getKRoomDomain() {
        return chatRoomInfoDomain;
    }

    @Override
    protected JSONObject packData() {
        // Round-trips the bean through a JSON string, so its serialized properties become the
        // payload keys.
        return JSON.parseObject(JSON.toJSONString(chatRoomInfoDomain));
    }

    @Override
    protected void parseData(JSONObject object) {
        chatRoomInfoDomain = JSON.parseObject(object.toJSONString(), ChatRoomInfoDomain.class);
    }
}
