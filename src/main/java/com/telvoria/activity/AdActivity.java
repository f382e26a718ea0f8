/*
 * Activity base for screens that show a banner. A subclass passes a layout to setupAdView, which
 * builds an h view from getAdSize and the application's extra info, adds it, then calls a with a
 * new d_2. onDestroy calls a() on the view and drops both references, ignoring exceptions, before
 * the superclass teardown.
 */
package com.telvoria.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.ads.d_2;
import com.google.ads.g;
import com.google.ads.h;
import com.millennialmedia.android.bp;
import com.telvoria.app.AppApplication;

public class AdActivity extends BaseActivity {

    private h adView;
    private bp adOverlay;

    /**
     * Subclasses override this to choose a different size. The default is g.b.
     */
    protected g getAdSize() {
        return g.b;
    }

    protected void setupAdView(LinearLayout layout) {
        adView = new h(this, getAdSize(), AppApplication.getInstance().getExtraInfo());
        layout.addView(adView);
        adView.a(new d_2());
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        try {
            if (adView != null) {
                adView.a();
                adView = null;
            }

            if (adOverlay != null) {
                adOverlay = null;
            }
        } catch (Exception e) {

        }

        super.onDestroy();
    }
}
