// Stand-in for the drawing library's NeonBrush, written for this project: a wide translucent glow with a thin white core.
package com.km.drawonphotolib.brushes;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class NeonBrush extends DrawableObject {
    public NeonBrush() {
        super(BrushStyle.NEON);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint outer = stroke(strokeWidth * 2);
        outer.setAlpha(110);
        outer.setMaskFilter(new BlurMaskFilter(strokeWidth / 2 + 1, BlurMaskFilter.Blur.NORMAL));
        canvas.drawPath(path, outer);
        Paint core = stroke(Math.max(1, strokeWidth / 3));
        core.setColor(Color.WHITE);
        canvas.drawPath(path, core);
    }
}
