// Stand-in for the drawing library's BlurBrush, written for this project: a soft stroke whose blur grows with the scale.
package com.km.drawonphotolib.brushes;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class BlurBrush extends DrawableObject {
    public BlurBrush() {
        super(BrushStyle.BLUR);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint p = stroke(strokeWidth);
        float radius = Math.max(1, strokeWidth / 2 * (scale > 0 ? scale : 1));
        p.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        canvas.drawPath(path, p);
    }
}
