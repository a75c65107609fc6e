// Stand-in for the drawing library's EmbossBrush, written for this project: a raised, embossed stroke.
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class EmbossBrush extends DrawableObject {
    public EmbossBrush() {
        super(BrushStyle.EMBOSS);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint p = stroke(strokeWidth);
        p.setMaskFilter(new EmbossMaskFilter(new float[] {1, 1, 1}, 0.4f, 6, strokeWidth / 3 + 1));
        canvas.drawPath(path, p);
    }
}
