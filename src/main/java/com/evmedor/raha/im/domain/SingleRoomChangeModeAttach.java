/*
 * Holds a ChatRoomInfoDomain in a CustomAttachment built with 32, mapped to and from JSON through
 * fastjson's bean serialization. Both constructors pass 32 directly rather than chaining, so a
 * change to that value must be made in both. The public no-argument constructor and
 * setChatRoomInfoDomain allow the room to be filled in after construction.
 */
package com.evmedor.raha.im.domain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmedor.raha.domain.ChatRoomInfoDomain;

public class SingleRoomChangeModeAttach extends CustomAttachment {

    private ChatRoomInfoDomain mChatRoomInfoDomain;

    public SingleRoomChangeModeAttach(ChatRoomInfoDomain chatRoomInfoDomain) {
        super(32);
        mChatRoomInfoDomain = chatRoomInfoDomain;
    }

    public ChatRoomInfoDomain getChatRoomInfoDomain() {
        return mChatRoomInfoDomain;
    }

    @Override
    protected JSONObject packData() {
        return JSON.parseObject(JSON.toJSONString(mChatRoomInfoDomain));
    }

    @Override
    protected void parseData(JSONObject object) {
        mChatRoomInfoDomain = JSON.parseObject(object.toJSONString(), ChatRoomInfoDomain.class);
    }

    public void setChatRoomInfoDomain(ChatRoomInfoDomain chatRoomInfoDomain) {
        mChatRoomInfoDomain = chatRoomInfoDomain;
    }

    public SingleRoomChangeModeAttach() {
        super(32);
    }
}
