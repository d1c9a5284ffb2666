/*
 * Turns a game's pay info into a payment id and a JSON object. The object holds order id, goods
 * name and description, price and extra, followed by each extra key-value pair.
 */
package com.lannoria.platform.pay;

import com.lannoria.common.utils.ZGJsonBuilder;
import com.lannoria.zgsdk.ZGPayInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * One payment: its id is the game's order id, and its pay info the order as JSON.
 */
public class ZGPayObject {
    private final String paymentId;
    private final JSONObject payInfo;

    public ZGPayObject(ZGPayInfo info) {
        // The order id also serves as the payment id, so two payments for one order share an id.
        paymentId = info.getOrderId();
        ZGJsonBuilder builder = new ZGJsonBuilder()
                .add("orderId", info.getOrderId())
                .add("goodsName", info.getGoodsname())
                .add("goodsDesc", info.getGoodsdesc())
                .add("price", info.getPrice())
                .add("extra", info.getmExtra());
        for (Map.Entry<String, String> kv : info.getExtraKV().entrySet()) {
            builder.add(kv.getKey(), kv.getValue());
        }
        payInfo = builder.build();
    }

    public String getPaymentId() {
        return paymentId;
    }

    public JSONObject getPayInfo() {
        return payInfo;
    }
}
