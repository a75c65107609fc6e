// Cross-promotion stand-in, written for this project: fills a bar with icon + title items,
// no network and no store links.
package com.dexati.adclient;

import android.app.Application;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CrossPromotion {

    public static void show(Application app, LinearLayout bar, int count, String[] keys,
            String[] titles, String[] packages, Integer[] icons) {
        if (bar == null || titles == null || packages == null || icons == null) {
            return;
        }
        int n = Math.min(count, Math.min(titles.length, Math.min(packages.length, icons.length)));
        if (keys != null) {
            n = Math.min(n, keys.length);
        }
        Context context = bar.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int iconSize = (int) (48 * density);
        boolean horizontal = bar.getOrientation() == LinearLayout.HORIZONTAL;
        for (int i = 0; i < n; i++) {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setTag(packages[i]);

            ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (icons[i] != null) {
                icon.setImageResource(icons[i]);
            }
            item.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

            TextView title = new TextView(context);
            title.setText(titles[i]);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            title.setGravity(Gravity.CENTER);
            title.setMaxLines(2);
            item.addView(title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout.LayoutParams params = horizontal
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            bar.addView(item, params);
        }
    }
}
