// Stand-in for the drawing library's stamp brushes, written for this project: stamps a filled
// unit shape at even intervals along the stroke. Shared by StarBrush, HeartBrush and CircleBrush.
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Path;

abstract class ShapeBrush extends DrawableObject {
    private final Path shape;

    ShapeBrush(int style, Path shape) {
        super(style);
        this.shape = shape;
    }

    @Override
    protected float spacing() {
        return strokeWidth * 2.5f;
    }

    @Override
    public void draw(Canvas canvas) {
        drawStamps(canvas, shape, fill(color));
    }
}
