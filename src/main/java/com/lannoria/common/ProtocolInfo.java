package com.lannoria.common;

import org.json.JSONObject;

/**
 * A protocol from a web page: JSON whose platType says which platform it is for.
 */
public class ProtocolInfo {
    private final String protocol;
    private final int platType;

    public ProtocolInfo(String protocol) {
        this.protocol = protocol;
        int type = 0;
        try {
            type = new JSONObject(protocol).optInt("platType");
        } catch (Exception e) {
            // not JSON: for no platform
        }
        platType = type;
    }

    public int getPlatType() {
        return platType;
    }

    public String getProtocol() {
        return protocol;
    }
}
