package csd.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/** Set up in each screen of the other version: its screens are laid out for portrait only. */
public class ActivityHelper {

	public ActivityHelper(Activity activity) {
		// This runs in the constructor, so creating the helper locks the screen's orientation.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
