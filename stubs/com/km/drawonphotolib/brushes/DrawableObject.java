// Stand-in for the drawing library's DrawableObject, written for this project: a free-hand stroke
// built from touch events; subclasses only choose how the stroke is painted.
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class DrawableObject {
    protected final Path path = new Path();
    /** Points spaced evenly along the stroke, filled only when spacing() is positive. */
    protected final List<PointF> stamps = new ArrayList<PointF>();
    protected int color = Color.BLACK;
    protected float strokeWidth = 10;
    protected float scale = 1;
    protected int param;
    protected Paint.Cap cap = Paint.Cap.ROUND;
    private final int style;
    private final RectF bounds = new RectF();
    private float lastX, lastY, travelled;
    private boolean started;

    protected DrawableObject(int style) {
        this.style = style;
    }

    public void onTouch(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                stamps.clear();
                path.moveTo(x, y);
                bounds.set(x, y, x, y);
                started = true;
                travelled = 0;
                lastX = x;
                lastY = y;
                if (spacing() > 0) {
                    onStamp(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (!started) {
                    return;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                } else {
                    path.lineTo(x, y);
                }
                bounds.union(x, y);
                addStamps(x, y);
                lastX = x;
                lastY = y;
                break;
        }
    }

    private void addStamps(float x, float y) {
        float spacing = spacing();
        float dx = x - lastX, dy = y - lastY, d = (float) Math.hypot(dx, dy);
        if (spacing <= 0 || d == 0) {
            return;
        }
        float t = spacing - travelled;
        for (; t <= d; t += spacing) {
            onStamp(lastX + dx * t / d, lastY + dy * t / d);
        }
        travelled = d - (t - spacing);
    }

    /** Distance between stamps along the stroke; 0 turns stamping off. */
    protected float spacing() {
        return 0;
    }

    protected void onStamp(float x, float y) {
        stamps.add(new PointF(x, y));
    }

    /** A fresh stroke paint in this brush's colour, cap and the given width. */
    protected Paint stroke(float width) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(color);
        p.setStrokeWidth(width);
        p.setStrokeCap(cap);
        p.setStrokeJoin(Paint.Join.ROUND);
        return p;
    }

    protected Paint fill(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        return p;
    }

    /** Draws a unit-sized shape (about -1..1) at every stamp point, scaled to the stroke width. */
    protected void drawStamps(Canvas canvas, Path shape, Paint paint) {
        for (PointF s : stamps) {
            canvas.save();
            canvas.translate(s.x, s.y);
            canvas.scale(strokeWidth, strokeWidth);
            canvas.drawPath(shape, paint);
            canvas.restore();
        }
    }

    public void draw(Canvas canvas) {
        canvas.drawPath(path, stroke(strokeWidth));
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = Math.max(1, strokeWidth);
    }

    public int getStrokeWidth() {
        return (int) strokeWidth;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public void setParam(int param) {
        this.param = param;
    }

    public int getParam() {
        return param;
    }

    public void setStrokeCap(Paint.Cap cap) {
        this.cap = cap;
    }

    public int getStyle() {
        return style;
    }

    public int getLeft() {
        return (int) bounds.left;
    }

    public int getTop() {
        return (int) bounds.top;
    }

    public int getAngle() {
        return 0;
    }

    public int getAlpha() {
        return 255;
    }
}
