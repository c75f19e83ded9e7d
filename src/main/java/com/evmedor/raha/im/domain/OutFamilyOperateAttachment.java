package com.evmedor.raha.im.domain;

/**
 * Answer to a request to leave a family (type 52).
 */
public class OutFamilyOperateAttachment extends FamilyOperateBaseAttachment {

    OutFamilyOperateAttachment() {
        super(52);
    }

    public OutFamilyOperateAttachment(String messageId, boolean accept, String familyName) {
        super(52, messageId, accept, familyName);
    }
}
