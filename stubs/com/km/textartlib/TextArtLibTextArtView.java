// Stand-in for the maker's text art library, written for this project: holds the chosen font.
package com.km.textartlib;

import android.content.Context;
import android.view.View;

public class TextArtLibTextArtView extends View {
    private String fontName;

    public TextArtLibTextArtView(Context context) {
        super(context);
    }

    /** Asset path of the font, e.g. "fonts/Some-Font.ttf". */
    public void setInitialFontName(String assetPath) {
        fontName = assetPath;
    }

    public String getInitialFontName() {
        return fontName;
    }
}
