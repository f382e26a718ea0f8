/*
 * Draws, within the drawable's bounds, a black ring around a white disc, with a smaller black disc
 * inside and a white X on top, all centred near the top-right corner. The sizes scale with the
 * constructor's factor c, and the stroke width comes from the width of the bounds.
 */
package com.millennialmedia.android;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

class t extends s {

        final float c;
        final float d;

        t(boolean useAntialias, float scale) {
            super(useAntialias);

            this.c = scale;
            // This is the half-length of each X arm. With a scale of 1.5, each diagonal runs 6 px
            // out from the centre in both directions.
            this.d = 4.0f * this.c;

            b.setColor(Color.BLACK);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect rect = copyBounds();

            float size = rect.right - rect.left;
            // Each stroke is a tenth of the bounds width, so 100 px bounds give a 10 px ring and a
            // 5 px X.
            float strokeWidth = size / 10.0f;

            // The centre sits 20*c in from the right and top edges. With c = 1, the outer ring of
            // radius 12 spans 8 to 32 px in from each edge, before stroke width is added.
            float ccx = rect.right - (c * 20.0f);
            float ccy = rect.top + (c * 20.0f);

            b.setStrokeWidth(strokeWidth);

            b.setColor(Color.BLACK);
            b.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(ccx, ccy, c * 12.0f, b);

            b.setColor(Color.WHITE);
            b.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawCircle(ccx, ccy, c * 10.0f, b);

            b.setColor(Color.BLACK);
            canvas.drawCircle(ccx, ccy, c * 7.0f, b);

            b.setColor(Color.WHITE);
            b.setStrokeWidth(strokeWidth / 2.0f);
            b.setStyle(Paint.Style.STROKE);

            canvas.drawLine(ccx - d, ccy - d, ccx + d, ccy + d, b);
            canvas.drawLine(ccx + d, ccy - d, ccx - d, ccy + d, b);
        }
    }
