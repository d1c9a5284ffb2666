/*
 * Connects Play Billing to the plugin layer. pay looks up a product, starts the purchase flow and
 * stores per product id, in SharedPreferences, the payment id, report URL and subscription flag.
 * onPurchasesUpdated reports each finished purchase through ReportRequestApi, then clears those
 * entries and consumes one-time items. queryPurchases, run on connect in init and when an item is
 * already owned, reports or consumes whatever was left unsettled. Every billing call goes through
 * executeServiceRequest, which reconnects first if needed; init must run before the other methods,
 * and payCallback holds the latest pay's callback.
 */
package com.lannoria.googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lannoria.platform.pay.ZGPayObject;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;
import com.lannoria.zgsdk.ZGErrorCode;
import com.melrevo.log.ZGLog;
import com.melrevo.net.INetworkListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThirdPartySdk extends ThirdSdkAdapter implements PurchasesUpdatedListener {

    /**
     * Created in init; set to null in onDestroy once the connection has been ended.
     */
    private BillingClient mBillingClient;
    /**
     * Set only by the connection listener; executeServiceRequest reads it to decide whether to
     * reconnect first.
     */
    private boolean mIsServiceConnected;
    /**
     * Overwritten by each pay call and never cleared, so connection errors and purchase results
     * all go to the latest pay's callback, even when they concern another purchase.
     */
    private IPluginCallback payCallback;
    /**
     * Keys are built from the product id: id + "_paymentId", id + "_cbUrl", and the bare id for
     * the subscription flag. For example, product gems10 uses gems10_paymentId, gems10_cbUrl and
     * gems10.
     */
    private SharedPreferences sp;

    private static ThirdPartySdk sInstance;

    /**
     * Lazily creates the single instance; the sdk name is used only on the first call, and later
     * names are ignored.
     */
    public static synchronized ThirdPartySdk getInstance(String sdk) {
        if (sInstance == null) {
            sInstance = new ThirdPartySdk(sdk);
        }
        return sInstance;
    }

    private static String TAG = "wings";

    private ThirdPartySdk(String sdkName) {
        super(sdkName);
        mType = 859;
    }

    @Override
    public void init(Context context, IPluginCallback callback, JSONObject sdkInitParams) {

        ZGLog.e(TAG,"init:"+sdkInitParams);

        sp = context.getSharedPreferences("GooglePlay", Context.MODE_PRIVATE);
        // This object receives every purchase update through onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();

        // Once connected, leftover purchases from earlier sessions are reported or consumed.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                ZGLog.e(TAG, "Setup successful. Querying inventory.");
                queryPurchases();
            }
        });
    }

    /**
     * Runs executeOnSuccess only after an OK setup. On any other result the runnable is dropped
     * and, if a pay has been made, its callback gets an error carrying the response code.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int billingResponseCode = billingResult.getResponseCode();
                ZGLog.e(TAG, "Setup finished. Response code: " + billingResponseCode);

                if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else if (payCallback != null) {
                    payCallback.onFinished(ZGErrorCode.ERROR, "pay error code = " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag makes the next executeServiceRequest reconnect before running.
                mIsServiceConnected = false;
                ZGLog.e(TAG, "onBillingServiceDisconnected: " + mIsServiceConnected);

                if (payCallback != null) {
                    payCallback.onFinished(ZGErrorCode.ERROR, "google play service Disconnected");
                }
            }
        });
    }

    /**
     * Settles one-time purchases the store still holds for this user.
     */
    public void queryPurchases() {

        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                ZGLog.e(TAG, "queryPurchases:" + purchasesResult.getPurchasesList());
                List<Purchase> list = purchasesResult.getPurchasesList();
                if (list != null) {
                    for (Purchase purchase : list) {

                        String paymentId = sp.getString(purchase.getSku() + "_paymentId", "");
                        String cbUrl = sp.getString(purchase.getSku() + "_cbUrl", "");

                        // Without stored data there is nothing to report against, so the purchase
                        // is consumed directly.
                        if (TextUtils.isEmpty(paymentId) || TextUtils.isEmpty(cbUrl)) {
                            ZGLog.e(TAG,"paymentId or cbUrl is empty");
                            consumeAsync(purchase.getPurchaseToken());
                            continue;
                        }

                        // Any response, whatever its content, clears the entries and consumes the
                        // purchase; on error both remain, so the next queryPurchases tries again.
                        ReportRequestApi.reportPayResult(paymentId, cbUrl, purchase, new INetworkListener() {
                            @Override
                            public void onFinished(JSONObject json) {
                                ZGLog.e(TAG, "补单onFinished："+json);
                                cleanData(purchase.getSku());
                                consumeAsync(purchase.getPurchaseToken());
                            }

                            @Override
                            public void onError(String error) {
                                ZGLog.e(TAG,"补单onError："+error);
                            }
                        });
                    }
                }
            }
        };

        executeServiceRequest(queryToExecute);
    }

    /**
     * The consume result is only logged and is not retried here.
     */
    public void consumeAsync(final String purchaseToken) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();

        ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String consumedToken) {
                ZGLog.e(TAG, "onConsumeResponse:" + result.getResponseCode() + "   purchaseToken:" + purchaseToken);
            }
        };

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mBillingClient.consumeAsync(consumeParams, onConsumeListener);
            }
        };

        executeServiceRequest(runnable);
    }

    /**
     * Runs at once when connected; otherwise it connects first and runs only if that setup
     * succeeds, so a failed connection drops the request.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            startServiceConnection(runnable);
        }
    }

    /**
     * SUCCEED carries the owned subscription ids as ArrayList.toString text, e.g. "[vip_month,
     * vip_year]"; owning no subscriptions gives ERROR.
     */
    public void querySubscription(final IPluginCallback callback) {

        ZGLog.e(TAG,"google--->querySubscription");

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                ZGLog.e(TAG, "queryPurchases:" + purchasesResult.getPurchasesList());
                if (purchasesResult.getPurchasesList() != null && purchasesResult.getPurchasesList().size() > 0){
                    List<String> list = new ArrayList<String>();
                    for (Purchase p : purchasesResult.getPurchasesList()){
                        String id = p.getSku();
                        ZGLog.e(TAG,"订阅类ID:"+id);
                        list.add(id);
                    }
                    callback.onFinished(ZGErrorCode.SUCCEED,list.toString());
                }else {
                    callback.onFinished(ZGErrorCode.ERROR,"暂无订阅道具");
                }
            }
        };

        executeServiceRequest(runnable);
    }

    @Override
    public void pay(final Context context, final IPluginCallback callback, JSONObject sdkPayInfo, final String paymentId, final ZGPayObject payObject) {
        // Stored before connecting, so a connection failure can already be reported to this
        // caller.
        payCallback = callback;

        Runnable paymentRunnable = new Runnable() {
            @Override
            public void run() {
                payInServiceConnected(context, callback, sdkPayInfo, paymentId, payObject);
            }
        };

        executeServiceRequest(paymentRunnable);
    }

    private void payInServiceConnected(final Context context, final IPluginCallback callback, JSONObject sdkPayInfo, final String paymentId, ZGPayObject payObject){
        ZGLog.e(TAG,"google pay" +paymentId+sdkPayInfo+payObject.getPayInfo().toString());

        final String productId = sdkPayInfo.optString("productId");

        final int isSubs = sdkPayInfo.optInt("subscribe",0);

        // A subscribe value of 0, or none, means a one-time item; any other number means a
        // subscription.
        String skuType = isSubs == 0 ? BillingClient.SkuType.INAPP : BillingClient.SkuType.SUBS;

        String cbUrl = sdkPayInfo.optString("cbUrl");

        // When either value is missing, nothing is stored and no query is made.
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(cbUrl)) {
            callback.onFinished(ZGErrorCode.SDK_PAY_FAILURE, "订单信息错误");
            return;
        }

        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(skuType);
        mBillingClient.querySkuDetailsAsync(params.build(),new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, final List<SkuDetails> skuDetailsList) {
                int code = billingResult.getResponseCode();
                if (code == BillingClient.BillingResponseCode.OK){
                    // Exactly one match launches the flow; zero or several matches are reported
                    // through payCallback as configuration errors.
                    if (skuDetailsList.size() == 1){
                        launchPayResult(context,skuDetailsList.get(0),productId);
                    }else if (skuDetailsList.size() == 0){
                        payCallback.onFinished(ZGErrorCode.ERROR,"productId对应的商品不存在");
                    }else {
                        payCallback.onFinished(ZGErrorCode.ERROR,"productId对应的商品存在多个 请联系运营检查商品配置");
                    }
                }else if (code == BillingClient.BillingResponseCode.USER_CANCELED){
                    payCallback.onFinished(ZGErrorCode.PAY_CANCEL,"user cancel");
                }else {
                    payCallback.onFinished(ZGErrorCode.ERROR, "pay error code = " + billingResult.getResponseCode());
                }
            }
        });

        // Written with commit right after the lookup is started, not after it succeeds, so the
        // entries exist before any purchase result arrives. They stay until cleanData runs after a
        // successful report or a failed launch; the flag under the bare id is never removed.
        sp.edit().putString(productId + "_paymentId", paymentId).putString(productId + "_cbUrl", cbUrl).putInt(productId,isSubs).commit();

    }

    private void launchPayResult(Context context,SkuDetails skuDetails,String productId){
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        // The context must be an Activity, or the cast throws. An OK code only means the flow
        // opened; the outcome arrives in onPurchasesUpdated.
        int code = mBillingClient.launchBillingFlow((Activity)context,flowParams).getResponseCode();
        ZGLog.e(TAG, "支付responseCode："+code);
        if (code != BillingClient.BillingResponseCode.OK){
            payCallback.onFinished(ZGErrorCode.SDK_PAY_FAILURE,"支付失败"+" responseCode="+code);
            cleanData(productId);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ZGLog.e(TAG, "onActivityResult--->"+"requestCode="+requestCode+"||"+"resultCode="+resultCode+"||"+"data="+data);
    }

    /**
     * Receives the outcome of every purchase flow launched on this client and routes it by
     * response code.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, final List<Purchase> list) {
        ZGLog.e(TAG, "onPurchasesUpdated:" + result.getResponseCode()+list);

        int responseCode = result.getResponseCode();

        switch (responseCode){

            case BillingClient.BillingResponseCode.OK:{

                if (list != null){

                    for (final Purchase purchase : list){
                        ZGLog.e(TAG,"purchase:"+purchase);
                        String paymentId = sp.getString(purchase.getSku() + "_paymentId", "");
                        String cbUrl = sp.getString(purchase.getSku() +"_cbUrl", "");

                        final INetworkListener networkListener = new INetworkListener() {
                            @Override
                            public void onFinished(JSONObject json) {
                                ZGLog.e(TAG, "上报onFinished："+json);
                                // The server accepts a purchase only when ret equals 1. Any other
                                // reply, or null, reports failure and leaves the entries and the
                                // purchase in place.
                                if (json != null && json.optInt("ret") == 1){
                                    cleanData(purchase.getSku());
                                    if (payCallback != null) {
                                        payCallback.onFinished(ZGErrorCode.SUCCEED, null);
                                    }

                                    // Read after cleanData because the flag key survives it;
                                    // subscriptions are not consumed, only one-time items are.
                                    int isSubs = sp.getInt(purchase.getSku(),0);

                                    if(isSubs == 0){
                                        consumeAsync(purchase.getPurchaseToken());
                                    }
                                }else {
                                    if (payCallback != null) {
                                        payCallback.onFinished(ZGErrorCode.SDK_PAY_FAILURE, "支付失败:订单校验失败");
                                    }
                                }
                            }

                            @Override
                            public void onError(String error) {
                                ZGLog.e(TAG, "onError："+error);
                                if (payCallback != null) {
                                    payCallback.onFinished(ZGErrorCode.SDK_PAY_FAILURE, "支付失败:"+error);
                                }
                            }
                        };

                        ZGLog.e(TAG, "cbUrl = " + cbUrl);

                        // With several purchases in one update, payCallback is called once per
                        // purchase.
                        ReportRequestApi.reportPayResult(paymentId, cbUrl,purchase,networkListener);
                    }
                }
            }
            break;

            case BillingClient.BillingResponseCode.USER_CANCELED:{
                ZGLog.e(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
                if(payCallback != null)
                payCallback.onFinished(ZGErrorCode.PAY_CANCEL,"用户取消");
            }
            break;

            // An already-owned item cannot be bought again, so queryPurchases reports and consumes
            // it; payCallback is not told here.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:{
                ZGLog.e(TAG, "onPurchasesUpdated() - item already owned to trigger Supplement");
                queryPurchases();
            }
            break;

            default: {
                ZGLog.e(TAG, "onPurchasesUpdated() got unknown resultCode: " + responseCode);
                if (payCallback != null)
                    payCallback.onFinished(ZGErrorCode.SDK_PAY_FAILURE, "支付失败 code="+responseCode);
            }
        }

    }

    /**
     * Leaves the subscription flag that is stored under the bare sku.
     */
    private void cleanData(String sku){
        sp.edit().remove(sku + "_paymentId").remove(sku + "_cbUrl").commit();
    }

    @Override
    public void onDestroy(Activity activityContext) {
        super.onDestroy(activityContext);
        ZGLog.d(TAG, "Destroying the manager.");
        // The client is ended and cleared only when ready; otherwise it is left as it is.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }
}
