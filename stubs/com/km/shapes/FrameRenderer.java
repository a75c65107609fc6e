// Stand-in for the maker's shapes library, written for this project: maps the traced paths
// from drawable pixels to view pixels.
package com.km.shapes;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;

public class FrameRenderer {
    private final Context context;

    public FrameRenderer(Context context) {
        this.context = context;
    }

    /**
     * Fits the shape drawable into the view the same way CakeFaceView.onDraw fits the frame
     * background: fit to width first, switch to fit by height when too tall, centred.
     */
    public void scaleToView(int viewWidth, int viewHeight) {
        int bw = FramePaths.sourceWidth;
        int bh = FramePaths.sourceHeight;
        if (bw <= 0 || bh <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float ratio = bw * 1.0f / bh;
        float scale = viewWidth * 1.0f / bw;
        float newHeight = viewWidth / ratio;
        float left = 0;
        float top = (viewHeight - newHeight) / 2;
        if (newHeight > viewHeight) {
            float newWidth = viewHeight * ratio;
            scale = viewHeight * 1.0f / bh;
            left = (viewWidth - newWidth) / 2;
            top = 0;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(left, top);
        for (Path path : FramePaths.paths) {
            path.transform(matrix);
        }
    }
}
