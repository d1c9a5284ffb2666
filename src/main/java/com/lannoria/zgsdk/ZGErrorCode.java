package com.lannoria.zgsdk;

/**
 * Result codes; getCode is what the game receives, so keep existing values unchanged.
 */
public enum ZGErrorCode {
    SUCCEED(0),
    ERROR(1),
    PAY_CANCEL(2),
    SDK_PAY_FAILURE(3),
    ;

    private final int code;

    ZGErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
