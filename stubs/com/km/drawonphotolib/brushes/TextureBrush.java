// Stand-in for the drawing library's TextureBrush, written for this project: a stroke filled
// with a generated, seeded noise texture in the brush colour.
package com.km.drawonphotolib.brushes;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.km.drawonphotolib.brushstyles.BrushStyle;

import java.util.Random;

public class TextureBrush extends DrawableObject {
    private final int size;
    private Shader shader;
    private int shaderColor;

    public TextureBrush(int w, int h) {
        super(BrushStyle.TEXTURE);
        size = Math.max(16, Math.min(Math.min(w, h) / 20, 64));
    }

    @Override
    public void draw(Canvas canvas) {
        if (shader == null || shaderColor != color) {
            int[] px = new int[size * size];
            Random random = new Random(7);
            for (int i = 0; i < px.length; i++) {
                // darker streaks along the diagonal plus random grain
                float k = 0.55f + 0.45f * random.nextFloat() - (((i % size) + i / size) % 6 == 0 ? 0.3f : 0);
                px[i] = Color.rgb((int) (Color.red(color) * k), (int) (Color.green(color) * k),
                        (int) (Color.blue(color) * k));
            }
            Bitmap tile = Bitmap.createBitmap(px, size, size, Bitmap.Config.ARGB_8888);
            shader = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            shaderColor = color;
        }
        Paint p = stroke(strokeWidth);
        p.setShader(shader);
        canvas.drawPath(path, p);
    }
}
