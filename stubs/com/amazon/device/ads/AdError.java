// Part of the Amazon ads stand-in: why a load failed (this stand-in's loads never fail).
package com.amazon.device.ads;

public class AdError {
    public int getCode() {
        return 0;
    }

    public String getMessage() {
        return "";
    }
}
