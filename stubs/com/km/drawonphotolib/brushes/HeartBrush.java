// Stand-in for the drawing library's HeartBrush, written for this project: hearts along the stroke.
package com.km.drawonphotolib.brushes;

import android.graphics.Path;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class HeartBrush extends ShapeBrush {
    public HeartBrush() {
        super(BrushStyle.HEART, heart());
    }

    private static Path heart() {
        Path p = new Path();
        p.moveTo(0, 1);
        p.cubicTo(-1.3f, 0.1f, -1f, -1.1f, 0, -0.45f);
        p.cubicTo(1f, -1.1f, 1.3f, 0.1f, 0, 1);
        p.close();
        return p;
    }
}
