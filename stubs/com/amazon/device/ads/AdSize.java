// Part of the Amazon ads stand-in: the banner size the project asks for.
package com.amazon.device.ads;

public class AdSize {
    public static final AdSize SIZE_AUTO_NO_SCALE = new AdSize();
}
