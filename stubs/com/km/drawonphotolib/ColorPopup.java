// Stand-in for the drawing library's ColorPopup, written for this project: a small panel, built in
// code, with a row of colour swatches and a scrolling row of brush-style buttons; choosing a brush closes it.
package com.km.drawonphotolib;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.km.drawonphotolib.brushes.BlurBrush;
import com.km.drawonphotolib.brushes.CircleBrush;
import com.km.drawonphotolib.brushes.DashedBrush;
import com.km.drawonphotolib.brushes.DottedBrush;
import com.km.drawonphotolib.brushes.DrawableObject;
import com.km.drawonphotolib.brushes.EmbossBrush;
import com.km.drawonphotolib.brushes.GlowBrush;
import com.km.drawonphotolib.brushes.HeartBrush;
import com.km.drawonphotolib.brushes.HighlighterBrush;
import com.km.drawonphotolib.brushes.NeonBrush;
import com.km.drawonphotolib.brushes.OutlineBrush;
import com.km.drawonphotolib.brushes.PatternBrush;
import com.km.drawonphotolib.brushes.PlainBrush;
import com.km.drawonphotolib.brushes.ShadowBrush;
import com.km.drawonphotolib.brushes.SketchBrush;
import com.km.drawonphotolib.brushes.SprayBrush;
import com.km.drawonphotolib.brushes.StarBrush;
import com.km.drawonphotolib.brushes.StickerBrush;
import com.km.drawonphotolib.brushes.TextureBrush;
import com.km.drawonphotolib.brushstyles.DrawTapListener;
import com.km.drawonphotolib.settings.DrawingSettings;

public class ColorPopup {

    public interface OnColorSelectedListener {
        void onCancel(ColorPopup popup);

        void onColorSelected(ColorPopup popup, int color);
    }

    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, 0xFFFF9800, Color.YELLOW,
            0xFF4CAF50, Color.BLUE, 0xFF9C27B0, 0xFFE91E63, 0xFF795548};
    // Indexed by the BrushStyle constants (PLAIN = 0 ... STICKER = 17).
    private static final String[] STYLE_NAMES = {"Plain", "Glow", "Shadow", "Emboss", "Pattern", "Texture",
            "Blur", "Dotted", "Dashed", "Outline", "Neon", "Sketch", "Highlighter", "Spray", "Star", "Heart",
            "Circle", "Sticker"};

    private final Activity activity;
    private final OnColorSelectedListener listener;
    private final DrawTapListener tapListener;
    private final DrawingSettings settings;
    private final LinearLayout view;
    private int color;
    private boolean showing;

    public ColorPopup(Activity activity, int color, boolean b, OnColorSelectedListener listener,
            DrawTapListener tapListener, DrawingSettings settings) {
        this.activity = activity;
        this.color = color;
        this.listener = listener;
        this.tapListener = tapListener;
        this.settings = settings;

        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(0xEE303030);
        view.setClickable(true);
        view.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view.setLayoutParams(lp);

        LinearLayout swatches = new LinearLayout(activity);
        for (final int c : COLORS) {
            View swatch = new View(activity);
            swatch.setBackgroundColor(c);
            swatch.setContentDescription(String.format("#%08X", c));
            LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(dp(32), dp(32));
            slp.setMargins(dp(4), dp(4), dp(4), dp(4));
            swatches.addView(swatch, slp);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColorPopup.this.color = c;
                    if (ColorPopup.this.listener != null) {
                        ColorPopup.this.listener.onColorSelected(ColorPopup.this, c);
                    }
                }
            });
        }
        view.addView(scroller(swatches));

        LinearLayout brushes = new LinearLayout(activity);
        for (int i = 0; i < STYLE_NAMES.length; i++) {
            final int style = i;
            Button button = new Button(activity);
            button.setText(STYLE_NAMES[i]);
            button.setAllCaps(false);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ColorPopup.this.tapListener != null) {
                        ColorPopup.this.tapListener.onObjectSelected(createBrush(style));
                    }
                    dismiss(); // the palette closes once a brush is chosen
                }
            });
            brushes.addView(button);
        }
        view.addView(scroller(brushes));
    }

    private View scroller(View content) {
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        scroll.addView(content);
        return scroll;
    }

    private int dp(int v) {
        return Math.round(v * activity.getResources().getDisplayMetrics().density);
    }

    private DrawableObject createBrush(int style) {
        View content = activity.getWindow() != null ? activity.findViewById(android.R.id.content) : null;
        int w = content != null && content.getWidth() > 0 ? content.getWidth() : 1080;
        int h = content != null && content.getHeight() > 0 ? content.getHeight() : 1920;
        DrawableObject brush;
        switch (style) {
            case 1: brush = new GlowBrush(); break;
            case 2: brush = new ShadowBrush(); break;
            case 3: brush = new EmbossBrush(); break;
            case 4: brush = new PatternBrush(w, h); break;
            case 5: brush = new TextureBrush(w, h); break;
            case 6: brush = new BlurBrush(); break;
            case 7: brush = new DottedBrush(); break;
            case 8: brush = new DashedBrush(); break;
            case 9: brush = new OutlineBrush(); break;
            case 10: brush = new NeonBrush(); break;
            case 11: brush = new SketchBrush(); break;
            case 12: brush = new HighlighterBrush(); break;
            case 13: brush = new SprayBrush(); break;
            case 14: brush = new StarBrush(); break;
            case 15: brush = new HeartBrush(); break;
            case 16: brush = new CircleBrush(); break;
            case 17: brush = new StickerBrush(activity); break;
            default: brush = new PlainBrush(); break;
        }
        brush.setColor(color);
        if (settings != null && settings.getScale() > 0) {
            brush.setScale(settings.getScale());
        }
        return brush;
    }

    public View getView() {
        return view;
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
        showing = true;
    }

    public void dismiss() {
        view.setVisibility(View.GONE);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }
}
