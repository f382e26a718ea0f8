// Stand-in for the ad service's banner view (the real ad SDK can't be had here): it shows a plain
// "Ad" placeholder, loads nothing and sends nothing.
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class h extends TextView {

    public h(Context context, g size, String key) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }

    /** Would request an ad; the stand-in has none to load. */
    public void a(d_2 request) {
    }

    /** Would tear the ad down; the stand-in holds nothing. */
    public void a() {
    }
}
