/*
 * Handles in-app payments through the Google Play Billing library as a single shared instance.
 * init builds the BillingClient with this object as its purchase listener. connectBilling opens
 * the connection and, once it succeeds, restores unfinished purchases. pay looks up one product
 * and launches the billing flow, first remembering in pendingSsId which account the purchase is
 * for. Each finished purchase goes to onPurchasesUpdated, which records its order and reports it
 * to the server at notifyUrl; the server's answer decides whether the purchase is consumed, and
 * each outcome is posted on the EventBus while failures schedule RetryHandler to run
 * restorePurchases again after 15 seconds.
 */
package com.evmedor.raha.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.Collections;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.domain.PurchaseStateDomain;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.cache.CacheMode;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.widget.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import core.env.app.config.AppConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class GooglePlayPay implements PurchasesUpdatedListener, PayService {
    private static GooglePlayPay instance;
    private BillingClient billingClient;
    /**
     * The account the current purchase is for. It is set just before the billing flow launches and
     * reset to 0 once the purchase is reported; 0 means no purchase is waiting.
     */
    private long pendingSsId;
    /**
     * Holds the price passed to pay, keyed by product id.
     */
    private HashMap<String, Double> productPrices;
    private Context context;
    /**
     * The server endpoint that receives purchase reports; it is built once in the constructor.
     */
    private final String notifyUrl;
    private RetryHandler retryHandler;
    // Periodically re-queries unfinished purchases
    private static final class RetryHandler extends Handler {
        /**
         * The owner is held weakly, so a queued message does not keep the payer alive; once the
         * reference is cleared, a message does nothing.
         */
        private final WeakReference<GooglePlayPay> owner;
        public RetryHandler(GooglePlayPay googlePay) {
            this.owner = new WeakReference<>( googlePay );
        }
        @Override
        public void handleMessage(Message msg) {
            GooglePlayPay googlePay = owner.get();
            if (null == googlePay) {
                return;
            }
            // Each run re-queries purchases and then schedules itself again. Removing first keeps
            // at most one message 233 waiting; the query's own callback later reschedules it or,
            // when nothing is left, removes it.
            googlePay.restorePurchases();
            removeMessages( 233 );
            sendEmptyMessageDelayed( 233, 15000 );
        }
    }
    private GooglePlayPay() {
        new LinkedList<>();
        productPrices = new HashMap<>();
        // The config base URL plus a fixed path. It is read only here, so a later config change
        // does not affect it.
        notifyUrl = AppConfig.getConfiguration().getString( "alipay.base.url" ) + "/GoogleNotifyReceiverRaHa";
    }

    public static GooglePlayPay getInstance() {
        if (instance == null) {
            synchronized (GooglePlayPay.class) {
                instance = new GooglePlayPay();
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        this.context = context;
        BillingClient.Builder builder = BillingClient.newBuilder( context );
        // The client accepts purchases that are still pending, and this object receives every
        // purchase update.
        builder.enablePendingPurchases();
        builder.setListener( this );
        billingClient = builder.build();
        // The retry handler exists only after init, and restorePurchases checks for null before
        // using it.
        retryHandler = new RetryHandler( this );
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // The branch is chosen by the library's response code.
        int responseCode = billingResult.getResponseCode();
        if (0 == responseCode  && null != purchases) {
            for (Purchase purchase : purchases) {
                // The order id is saved with its account before reporting, so a later restore can
                // still find the account if the report fails or the app restarts.
                AppPreferences.setGoogleRechargeOrderId( purchase.getOrderId(), pendingSsId );
                reportPurchase( purchase, pendingSsId );
                // Reset after reporting, so a later update that was not started through pay
                // reports with 0, and restorePurchases then uses the current user instead.
                pendingSsId = 0;
            }
        } else if (1 == responseCode) {
            // Code 1 only shows a cancel toast; no pay event is posted.
            MyUtils.showToast( context, "pay canceled" );
        }else if(7 == responseCode){
            // Code 7 re-queries the purchases already on record and reports them instead of
            // showing an error.
            restorePurchases();
        } else {
            MyUtils.showToast( context, "pay error:" + responseCode );
        }
    }

    @Override
    public void pay(Activity activity, String productId, long ssId, double productPrice) {
        // If the client is not connected, the call starts a connection and asks the user to try
        // again; this purchase is not queued.
        if (!billingClient.isReady()) {
            connectBilling( activity );
            MyUtils.showToast( context, "Pay Service not ready, wait minutes" );
            DialogHelper.hideProgressDialog();
            return;
        }
        // The feature check must return 0 before any product query.
        if (0 != billingClient.isFeatureSupported( "fff" ).getResponseCode()) {
            DialogHelper.hideProgressDialog();
            ToastHelper.showShort("googlePlay Version is not support");
            return;
        }
        // Exactly one product of the "inapp" type is queried.
        QueryProductDetailsParams.Product.Builder builder = QueryProductDetailsParams.Product.newBuilder();
        builder.setProductId( productId );
        builder.setProductType( "inapp" );
        List<QueryProductDetailsParams.Product> productList = Collections.singletonList( builder.build() );
        QueryProductDetailsParams.Builder builder1 = QueryProductDetailsParams.newBuilder();
        builder1.setProductList( productList );
        QueryProductDetailsParams queryProductDetailsParams = builder1.build();
        billingClient.queryProductDetailsAsync( queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                // The progress dialog is hidden on every response, whatever its code.
                DialogHelper.hideProgressDialog();
                int responseCode = billingResult.getResponseCode();
                if (0 == responseCode) {
                    // Exactly one result must come back; none or several is treated as a missing
                    // product.
                    if (null != productDetailsList && 1 == productDetailsList.size()) {
                        BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder();
                        builder.setProductDetails( productDetailsList.get( 0 ) );
                        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                Collections.singletonList(
                                        builder.build()
                                );
                        BillingFlowParams.Builder builder1 = BillingFlowParams.newBuilder();
                        builder1.setProductDetailsParamsList( productDetailsParamsList );
                        BillingFlowParams billingFlowParams = builder1.build();
                        // Launch the billing flow
                        pendingSsId = ssId;
                        // pendingSsId was set just above, before the launch, because the purchase
                        // comes back through onPurchasesUpdated, which reads it.
                        billingClient.launchBillingFlow( activity, billingFlowParams );
                        if (null == productPrices) {
                            productPrices = new HashMap<>();
                        }
                        productPrices.put( productId, productPrice );
                        return;
                    } else {
                        postPayEvent( 1 );
                        MyUtils.showToast( context, "the products not exist or expired" );
                        return;
                    }
                } else if (7 == responseCode) {
                    // Code 7 restores existing purchases with no event or toast, and the flow is
                    // not launched.
                    restorePurchases();
                } else {
                    postPayEvent( 1 );
                    MyUtils.showToast( context, "query products error" );
                    return;
                }
            }
        } );
    }

    /**
     * Sends fromSsId as the current user, ssId as the account the purchase is for, and a JSON
     * built by hand from the order, package, first product, time and token.
     */
    private void reportPurchase(Purchase purchase, long ssId) {
        OkHttpUtils.post( notifyUrl )
                .params( "fromSsId", String.format( Locale.ENGLISH, "%d", Sheng.getInstance().getCurrentUser().getSsId() ) )
                .params( "ssId", String.format( Locale.ENGLISH,"%d", ssId ) )
                .params( "purchaseData", String.format( Locale.ENGLISH, "{\"orderId\":\"%s\",\"packageName\":\"%s\",\"productId\":\"%s\",\"purchaseTime\":%d,\"purchaseToken\":\"%s\"}",
                        purchase.getOrderId(), context.getPackageName(), purchase.getProducts().get( 0 ), purchase.getPurchaseTime(), purchase.getPurchaseToken() ) )
                .cacheMode( CacheMode.NO_CACHE )
                .execute( new ResponseCallBack<CommonDomain<PurchaseStateDomain>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // A network failure posts result 2 and retries in 15 seconds.
                        postPayEvent( 2 );
                        retryHandler.removeMessages( 233 );
                        retryHandler.sendEmptyMessageDelayed( 233, 15000 );
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<PurchaseStateDomain> o, Request request, Response response) {
                        // Only a fresh response that passes verifyData goes on; a cached or
                        // invalid one is treated as a failure.
                        if (!isFromCache && null != o && o.verifyData()) {
                            PurchaseStateDomain state = o.getContent();
                            if (null != state) {
                                // Once the server confirms, success 0 is posted before consuming,
                                // so credit never depends on the consume call succeeding.
                                if (state.isFlag()) {
                                    postPayEvent( 0 );
                                    consumePurchase( purchase );
                                    return;
                                } else if (2 == state.getConsumptionState()) {
                                    consumePurchase( purchase );
                                } else {
                                    // Any other state keeps retrying without posting an event.
                                    retryHandler.removeMessages( 233 );
                                    retryHandler.sendEmptyMessageDelayed( 233, 15000 );
                                    return;
                                }
                            } else {
                                // A response with no content posts 1 and retries.
                                postPayEvent( 1 );
                                retryHandler.removeMessages( 233 );
                                retryHandler.sendEmptyMessageDelayed( 233, 15000 );
                                return;
                            }
                        } else {
                            retryHandler.removeMessages( 233 );
                            retryHandler.sendEmptyMessageDelayed( 233, 15000 );
                            postPayEvent( 2 );
                            return;
                        }
                    }
                } );
    }

    private void postPayEvent(int result) {
        // Every outcome is sent as event 2034 carrying an int. In this class, 0 follows server
        // confirmation, 1 a failed product lookup or empty server content, 2 a failed or unusable
        // report, 3 a failed consume and 4 a failed connection.
        MessageEvent event = new MessageEvent( 2034 );
        event.setEventInt( result );
        EventBus.getDefault().post( event );
    }

    private void consumePurchase(Purchase purchase) {
        // Consuming removes the purchase from the list that restorePurchases queries, which ends
        // retries for it.
        billingClient.consumeAsync(
                ConsumeParams.newBuilder()
                        .setPurchaseToken( purchase.getPurchaseToken() )
                        .build(),

                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String outToken) {
                        int responseCode = billingResult.getResponseCode();
                        // A non-zero code or an empty token counts as failure; success is silent.
                        if (0 != responseCode || StringUtils2.isEmpty( outToken )) {
                            postPayEvent( 3 );
                            MyUtils.showToast( context, "consume Error:" + responseCode );
                        }
                    }
                } );
    }

    private void restorePurchases() {
        // The client is created on demand with the application context if init has not run yet.
        if (null == billingClient) {
            BillingClient.Builder builder = BillingClient.newBuilder( Sheng.getInstance().getApplicationContext() );
            builder.setListener( this );
            billingClient = builder.build();
        }
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType( "inapp" )
                        .build(),

                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                        // A null or empty list ends the retry loop.
                        if (null == purchaseList || purchaseList.isEmpty()) {
                            if (null != retryHandler) {
                                retryHandler.removeMessages( 233 );
                            }
                            return;
                        }
                        for (Purchase purchase : purchaseList) {
                            if (null == purchase) {
                                continue;
                            }
                            // The account comes from the saved order map; if no entry exists,
                            // giving 0 or less, the current user is used instead.
                            long ssId = AppPreferences.getGoogleRechargeOrderId( purchase.getOrderId() );
                            if (ssId <= 0) {
                                ssId = Sheng.getInstance().getCurrentUser().getSsId();
                            }
                            reportPurchase( purchase, ssId );
                        }
                        // While unfinished purchases remain, the next check is scheduled 15
                        // seconds later.
                        if (null != retryHandler) {
                            retryHandler.removeMessages( 233 );
                            retryHandler.sendEmptyMessageDelayed( 233, 15000 );
                        }
                    }
                } );
    }

    @Override
    public void connectBilling(Activity activity) {
        if (null == billingClient) {
            BillingClient.Builder builder = BillingClient.newBuilder( Sheng.getInstance().getApplicationContext() );
            builder.setListener( this );
            billingClient = builder.build();
        }
        // A successful setup restores unfinished purchases; any other code posts event 4.
        billingClient.startConnection( new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if (0 == responseCode) {
                    restorePurchases();
                } else {
                    postPayEvent( 4 );
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect only shows a toast. The next pay call reconnects, because the
                // client then reports that it is not ready.
                MyUtils.showToast( context, "BillingServiceDisconnected" );
            }
        } );
    }

    /**
     * Does nothing, because Play billing results arrive through onPurchasesUpdated rather than
     * activity results.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, Intent intent) {

    }

}
