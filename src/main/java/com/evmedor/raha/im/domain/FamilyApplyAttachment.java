package com.evmedor.raha.im.domain;

import com.evmedor.raha.domain.UserDomain;

/**
 * Request to join a family (type 48), sent to the family's owner.
 */
public class FamilyApplyAttachment extends FamilyApplyBaseAttachment {

    FamilyApplyAttachment() {
        super(48);
    }

    public FamilyApplyAttachment(long familyId, String familyName, UserDomain user, String desc) {
        super(48, familyId, familyName, user, desc);
    }
}
