/*
 * Listener handed to addMessage after an accept succeeds; a load failure is ignored.
 */
package com.evmedor.raha.adapter;

import com.evmedor.raha.dao.listener.SystemMessageListener;

final class AcceptCallbackStub extends SystemMessageListener {


    @Override
    public void onLoadFailed(){
    }

}
