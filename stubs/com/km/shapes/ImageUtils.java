// Stand-in for the maker's shapes library, written for this project: traces the opaque regions
// of a shape drawable into paths.
package com.km.shapes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.Region;

import java.util.ArrayList;
import java.util.List;

public class ImageUtils {

    /**
     * Decodes the drawable at its own pixel size and adds one path per separate opaque region
     * (alpha > 127, 8-connected) to FramePaths.paths, ordered by each region's first pixel.
     */
    public static void loadPaths(Context context, int drawableId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId, options);
        if (bitmap != null) {
            trace(bitmap);
            bitmap.recycle();
        }
    }

    private static void trace(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        FramePaths.sourceWidth = w;
        FramePaths.sourceHeight = h;

        // Runs of opaque pixels per row: y, x start, x end (exclusive).
        IntList ry = new IntList(), rx0 = new IntList(), rx1 = new IntList();
        IntList parent = new IntList();
        int[] row = new int[w];
        int prevStart = 0, prevEnd = 0;
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            int start = ry.size;
            int x = 0;
            while (x < w) {
                if ((row[x] >>> 24) > 127) {
                    int x0 = x;
                    while (x < w && (row[x] >>> 24) > 127) {
                        x++;
                    }
                    int id = ry.size;
                    ry.add(y);
                    rx0.add(x0);
                    rx1.add(x);
                    parent.add(id);
                    for (int p = prevStart; p < prevEnd; p++) {
                        if (rx0.get(p) <= x && x0 <= rx1.get(p)) {
                            union(parent, p, id);
                        }
                    }
                } else {
                    x++;
                }
            }
            prevStart = start;
            prevEnd = ry.size;
        }

        // Group runs by root; roots are the smallest run index, i.e. the region's first pixel.
        List<Path> regions = new ArrayList<Path>();
        int[] regionOf = new int[ry.size];
        for (int i = 0; i < ry.size; i++) {
            int root = find(parent, i);
            if (root == i) {
                regionOf[i] = regions.size();
                regions.add(new Path());
            } else {
                regionOf[i] = regionOf[root];
            }
            regions.get(regionOf[i]).addRect(rx0.get(i), ry.get(i), rx1.get(i), ry.get(i) + 1,
                    Path.Direction.CW);
        }
        Region clip = new Region(0, 0, w, h);
        for (Path runs : regions) {
            FramePaths.paths.add(outline(runs, clip));
        }
    }

    /** Turns a path made of row runs into its outline; keeps the runs if that fails. */
    private static Path outline(Path runs, Region clip) {
        try {
            Region region = new Region();
            region.setPath(runs, clip);
            Path boundary = region.getBoundaryPath();
            if (boundary != null && !boundary.isEmpty()) {
                return boundary;
            }
        } catch (RuntimeException ignored) {
        }
        return runs;
    }

    private static int find(IntList parent, int i) {
        while (parent.get(i) != i) {
            parent.set(i, parent.get(parent.get(i)));
            i = parent.get(i);
        }
        return i;
    }

    private static void union(IntList parent, int a, int b) {
        int ra = find(parent, a);
        int rb = find(parent, b);
        if (ra < rb) {
            parent.set(rb, ra);
        } else if (rb < ra) {
            parent.set(ra, rb);
        }
    }

    private static class IntList {
        int[] data = new int[256];
        int size;

        void add(int v) {
            if (size == data.length) {
                int[] bigger = new int[size * 2];
                System.arraycopy(data, 0, bigger, 0, size);
                data = bigger;
            }
            data[size++] = v;
        }

        int get(int i) {
            return data[i];
        }

        void set(int i, int v) {
            data[i] = v;
        }
    }
}
