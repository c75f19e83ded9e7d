/*
 * Holds a single shared PayService and passes every call to GooglePlayPay unchanged. The
 * constructor is the only place that picks the backend, so callers can stay on PayManager if the
 * payment provider changes.
 */
package com.evmedor.raha.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PayManager implements PayService {
    private static PayManager instance;
    private PayService payService;
    private PayManager() {
        // The backend is fixed when the instance is created and never replaced afterwards.
        payService = GooglePlayPay.getInstance();
    }

    public static PayManager getInstance() {
        if (instance == null){
            synchronized ( PayManager.class ){
                instance = new PayManager();
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        payService.init( context );
    }

    @Override
    public void pay(Activity activity, String productId, long pendingSsId, double productPrice) {
        payService.pay( activity, productId, pendingSsId, productPrice );
    }

    @Override
    public void connectBilling(Activity activity) {
        payService.connectBilling( activity );
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, Intent intent) {
        payService.onActivityResult( activity, requestCode, intent );
    }
}
