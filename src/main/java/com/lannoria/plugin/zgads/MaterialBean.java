package com.lannoria.plugin.zgads;

/**
 * What was shown: its eCPM and the network that served it.
 */
public class MaterialBean {
    private double ecpm;
    private int unionAdsId;

    public double getEcpm() {
        return ecpm;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public int getUnionAdsId() {
        return unionAdsId;
    }

    public void setUnionAdsId(int unionAdsId) {
        this.unionAdsId = unionAdsId;
    }
}
