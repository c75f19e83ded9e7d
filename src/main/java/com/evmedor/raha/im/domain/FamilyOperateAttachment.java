package com.evmedor.raha.im.domain;

/**
 * Answer to a request to join a family (type 49).
 */
public class FamilyOperateAttachment extends FamilyOperateBaseAttachment {

    FamilyOperateAttachment() {
        super(49);
    }

    public FamilyOperateAttachment(String messageId, boolean accept, String familyName) {
        super(49, messageId, accept, familyName);
    }
}
