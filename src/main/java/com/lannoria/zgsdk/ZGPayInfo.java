/*
 * Holds one game order handed to pay: the order id, goods name and description, the price kept as
 * a string, a free extra string and a map of extra key-value pairs. The fields are plain setters
 * and getters, while the map is created once per order and changes only through addExtraKV or
 * through the map that getExtraKV returns.
 */
package com.lannoria.zgsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's order, as the game hands it to pay.
 */
public class ZGPayInfo {
    private String orderId;
    private String goodsname;
    private String goodsdesc;
    private String price;
    private String mExtra;
    /**
     * A second addExtraKV with the same key replaces the earlier value, and getExtraKV hands out
     * this same map, so edits made through it change the order.
     */
    private final Map<String, String> extraKV = new HashMap<>();

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getGoodsdesc() {
        return goodsdesc;
    }

    public void setGoodsdesc(String goodsdesc) {
        this.goodsdesc = goodsdesc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getmExtra() {
        return mExtra;
    }

    public void setmExtra(String mExtra) {
        this.mExtra = mExtra;
    }

    public void addExtraKV(String key, String value) {
        extraKV.put(key, value);
    }

    public Map<String, String> getExtraKV() {
        return extraKV;
    }
}
