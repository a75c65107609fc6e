// Stand-in for the drawing library's ShadowBrush, written for this project: a stroke with a drop shadow.
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class ShadowBrush extends DrawableObject {
    public ShadowBrush() {
        super(BrushStyle.SHADOW);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint p = stroke(strokeWidth);
        p.setShadowLayer(strokeWidth / 2 + 1, strokeWidth / 3, strokeWidth / 3, 0x99000000);
        canvas.drawPath(path, p);
    }
}
