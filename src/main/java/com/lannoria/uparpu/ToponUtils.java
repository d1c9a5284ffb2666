package com.lannoria.uparpu;

class ToponUtils {

    /**
     * The SDK's union ads id of the network that served a TopOn ad: TopOn's network firm id.
     */
    static int getUnionAdsId(int networkFirmId) {
        return networkFirmId;
    }
}
