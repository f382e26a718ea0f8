// Stand-in for the ad service's ad request (the real ad SDK can't be had here).
package com.google.ads;

public class d_2 {
}
