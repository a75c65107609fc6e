// Stand-in for the drawing library's GlowBrush, written for this project: a blurred halo under a solid core.
package com.km.drawonphotolib.brushes;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class GlowBrush extends DrawableObject {
    public GlowBrush() {
        super(BrushStyle.GLOW);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint halo = stroke(strokeWidth * 1.5f);
        halo.setMaskFilter(new BlurMaskFilter(strokeWidth, BlurMaskFilter.Blur.NORMAL));
        canvas.drawPath(path, halo);
        canvas.drawPath(path, stroke(strokeWidth * 0.6f));
    }
}
