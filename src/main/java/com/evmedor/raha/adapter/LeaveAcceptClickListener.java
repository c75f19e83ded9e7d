/*
 * Click handler for the accept button on a pending leave row. It keeps the adapter, the message
 * and the row so that LeaveAcceptCallback can update them when the answer arrives.
 */
package com.evmedor.raha.adapter;

import android.view.View;

import com.evmedor.raha.domain.SystemMessageDomain;
import com.evmedor.raha.service.impl.FamilyServiceImpl;

class LeaveAcceptClickListener implements View.OnClickListener{

    final FamilyMessageAdapter adapter;
    final SystemMessageDomain message;
    final FamilyMessageAdapter.FamilyMessageViewHolder holder;

    LeaveAcceptClickListener(FamilyMessageAdapter adapter, SystemMessageDomain message, FamilyMessageAdapter.FamilyMessageViewHolder holder) {
        this.adapter = adapter;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        FamilyServiceImpl familyService = FamilyServiceImpl.getInstance();
      // The argument order differs from setMemberAdmin: sender id first, then family id, then
      // level 1.
      familyService.setMemberLevel(
                message.getFromSsId(),
             message.getFamilyId(),
             1,
          new LeaveAcceptCallback(this));

    }
}
