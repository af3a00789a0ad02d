/*
 * Builds alert dialogs with a confirm button and, optionally, a cancel button; every dialog from
 * one instance shares the positive listener.
 */
package csd.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MyShowDialgo {
	private PositiviClickListener positiveListener;

	public interface PositiviClickListener {
		void onClick();
	}

	public void setPositiveListener(PositiviClickListener positiveListener) {
		this.positiveListener = positiveListener;
	}

	public void show(Context context, String msg) {
		// The default title is 提示信息.
		show(context, msg, "提示信息");
	}

	public void show(Context context, String msg, String title) {
		builder(context, msg, title).show();
	}

	public void showNegative(Context context, String msg, String title) {
		builder(context, msg, title).setNegativeButton("取消", null).show();
	}

	private AlertDialog.Builder builder(Context context, String msg, String title) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener is read when the button is pressed, so one set after show()
						// still applies; with no listener, pressing just closes the dialog.
						if (positiveListener != null) {
							positiveListener.onClick();
						}
					}
				});
	}
}
