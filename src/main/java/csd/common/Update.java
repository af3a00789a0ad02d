package csd.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import csd.dao.BaseDao;
import csd.utils.ShowToask;

/** Update notice, download of the new apk and the install prompt. */
public class Update {
	// The code names no download address for the apk; this path on the app's server is assumed.
	private static final String APK_URL = BaseDao.WEIXING_URL + "download/csd.apk";
	private static final String APK_NAME = "csd.apk";

	private Context context;
	private ProgressDialog progress;

	/** Shows the notice that a new version is available. */
	public Update(Context context) {
		this.context = context;
		new AlertDialog.Builder(context).setTitle("软件版本更新").setMessage("发现新版本，是否立即更新?")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downLoadApk();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	/** For a direct download with downLoadApk(); type is not used. */
	public Update(Context context, int type) {
		this.context = context;
	}

	/** Downloads the apk into the app's files dir on a thread, then opens the installer. */
	public void downLoadApk() {
		// The user cannot cancel it; only the posted runnable dismisses it, after the download
		// ends.
		progress = new ProgressDialog(context);
		progress.setMessage("正在下载新版本，请稍候...");
		progress.setCancelable(false);
		progress.show();
		// Results go to the main thread because the dialog, the toast and startActivity must run
		// there.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = download();
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						if (ok) {
							install();
						} else {
							ShowToask.show(context, "下载失败，请稍后重试");
						}
					}
				});
			}
		}).start();
	}

	private boolean download() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(APK_URL).openConnection();
			// 10 s to connect and 30 s between reads, so a stalled download fails instead of
			// hanging.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Anything other than 200 counts as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			// World-readable so that the package installer can open it (targetSdk < 24).
			OutputStream out = context.openFileOutput(APK_NAME, Context.MODE_WORLD_READABLE);
			byte[] buf = new byte[4096];
			int n;
			// The file is opened without append, so any earlier apk of the same name is
			// overwritten.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(context.getFileStreamPath(APK_NAME)),
				"application/vnd.android.package-archive");
		// Required because context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
