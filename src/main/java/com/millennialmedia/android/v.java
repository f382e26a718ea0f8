/*
 * Plain holder grouping a flag, a bm value and overlay settings, with no behaviour of its own.
 */
package com.millennialmedia.android;

final class v
{
    boolean a;
    bm b;
    OverlaySettings c;
}
