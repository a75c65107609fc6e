// Stand-in for the drawing library's PlainBrush, written for this project: a solid stroke.
package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class PlainBrush extends DrawableObject {
    public PlainBrush() {
        super(BrushStyle.PLAIN);
    }
}
