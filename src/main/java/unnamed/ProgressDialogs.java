package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

/** The waiting dialog shown while the secure-pay client works. */
public class ProgressDialogs {

	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		// The dialog shows at once; the caller keeps the returned dialog to dismiss it.
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}
}
