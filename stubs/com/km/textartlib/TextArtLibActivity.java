// Stand-in for the maker's text art library, written for this project: type a text, get it
// back as a transparent PNG drawn in the chosen font and colour.
package com.km.textartlib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TextArtLibActivity extends Activity {
    public static TextArtLibTextArtView textArtView;

    private static final float TEXT_SIZE = 96f;
    private static final int MARGIN = 8;

    private EditText input;
    private Typeface typeface;
    private int textColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textColor = getIntent().getIntExtra(TextArtExtras.TEXT_COLOR, Color.WHITE);
        typeface = loadTypeface();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
        LinearLayout.LayoutParams doneParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        doneParams.gravity = Gravity.END;
        root.addView(done, doneParams);

        input = new EditText(this);
        input.setHint("Enter text");
        input.setSingleLine(true);
        root.addView(input, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final TextView preview = new TextView(this);
        preview.setTypeface(typeface);
        preview.setTextColor(textColor);
        preview.setBackgroundColor(0xFF444444);
        preview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        preview.setGravity(Gravity.CENTER);
        preview.setPadding(pad, pad, pad, pad);
        root.addView(preview, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                preview.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setContentView(root);
    }

    private Typeface loadTypeface() {
        String name = textArtView != null ? textArtView.getInitialFontName() : null;
        if (name != null) {
            try {
                return Typeface.createFromAsset(getAssets(), name);
            } catch (RuntimeException e) {
                // Missing or unreadable font: fall back to the default.
            }
        }
        return Typeface.DEFAULT;
    }

    private void onDone() {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            File file = new File(getCacheDir(), "textart_" + System.currentTimeMillis() + ".png");
            Bitmap bitmap = renderText(text);
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            bitmap.recycle();
            Intent data = new Intent();
            data.putExtra("textimgurl", file.getAbsolutePath());
            setResult(RESULT_OK, data);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Bitmap renderText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(TEXT_SIZE);
        paint.setColor(textColor);
        // Like the library's preview, the text art is at most as wide as the screen.
        float maxWidth = getResources().getDisplayMetrics().widthPixels - 2 * MARGIN;
        float textWidth = paint.measureText(text);
        if (textWidth > maxWidth) {
            paint.setTextSize(TEXT_SIZE * maxWidth / textWidth);
        }
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        if (bounds.isEmpty()) {
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            bounds.set(0, fm.ascent, (int) Math.ceil(paint.measureText(text)), fm.descent);
        }
        int width = Math.max(1, bounds.width() + 2 * MARGIN);
        int height = Math.max(1, bounds.height() + 2 * MARGIN);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, MARGIN - bounds.left, MARGIN - bounds.top, paint);
        return bitmap;
    }
}
