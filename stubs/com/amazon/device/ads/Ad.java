// Part of the Amazon ads stand-in: an ad that reports to a listener.
package com.amazon.device.ads;

public interface Ad {
}
