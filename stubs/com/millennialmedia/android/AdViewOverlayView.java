// Stand-in for part of the ad service's SDK (the real ad SDK can't be had here).
package com.millennialmedia.android;

import java.lang.ref.WeakReference;

class AdViewOverlayView {
    WeakReference<k> b = new WeakReference<k>(null);
    Object f;
    OverlaySettings h = new OverlaySettings();

    void n() {
    }

    void p() {
    }
}
