/*
 * Builds a POST body of paymentId, the purchase's product id (getSku) and its purchase token, and
 * sends it to cbUrl through ZGHttpClient; the given listener receives the server's answer or the
 * error.
 */
package com.lannoria.googleplay;

import com.android.billingclient.api.Purchase;
import com.melrevo.net.HttpParamBuilder;
import com.melrevo.net.INetworkListener;
import com.melrevo.net.MethodType;
import com.melrevo.net.ZGHttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a Google Play purchase to the game's pay-result URL; {"ret":1} means verified.
 */
class ReportRequestApi {

    static void reportPayResult(String paymentId, String cbUrl, Purchase purchase, INetworkListener listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("paymentId", paymentId);
        body.put("productId", purchase.getSku());
        body.put("purchaseToken", purchase.getPurchaseToken());
        ZGHttpClient.request(new HttpParamBuilder()
                .setUri(cbUrl)
                .setMethodType(MethodType.POST)
                .setBodyParams(body)
                .setListener(listener)
                .getHttpParam());
    }
}
