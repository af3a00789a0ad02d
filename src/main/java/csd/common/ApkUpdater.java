package csd.common;

import android.app.Activity;

/** The other version's name for Update: the update notice and downLoadApk(). */
public class ApkUpdater extends Update {

	/** Shows the notice that a new version is available. */
	public ApkUpdater(Activity activity) {
		super(activity);
	}

	/**
	 * Builds no dialog; call downLoadApk() to start the download directly.
	 */
	public ApkUpdater(Activity activity, int type) {
		super(activity, type);
	}
}
