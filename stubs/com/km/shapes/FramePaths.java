// Stand-in for the maker's shapes library, written for this project: shared list of frame paths.
package com.km.shapes;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class FramePaths {
    /** One path per opaque region of the current shape drawable. */
    public static List<Path> paths = new ArrayList<Path>();
    /** Size in pixels of the shape drawable the paths were traced from. */
    public static int sourceWidth;
    public static int sourceHeight;
}
