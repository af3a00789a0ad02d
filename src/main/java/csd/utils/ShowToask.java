/*
 * Shows a toast in one call; without a duration it uses Toast.LENGTH_SHORT.
 */
package csd.utils;

import android.content.Context;
import android.widget.Toast;

public class ShowToask {

	public static void show(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}
}
