/*
 * Wraps a ChatRoomInfoDomain in the same way as the attachment built with 21, but passes 37 to
 * CustomAttachment. The public constructor chains to the package-private no-argument one at the
 * end of the class.
 */
package com.evmedor.raha.im.domain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmedor.raha.domain.ChatRoomInfoDomain;

public class SingleChatRoomNewAttachment extends CustomAttachment {

    ChatRoomInfoDomain chatRoomInfoDomain;

    public SingleChatRoomNewAttachment(ChatRoomInfoDomain chatRoomInfoDomain1) {
        this();
        chatRoomInfoDomain = chatRoomInfoDomain1;
    }

    public ChatRoomInfoDomain getKRoomDomain() {
        return chatRoomInfoDomain;
    }

    @Override
    protected JSONObject packData() {
        return JSON.parseObject(JSON.toJSONString(chatRoomInfoDomain));
    }

    @Override
    protected void parseData(JSONObject object) {
        // Re-serializes the received object and binds it to ChatRoomInfoDomain, so the payload's
        // keys map onto the bean's properties.
        chatRoomInfoDomain = JSON.parseObject(object.toJSONString(), ChatRoomInfoDomain.class);
    }

    SingleChatRoomNewAttachment() {
        super(37);
    }
}
