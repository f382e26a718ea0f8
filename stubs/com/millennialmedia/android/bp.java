// Stand-in for part of the ad service's SDK (the real ad SDK can't be had here).
package com.millennialmedia.android;

public class bp {
}
