/*
 * Variant of cy whose a(cp) calls j, o and p on the host in that order. It differs from z only in
 * calling o where z calls k.
 */
package com.millennialmedia.android;

class y extends cy
    {
        y(cz context, au overlayConfig) {
            super(context, overlayConfig);
        }

        @Override
        void a(cp overlayHost) {
            overlayHost.j();
            overlayHost.o();
            overlayHost.p();
        }
    }
