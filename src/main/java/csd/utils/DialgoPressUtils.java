package csd.utils;

import android.app.ProgressDialog;
import android.content.Context;

/** The one loading dialog shown while a request runs. */
public class DialgoPressUtils {
	private static ProgressDialog dialog;

	public static void show(Context context) {
		// Any earlier dialog is closed first, so at most one is held in the static field.
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载...");
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The field is cleared even when the dialog was not showing.
		dialog = null;
	}
}
