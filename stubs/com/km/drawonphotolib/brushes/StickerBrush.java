// Stand-in for the drawing library's StickerBrush, written for this project: little drawn
// stickers (rounded squares and flowers, in turn) along the stroke; no images are used.
package com.km.drawonphotolib.brushes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class StickerBrush extends DrawableObject {
    private final Path square = new Path(), flower = new Path();

    public StickerBrush(Context context) {
        super(BrushStyle.STICKER);
        square.addRoundRect(new RectF(-0.8f, -0.8f, 0.8f, 0.8f), 0.3f, 0.3f, Path.Direction.CW);
        for (int i = 0; i < 5; i++) {
            double a = i * Math.PI * 2 / 5;
            flower.addCircle((float) Math.cos(a) * 0.55f, (float) Math.sin(a) * 0.55f, 0.45f, Path.Direction.CW);
        }
    }

    @Override
    protected float spacing() {
        return strokeWidth * 3;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint body = fill(color), white = fill(Color.WHITE), yellow = fill(Color.YELLOW);
        for (int i = 0; i < stamps.size(); i++) {
            PointF s = stamps.get(i);
            canvas.save();
            canvas.translate(s.x, s.y);
            canvas.scale(strokeWidth, strokeWidth);
            canvas.rotate(i * 25);
            canvas.drawPath(i % 2 == 0 ? square : flower, body);
            canvas.drawCircle(0, 0, 0.3f, i % 2 == 0 ? white : yellow);
            canvas.restore();
        }
    }
}
