// Stand-in for the maker's text art library, written for this project: intent extra keys.
package com.km.textartlib;

public class TextArtExtras {
    public static final String IS_EDIT = "is_edit";
    public static final String SHOW_FONT_STORE = "show_font_store";
    public static final String BACK_BUTTON = "back_button";
    public static final String DONE_BUTTON = "done_button";
    public static final String TOP_BAR = "top_bar";
    public static final String COLOR_BAR = "color_bar";
    public static final String FONT_BAR = "font_bar";
    public static final String SHOW_STICKERS = "show_stickers";
    public static final String BACKGROUND_COLOR = "background_color";
    public static final String SEEKBAR_THUMB = "seekbar_thumb";
    public static final String SEEKBAR_BG = "seekbar_bg";
    public static final String FONT_SIZE_BG = "font_size_bg";
    public static final String TEXT_INPUT_BG = "text_input_bg";
    public static final String CHECKED_ICON = "checked_icon";
    public static final String TEXT_COLOR = "text_color";
    public static final String HIGHLIGHT_COLOR = "highlight_color";
}
