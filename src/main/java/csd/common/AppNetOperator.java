/*
 * Reports whether the device has usable connectivity, asking the system ConnectivityManager for
 * its active network.
 */
package csd.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppNetOperator {

	/** True if the device has a connected network. */
	public static boolean hasNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when no network is active, for example in airplane mode, so the null check
		// must come first.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
