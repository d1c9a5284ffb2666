// Stand-in for the TopOn SDK, written for this project from how the app calls it.
package com.anythink.core.api;

/** Fixed, plain details of a shown ad. */
public class ATAdInfo {
    private static final double ECPM = 1.0;
    private static final int NETWORK_FIRM_ID = 0;

    private final String adsourceId;

    public ATAdInfo(String placementId) {
        this.adsourceId = "stub_" + placementId;
    }

    public double getEcpm() {
        return ECPM;
    }

    public int getNetworkFirmId() {
        return NETWORK_FIRM_ID;
    }

    public String getAdsourceId() {
        return adsourceId;
    }
}
