// Stand-in for the drawing library's DottedBrush, written for this project: a line of round dots.
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class DottedBrush extends DrawableObject {
    public DottedBrush() {
        super(BrushStyle.DOTTED);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint p = stroke(strokeWidth);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setPathEffect(new DashPathEffect(new float[] {0, strokeWidth * 2}, 0));
        canvas.drawPath(path, p);
    }
}
