// Stand-in for the drawing library's StarBrush, written for this project: five-pointed stars along the stroke.
package com.km.drawonphotolib.brushes;

import android.graphics.Path;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class StarBrush extends ShapeBrush {
    public StarBrush() {
        super(BrushStyle.STAR, star());
    }

    private static Path star() {
        Path p = new Path();
        for (int i = 0; i < 10; i++) {
            double a = -Math.PI / 2 + i * Math.PI / 5;
            float r = i % 2 == 0 ? 1f : 0.45f;
            float x = (float) Math.cos(a) * r, y = (float) Math.sin(a) * r;
            if (i == 0) {
                p.moveTo(x, y);
            } else {
                p.lineTo(x, y);
            }
        }
        p.close();
        return p;
    }
}
