// Stand-in for part of the ad service's SDK (the real ad SDK can't be had here).
package com.millennialmedia.android;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

abstract class s extends Drawable {
    protected final Paint b = new Paint();

    s(boolean antialias) {
        b.setAntiAlias(antialias);
    }

    @Override
    public void setAlpha(int alpha) {
        b.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        b.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
