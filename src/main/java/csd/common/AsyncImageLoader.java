package csd.common;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import csd.utils.HTTPUtils;

/** Loads images from the server on a thread and keeps those loaded. */
public class AsyncImageLoader {
	/**
	 * Puts happen only on the main thread. Call loadDrawable there as well, since a HashMap is not
	 * thread-safe.
	 */
	private final Map<String, Drawable> cache = new HashMap<String, Drawable>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Told on the main thread when an image has loaded (null when it could not). */
	public interface ImageLoadListener {
		void imageLoaded(Drawable imageDrawable, String imageUrl, String status);
	}

	/** The image at once when it was loaded before; else null, and the listener gets it when it arrives. */
	public Drawable loadDrawable(final String imageUrl, final String status, final ImageLoadListener listener) {
		// Failed loads are not cached, so the same url is fetched again. Two calls for an uncached
		// url each start a thread.
		if (cache.containsKey(imageUrl)) {
			return cache.get(imageUrl);
		}
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (drawable != null) {
							cache.put(imageUrl, drawable);
						}
						listener.imageLoaded(drawable, imageUrl, status);
					}
				});
			}
		}.start();
		return null;
	}

	/** Loads the image on the calling thread; null when it can't be had. */
	public static Drawable loadImageFromUrl(String url) {
		byte[] body = HTTPUtils.doGet(url);
		return body == null ? null : Drawable.createFromStream(new ByteArrayInputStream(body), url);
	}
}
