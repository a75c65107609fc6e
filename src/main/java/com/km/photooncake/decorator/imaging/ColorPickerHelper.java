/*
 * Stores one color choice in private shared preferences named after the app's name string, under
 * the key "setColor"; red is returned until a color has been stored.
 */
package com.km.photooncake.decorator.imaging;

import android.content.Context;
import android.graphics.Color;

import com.km.photooncake.R;

public class ColorPickerHelper {

	public static int getColor(Context context) {
		return context
				.getSharedPreferences(context.getString(R.string.app_name),
						Context.MODE_PRIVATE).getInt("setColor", Color.RED);
	}

	public static void setColor(Context context, int color) {
		context.getSharedPreferences(context.getString(R.string.app_name),
				Context.MODE_PRIVATE).edit().putInt("setColor", color).commit();
	}
}
