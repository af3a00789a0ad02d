package csd.common;

import android.app.AlertDialog;
import android.content.Context;

public class UI {

	/** A plain message dialog with an OK button. */
	public static void AlertDialog(String msg, Context context) {
		// Non-blocking: show() returns at once, and OK only closes the dialog.
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", null).show();
	}
}
