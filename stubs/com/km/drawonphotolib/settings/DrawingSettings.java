// Stand-in for the drawing library's DrawingSettings, written for this project: the last brush's settings.
package com.km.drawonphotolib.settings;

public class DrawingSettings {
    private int left, top, scale, angle, alpha;

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getScale() {
        return scale;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
