// Stand-in for the drawing library's SprayBrush, written for this project: seeded random dots
// scattered around the stroke; they are made as points arrive, so redraws are stable.
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SprayBrush extends DrawableObject {
    private final Random random = new Random(42);
    private final List<float[]> dots = new ArrayList<float[]>();

    public SprayBrush() {
        super(BrushStyle.SPRAY);
    }

    @Override
    protected float spacing() {
        return Math.max(2, strokeWidth / 2);
    }

    @Override
    protected void onStamp(float x, float y) {
        super.onStamp(x, y);
        if (stamps.size() == 1) {
            dots.clear();
        }
        int count = param > 0 ? param : 12;
        for (int i = 0; i < count; i++) {
            double a = random.nextDouble() * Math.PI * 2, r = Math.sqrt(random.nextDouble()) * strokeWidth * 1.5;
            dots.add(new float[] {x + (float) (Math.cos(a) * r), y + (float) (Math.sin(a) * r)});
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Paint p = fill(color);
        float r = Math.max(1, strokeWidth / 10);
        for (float[] d : dots) {
            canvas.drawCircle(d[0], d[1], r, p);
        }
    }
}
