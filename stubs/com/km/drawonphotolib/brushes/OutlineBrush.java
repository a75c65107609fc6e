// Stand-in for the drawing library's OutlineBrush, written for this project: a coloured outline around a white centre.
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class OutlineBrush extends DrawableObject {
    public OutlineBrush() {
        super(BrushStyle.OUTLINE);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, stroke(strokeWidth * 1.5f));
        Paint inner = stroke(strokeWidth * 0.7f);
        inner.setColor(Color.WHITE);
        canvas.drawPath(path, inner);
    }
}
