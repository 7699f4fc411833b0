// Part of the Amazon ads stand-in: why a load failed (this stand-in's loads fail only offline).
package com.amazon.device.ads;

public class AdError {
    private final int mCode;
    private final String mMessage;

    AdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
