/*
 * Defines the payment backend: init with a context, connect billing, then pay for a product on
 * behalf of an account ssId.
 */
package com.evmedor.raha.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface PayService {
    void init(Context context);
    void pay(Activity activity, String productId, long pendingSsId, double productPrice);
    void connectBilling(Activity activity);
    void onActivityResult(Activity activity,int requestCode, Intent intent);
}
