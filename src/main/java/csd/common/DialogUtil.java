package csd.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import csd.ui.R;

/** The other version's dialogs; AlertDialog(String, Context) is inherited from UI. */
public class DialogUtil extends UI {

	/** What a dialog runs when its OK button is pressed. */
	public interface DialogCallback {
		void run();
	}

	/** A message dialog whose OK button runs the callback. */
	public static void AlertDialog(String msg, Context context, DialogCallback callback) {
		// The dialog is not cancelable, so the callback runs only through OK.
		builder(msg, context, callback).show();
	}

	/** Asks before doing something: OK runs the callback, 取消 does nothing. */
	public static void confirmDialog(String msg, Activity activity, DialogCallback callback) {
		// A null listener makes 取消 just close the dialog.
		builder(msg, activity, callback).setNegativeButton("取消", null).show();
	}

	/** The loading dialog a screen shows (with show()) while a request runs. */
	public static ProgressDialog fullProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context, R.style.dialog);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The user cannot dismiss it; the screen must call dismiss() when the request ends.
		dialog.setCancelable(false);
		dialog.setMessage("请等待...");
		return dialog;
	}

	private static AlertDialog.Builder builder(String msg, Context context, final DialogCallback callback) {
		// Back and outside taps can't close it, so OK (or 取消 in confirmDialog) is the only way
		// out.
		return new AlertDialog.Builder(context).setTitle("提示").setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// callback must not be null; it is called without a check.
						callback.run();
					}
				});
	}
}
