/*
 * Gives Volley's ImageLoader one shared in-memory bitmap cache keyed by URL.
 */
package csd.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

public class MyImageCache implements ImageCache {
	private static MyImageCache instance;
	/**
	 * The limit counts bytes, 4 MiB, because sizeOf reports each bitmap's row bytes times its
	 * height; the least recently used entries are dropped first.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new MyImageCache();
		}
		return instance;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
