// Stand-in for the drawing library's CircleBrush, written for this project: round dots along the stroke.
package com.km.drawonphotolib.brushes;

import android.graphics.Path;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class CircleBrush extends ShapeBrush {
    public CircleBrush() {
        super(BrushStyle.CIRCLE, circle());
    }

    private static Path circle() {
        Path p = new Path();
        p.addCircle(0, 0, 1, Path.Direction.CW);
        return p;
    }
}
