package com.mivorio.dev771023.app932899;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the viewer: the photo, loaded from the assets with Glide, with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
	/**
	 * Argument keys. The arguments outlive the view, so a page made again is rebuilt from them.
	 */
	private static final String ARG_PATH = "photoPath";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTIONS = "showCaptions";
	private static final String ARG_WIDTH = "photoWidth";
	private static final String ARG_HEIGHT = "photoHeight";

	private TextView titleView;
	private TextView captionView;

	public static PhotoViewerFragment newInstance(String photoPath, String title, String caption, boolean showCaptions, ViewerSettings viewerSettings) {
		Bundle args = new Bundle();
		args.putString(ARG_PATH, photoPath);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTIONS, showCaptions);
		// The screen's pixel size, so Glide decodes each photo no larger than the screen.
		args.putInt(ARG_WIDTH, viewerSettings.photoWidth);
		args.putInt(ARG_HEIGHT, viewerSettings.photoHeight);
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View page = inflater.inflate(R.layout.photo_page, container, false);
		ImageView photo = (ImageView) page.findViewById(R.id.photo);
		titleView = (TextView) page.findViewById(R.id.title);
		captionView = (TextView) page.findViewById(R.id.caption);
		titleView.setText(args.getString(ARG_TITLE));
		captionView.setText(args.getString(ARG_CAPTION));
		// false because getView() is still null inside onCreateView, and no layout is needed yet.
		showCaptions(args.getBoolean(ARG_CAPTIONS), false);

		Glide.with(this)
				.load(Uri.parse("file:///android_asset/" + args.getString(ARG_PATH)))
				.override(args.getInt(ARG_WIDTH), args.getInt(ARG_HEIGHT))
				.fitCenter()
				.into(photo);
		// A long press on the photo opens a context menu through this fragment.
		registerForContextMenu(photo);
		return page;
	}

	/**
	 * Shows or hides the title and caption, now or once the page is made, and keeps the choice in
	 * the arguments for a page that is made again; updateSizing lays the page out again at once.
	 */
	public void showCaptions(boolean show, boolean updateSizing) {
		// Stored first, so a page not made yet, or made again, picks the choice up.
		getArguments().putBoolean(ARG_CAPTIONS, show);
		// The views exist only after onCreateView.
		if (titleView == null) {
			return;
		}
		int visibility = show ? View.VISIBLE : View.GONE;
		titleView.setVisibility(visibility);
		captionView.setVisibility(visibility);
		if (updateSizing) {
			// GONE changes the page's height, so the page is laid out again.
			getView().requestLayout();
		}
	}
}
