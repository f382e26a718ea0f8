// Stand-in for the ad service's banner size (the real ad SDK can't be had here).
package com.google.ads;

public class g {
    /** The standard banner. */
    public static final g b = new g();
}
