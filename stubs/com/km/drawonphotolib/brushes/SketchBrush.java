// Stand-in for the drawing library's SketchBrush, written for this project: several thin, slightly offset pencil lines.
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class SketchBrush extends DrawableObject {
    private static final float[][] OFFSETS = {{0, 0}, {-0.3f, 0.2f}, {0.25f, -0.3f}, {0.35f, 0.3f}};

    public SketchBrush() {
        super(BrushStyle.SKETCH);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint p = stroke(Math.max(1, strokeWidth / 4));
        p.setAlpha(170);
        for (float[] o : OFFSETS) {
            canvas.save();
            canvas.translate(o[0] * strokeWidth, o[1] * strokeWidth);
            canvas.drawPath(path, p);
            canvas.restore();
        }
    }
}
