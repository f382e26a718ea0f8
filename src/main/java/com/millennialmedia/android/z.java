/*
 * Variant of cy whose a(cp) calls j, k and p on the host in that order. It differs from y only in
 * calling k where y calls o.
 */
package com.millennialmedia.android;

class z extends cy
    {
        z(cz context, au overlayConfig) {
            super(context, overlayConfig);
        }

        @Override
        void a(cp overlayHost) {
            overlayHost.j();
            overlayHost.k();
            overlayHost.p();
        }
    }
