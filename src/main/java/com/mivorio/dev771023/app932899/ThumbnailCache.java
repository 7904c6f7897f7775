package com.mivorio.dev771023.app932899;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one cache of decoded thumbnails, by asset path. It is used on the main thread only.
 */
public final class ThumbnailCache {
	private static ThumbnailCache instance;

	/**
	 * At most 64 entries, since sizeOf is not overridden; the least recently used one goes first.
	 */
	private final LruCache<String, BitmapDrawable> thumbnails = new LruCache<>(64);

	private ThumbnailCache() {
	}

	/**
	 * context is neither kept nor read.
	 */
	public static synchronized ThumbnailCache getInstance(Context context) {
		if (instance == null) {
			instance = new ThumbnailCache();
		}
		return instance;
	}

	/**
	 * @return the cached thumbnail of path, or null after starting loader, which puts it here.
	 */
	public BitmapDrawable get(String path, ThumbnailLoader loader) {
		BitmapDrawable thumbnail = thumbnails.get(path);
		if (thumbnail == null) {
			// loader must be a new task on every call: an AsyncTask runs only once, and a second
			// execute throws.
			loader.execute();
		}
		return thumbnail;
	}

	void put(String path, BitmapDrawable thumbnail) {
		thumbnails.put(path, thumbnail);
	}
}
