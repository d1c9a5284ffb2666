// Stand-in for the TopOn SDK, written for this project from how the app calls it.
package com.anythink.core.api;

/** An ad error. printStackTrace() gives a readable description rather than printing. */
public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String printStackTrace() {
        return "code: " + code + ", desc: " + desc;
    }
}
