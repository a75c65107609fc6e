// Stand-in for the drawing library's BrushStyle, written for this project: the brush style ids.
package com.km.drawonphotolib.brushstyles;

public final class BrushStyle {
    public static final int PLAIN = 0;
    public static final int GLOW = 1;
    public static final int SHADOW = 2;
    public static final int EMBOSS = 3;
    public static final int PATTERN = 4;
    public static final int TEXTURE = 5;
    public static final int BLUR = 6;
    public static final int DOTTED = 7;
    public static final int DASHED = 8;
    public static final int OUTLINE = 9;
    public static final int NEON = 10;
    public static final int SKETCH = 11;
    public static final int HIGHLIGHTER = 12;
    public static final int SPRAY = 13;
    public static final int STAR = 14;
    public static final int HEART = 15;
    public static final int CIRCLE = 16;
    public static final int STICKER = 17;

    private BrushStyle() {
    }
}
