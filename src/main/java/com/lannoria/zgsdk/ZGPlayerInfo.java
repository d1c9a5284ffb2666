package com.lannoria.zgsdk;

import org.json.JSONObject;

/**
 * The player's role as the game submits it, kept as the game's JSON.
 */
public class ZGPlayerInfo {
    private final JSONObject info;

    public ZGPlayerInfo(JSONObject info) {
        this.info = info;
    }

    public JSONObject getInfo() {
        return info;
    }
}
