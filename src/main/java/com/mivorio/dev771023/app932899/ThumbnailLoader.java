package com.mivorio.dev771023.app932899;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a thumbnail asset off the main thread, puts it in the ThumbnailCache, and shows it in the
 * ImageView if the view's tag still holds the path (the view may have been bound to another).
 */
public class ThumbnailLoader extends AsyncTask<Void, Void, BitmapDrawable> {
	private final ImageView imageView;
	private final String path;
	private final Context context;

	public ThumbnailLoader(ImageView imageView, String path) {
		this.imageView = imageView;
		this.path = path;
		// The application context serves the asset and resource reads in the background.
		this.context = imageView.getContext().getApplicationContext();
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		// A missing asset or a read error gives null, and decodeStream gives null for data that is
		// not an image.
		try (InputStream in = context.getAssets().open(path)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable thumbnail) {
		// A failed decode is not cached, so the next get tries again.
		if (thumbnail == null) {
			return;
		}
		ThumbnailCache.getInstance(context).put(path, thumbnail);
		// The view may have been bound to another path meanwhile; the result is cached either way.
		if (path.equals(imageView.getTag())) {
			imageView.setImageDrawable(thumbnail);
		}
	}
}
