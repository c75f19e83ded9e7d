package com.evmedor.raha.im.domain;

import com.evmedor.raha.domain.UserDomain;

/**
 * Request to leave a family (type 51), with the user's remark as its text.
 */
public class OutFamilyApplyAttachment extends FamilyApplyBaseAttachment {

    OutFamilyApplyAttachment() {
        super(51);
    }

    public OutFamilyApplyAttachment(long familyId, String familyName, UserDomain user, String desc) {
        super(51, familyId, familyName, user, desc);
    }
}
