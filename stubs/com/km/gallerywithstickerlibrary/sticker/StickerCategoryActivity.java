// Stand-in for the maker's sticker library, written for this project: a few plain shape
// stickers, saved as PNG files, picked and returned as "file://" URIs.
package com.km.gallerywithstickerlibrary.sticker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StickerCategoryActivity extends Activity {
    private static final String[] NAMES = {"circle", "square", "triangle", "heart", "star"};
    private static final int[] COLORS = {0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFD81B60, 0xFFFDD835};
    private static final int SIZE = 200;
    private static final int COLUMNS = 3;
    private static final int HIGHLIGHT = 0xFF3498DB;

    private final List<File> files = new ArrayList<File>();
    private final List<Integer> selected = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = new File(getFilesDir(), "stickers");
        dir.mkdirs();
        for (int i = 0; i < NAMES.length; i++) {
            File file = new File(dir, NAMES[i] + ".png");
            if (!file.exists()) {
                Bitmap bitmap = drawSticker(i);
                write(bitmap, file);
                bitmap.recycle();
            }
            files.add(file);
        }

        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
        root.addView(done);

        LinearLayout row = null;
        for (int i = 0; i < files.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                root.addView(row);
            }
            final ImageView cell = new ImageView(this);
            cell.setImageBitmap(drawSticker(i));
            cell.setPadding(pad, pad, pad, pad);
            cell.setAdjustViewBounds(true);
            cell.setContentDescription(NAMES[i]);
            final Integer index = i;
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected.remove(index)) {
                        cell.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        selected.add(index);
                        cell.setBackgroundColor(HIGHLIGHT);
                    }
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        setContentView(root);
    }

    private void onDone() {
        if (selected.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<String> list = new ArrayList<String>();
            for (Integer i : selected) {
                list.add("file://" + files.get(i).getAbsolutePath());
            }
            Intent data = new Intent();
            data.putStringArrayListExtra("StickerpathList", list);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private static Bitmap drawSticker(int index) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(COLORS[index]);
        float m = SIZE * 0.1f;
        float c = SIZE / 2f;
        Path path = new Path();
        switch (index) {
            case 0:
                canvas.drawCircle(c, c, c - m, paint);
                return bitmap;
            case 1:
                canvas.drawRect(m, m, SIZE - m, SIZE - m, paint);
                return bitmap;
            case 2:
                path.moveTo(c, m);
                path.lineTo(SIZE - m, SIZE - m);
                path.lineTo(m, SIZE - m);
                break;
            case 3:
                path.moveTo(c, SIZE - m);
                path.cubicTo(-SIZE * 0.2f, SIZE * 0.45f, SIZE * 0.25f, -SIZE * 0.05f, c, SIZE * 0.3f);
                path.cubicTo(SIZE * 0.75f, -SIZE * 0.05f, SIZE * 1.2f, SIZE * 0.45f, c, SIZE - m);
                break;
            default:
                double outer = c - m;
                double inner = outer * 0.4;
                for (int k = 0; k < 10; k++) {
                    double r = k % 2 == 0 ? outer : inner;
                    double a = -Math.PI / 2 + k * Math.PI / 5;
                    float x = (float) (c + r * Math.cos(a));
                    float y = (float) (c + r * Math.sin(a));
                    if (k == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                break;
        }
        path.close();
        canvas.drawPath(path, paint);
        return bitmap;
    }

    private static void write(Bitmap bitmap, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
        }
    }
}
