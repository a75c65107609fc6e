// Stand-in for the drawing library's HighlighterBrush, written for this project: a wide, see-through marker.
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class HighlighterBrush extends DrawableObject {
    public HighlighterBrush() {
        super(BrushStyle.HIGHLIGHTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint p = stroke(strokeWidth * 3);
        p.setStrokeCap(Paint.Cap.SQUARE);
        p.setAlpha(100);
        canvas.drawPath(path, p);
    }
}
