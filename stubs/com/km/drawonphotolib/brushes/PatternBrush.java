// Stand-in for the drawing library's PatternBrush, written for this project: a stroke filled
// with a small generated checker pattern in the brush colour.
package com.km.drawonphotolib.brushes;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class PatternBrush extends DrawableObject {
    private final int cell;
    private Shader shader;
    private int shaderColor;

    public PatternBrush(int w, int h) {
        super(BrushStyle.PATTERN);
        cell = Math.max(4, Math.min(Math.min(w, h) / 80, 16));
    }

    @Override
    public void draw(Canvas canvas) {
        if (shader == null || shaderColor != color) {
            Bitmap tile = Bitmap.createBitmap(cell * 2, cell * 2, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(tile);
            c.drawColor((color & 0x00FFFFFF) | 0x40000000);
            Paint p = fill(color);
            c.drawRect(0, 0, cell, cell, p);
            c.drawRect(cell, cell, cell * 2, cell * 2, p);
            shader = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            shaderColor = color;
        }
        Paint p = stroke(strokeWidth);
        p.setShader(shader);
        canvas.drawPath(path, p);
    }
}
