/*
 * Shows a translucent, untitled dialog with a looping frame animation as soon as the object is
 * built, and hides it again on dismiss. The constructor must run on the UI thread of a live
 * Activity.
 */
package com.km.photooncake.decorator.imaging;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.km.photooncake.R;

public class LoadingHelper {

	private Dialog dialog;
	private Activity activity;
	AnimationDrawable animation;

	public LoadingHelper(Activity context) {
		this.activity = context;
		showDialog();
	}

	private void showDialog() {
		dialog = new Dialog(activity, android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View layout = activity.getLayoutInflater().inflate(
				R.layout.process_dialog, null);
		dialog.setContentView(layout);
		// The user cannot close it with back or an outside tap; only dismiss closes it.
		dialog.setCancelable(false);

		ImageView iv = (ImageView) dialog.findViewById(R.id.imageViewProcess);

		// The image view in process_dialog must hold an AnimationDrawable, or this cast throws.
		animation = (AnimationDrawable) iv.getDrawable();
		animation.setCallback(iv);
		animation.setVisible(true, true);
		animation.start();
		dialog.show();
	}

	/**
	 * Dismiss dialog
	 */
	public void dismiss() {
		if (animation != null) {
			animation.stop();
		}
		dialog.dismiss();
	}
}
