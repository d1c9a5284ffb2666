// Stand-in for the TopOn SDK, written for this project from how the app calls it.
package com.anythink.core.api;

public interface NetTrafficeCallback {
    void onResultCallback(boolean euTraffic);

    void onErrorCallback(String error);
}
