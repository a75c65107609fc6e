// Stand-in for the drawing library's DrawTapListener, written for this project: receives the chosen brush.
package com.km.drawonphotolib.brushstyles;

public interface DrawTapListener {
    void onObjectSelected(Object item);
}
