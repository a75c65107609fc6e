// Stand-in for the drawing library's DashedBrush, written for this project: a dashed line.
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class DashedBrush extends DrawableObject {
    public DashedBrush() {
        super(BrushStyle.DASHED);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint p = stroke(strokeWidth);
        p.setStrokeCap(Paint.Cap.BUTT);
        p.setPathEffect(new DashPathEffect(new float[] {strokeWidth * 3, strokeWidth * 2}, 0));
        canvas.drawPath(path, p);
    }
}
