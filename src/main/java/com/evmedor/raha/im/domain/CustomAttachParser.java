/*
 * Turns the JSON text of an incoming custom message into its attachment object. The number under
 * type picks the subclass, created through its package-private no-arg constructor, and the object
 * under data goes to fromJson to fill its fields. packData does the reverse for
 * CustomAttachment.toJson, wrapping a subclass's type and data object. A new message kind needs a
 * case here with the same number the subclass passes to its constructor.
 */
package com.evmedor.raha.im.domain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * Registered with the IM SDK in Sheng.initNim. Reads {"type": type, "data": {...}} and builds the
 * attachment class of that type; an unknown type or malformed JSON gives null.
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment;
        JSONObject object;
        try {
            // Malformed text is caught here and yields null, so the SDK gets no attachment instead
            // of an exception.
            object = JSON.parseObject(json);
        } catch (JSONException e) {
            return null;
        }
        // A null result from parseObject also yields null.
        if (object == null) {
            return null;
        }
        // getIntValue returns 0 when type is missing, and 0 has no case, so such messages also
        // yield null.
        switch (object.getIntValue(KEY_TYPE)) {
            case 4:
                attachment = new ConnectedAttachment();
                break;
            case 5:
                attachment = new DisConnectedAttachment();
                break;
            case 6:
                attachment = new SpeakInfoAttachment();
                break;
            case 21:
                attachment = new SingleChatRoomAttachment();
                break;
            case 26:
                attachment = new ShareRoomAttachment();
                break;
            case 27:
                attachment = new TicketInvalidAttachment();
                break;
            case 28:
                attachment = new HBAttachment();
                break;
            case 32:
                attachment = new SingleRoomChangeModeAttach();
                break;
            case 37:
                attachment = new SingleChatRoomNewAttachment();
                break;
            case 40:
                attachment = new SendEffectAttachment();
                break;
            case 45:
                attachment = new FamilyInviteAttachment();
                break;
            case 47:
                attachment = new HBPasswordAttachment();
                break;
            case 48:
                attachment = new FamilyApplyAttachment();
                break;
            case 49:
                attachment = new FamilyOperateAttachment();
                break;
            case 50:
                attachment = new PrivateGiftAttchment();
                break;
            case 51:
                attachment = new OutFamilyApplyAttachment();
                break;
            case 52:
                attachment = new OutFamilyOperateAttachment();
                break;
            case 53:
                attachment = new MomentNotifyAttachment();
                break;
            default:
                return null;
        }
        // When data is missing, getJSONObject returns null and fromJson skips parseData. The
        // attachment then keeps the defaults of its no-arg constructor.
        attachment.fromJson(object.getJSONObject(KEY_DATA));
        return attachment;
    }

    /**
     * A null data object leaves the data key out, and parse then sees it as missing.
     */
    static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
