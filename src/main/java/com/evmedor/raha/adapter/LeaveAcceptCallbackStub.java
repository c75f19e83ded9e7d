/*
 * Listener handed to addMessage after a leave is accepted; load failures are dropped.
 */
package com.evmedor.raha.adapter;

import com.evmedor.raha.dao.listener.SystemMessageListener;

final class LeaveAcceptCallbackStub extends SystemMessageListener {


    @Override
    public void onLoadFailed(){
    }

}
