/*
 * Shows the photos bundled in the app's assets as a grid of thumbnails, opens a detail screen on
 * tap, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes the
 * columns from the display and wires a PhotoAdapter whose view holders report taps back through
 * openPhotoAt and build the context menu. In that menu the group id picks the action and the item
 * id carries the adapter position. Setting a wallpaper may first ask for storage permission; the
 * position is kept in a field so onRequestPermissionsResult can finish the job. A wallpaperPending
 * flag, shared with a broadcast receiver registered in onCreate and removed in onDestroy, turns
 * the system's wallpaper-changed broadcast into a success toast.
 */
package com.mivorio.dev771023.app932899;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The activity is its own PhotoClickListener, so taps relayed by the adapter's view holders land
 * in openPhotoAt.
 */
public class Gallery195012 extends MivorioActivity implements PhotoClickListener {
	/**
	 * Read wallpaperEnabled / shareEnabled to determine if wallpaper / share should be enabled for this activity.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Static and set once when the class loads, so the static nested view holder can read it when
	 * deciding whether to offer a context menu.
	 */
	private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();

	/**
	 * One instance shared by every Gallery195012; isParentReachable asks it about the key
	 * "material".
	 */
	private static MivorioActivity.ParentReachability parentReachability = new MivorioActivity.ParentReachability();
	
    // The size of the thumbnail images adjusted to fit on screen
    private int columnWidth;
    // The number of spans to use for the layout
    private int spanCount;
    /**
     * Stays null when the layout has no R.id.recycler view, in which case onCreate skips all list
     * setup.
     */
    protected RecyclerView recyclerView;
    // The layout type: 0 for List, 1 for Grid
    private int layoutType = 1;

    PhotoAdapter photoAdapter;
	protected RecyclerView.LayoutManager layoutManager;

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery195012_activity_title);
	}

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return parentReachability.isReachable(this, "material");
	}

	@Override
	public void onBackPressed() {
		// at back, return to this index
		super.onBackPressed();
	}
	
	
	/**
	 * Doubles as the request code handed to requestPermissions; the value 2 must match the case
	 * handled in onRequestPermissionsResult.
	 */
	int pendingPermissionRequest;
	/**
	 * Remembers which photo was chosen while the permission dialog is open, so the wallpaper can
	 * be applied after the grant arrives.
	 */
	private int selectedPosition;
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id is the adapter position, put there by menu.add in
		// PhotoViewHolder.onCreateContextMenu.
		int position = item.getItemId();

		// Invalid item position
		if (position == RecyclerView.NO_POSITION) {
			// NO_POSITION (-1) comes from a holder whose item is no longer bound; such items are
			// left to the superclass.
			return super.onContextItemSelected(item);
		}

		// Group ids come from onCreateContextMenu: 1 is wallpaper and 3 is share; group 2 is
		// consumed with no action.
		switch (item.getGroupId()) {
		case 1:
			if (wallpaperEnabled) {
				// Save the selected position
				pendingPermissionRequest = 2; selectedPosition = position;
				
				// First verify that we have permission to store files
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					// When the system says a reason should be shown, the request is made only
					// after the user accepts the dialog below.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						// Explain to user why we want the permission
						String message = getString(R.string.file_save_permission_request);

						// Only the positive button leads to the permission request; cancelling
						// leaves the wallpaper unset.
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					           @Override
					           public void onClick(DialogInterface dialog, int which) {
					               switch (which) {
					               case DialogInterface.BUTTON_POSITIVE:
										// Request permission
										ActivityCompat.requestPermissions(Gallery195012.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingPermissionRequest);
					                   break;
					               case DialogInterface.BUTTON_NEGATIVE:
					                   // Nothing to do here...
					                   break;
					               }
					           }
					    };
					    new android.support.v7.app.AlertDialog.Builder(this)
					    		.setMessage(message)
					    		.setPositiveButton(android.R.string.ok, listener)
					    		.setNegativeButton(android.R.string.cancel, listener)
					    		.create()
					    		.show();

						// We'll continue after we confirm the permission is granted
						return true;
					}
					
					// Request permission
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingPermissionRequest);
					
					// We'll continue after we confirm the permission is granted
					return true;
				}
				// Permission is already held, so the wallpaper is applied at once.
				applyWallpaper(selectedPosition);
			}
			return true;
		case 2:
			return true;
		case 3:
			if (shareEnabled) {
				Intent i = null;
				if (shareEnabled) {
					// A single-item send intent for a JPEG, with the photo supplied as a stream
					// URI.
					i = new Intent(Intent.ACTION_SEND);
					i.setType("image/jpeg");

					// Get the file from asset path
					String path = getPhotoPath(position);
					if (path != "") {
						// Everything after the authority is the asset path; FileAssetProvider
						// strips the leading slash and opens that path through the AssetManager.
						i.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev771023.app932899.provider.FileAssetProvider/" + path));
						// Wrapping in a chooser makes the system show its app picker each time.
						i = Intent.createChooser(i, getString(R.string.share_using));
					} else {
						// A position with an empty file entry produces no intent, so nothing is
						// started.
						i = null;
					}
				}

				if (i != null) {
					startActivity(i);
				}
				return true;
			}

			return true;
		}
		return super.onContextItemSelected(item);

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered for the whole life of the activity and unregistered in onDestroy; the
		// receiver shows a toast only while a wallpaper change is pending.
		registerReceiver(wallpaperReceiver, filter);

		// -1 marks the spacing as not yet computed, so Dimensions is queried once per activity
		// instance.
		if (gridSpacing == -1) {
			gridSpacing = Dimensions.getGridSpacing(this);
		}
		setToolbarTitle(R.string.Gallery195012_activity_title);
		
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// A column starts as a third of the shorter screen side, so portrait and landscape
			// give the same starting size.
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			// Example: a 1000x1600 display gives columnWidth min(333, 533) = 333 and spanCount
			// 1000 / 333 = 3.
			spanCount = display.getWidth() / columnWidth;			
			// The exact ratio 1000 / 333.0 is about 3.003, greater than 3, so spanCount rounds up
			// to 4; on 1080x1920 the ratio is exactly 3.0 and it stays 3.
			if (spanCount < (double) display.getWidth() / columnWidth)
				spanCount++;
			// Width is then shared evenly across the spans: 1000 / 4 = 250, so the columns exactly
			// fill the display width.
			columnWidth = display.getWidth() / spanCount;

			// Item size does not depend on adapter contents, which lets RecyclerView skip relayout
			// on data changes.
			recyclerView.setHasFixedSize(true);

			// layoutType is 1 unless changed, so a grid with spanCount columns is the usual
			// result.
			switch (layoutType) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, spanCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
			}
		    recyclerView.setLayoutManager(layoutManager);

		    // The computed column width becomes the square thumbnail size, and this activity
		    // receives clicks.
		    photoAdapter = new PhotoAdapter(this, columnWidth, this);
			// Spacing is added only between grid cells; the list layout has none.
			if (layoutType == 1)
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			recyclerView.setAdapter(photoAdapter);
		}

		// We wish to put it in the designated layout - it must exist
		LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		// The ad layout must exist in photo_index_main; AdBannerLoader receives it as is.
		AdBannerLoader.loadBanner(this, adLayout, AdSettings.Placement.CONTENT);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return(super.onCreateOptionsMenu(menu));
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		
		// We wish to put it in the designated layout - it must exist
		LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		// Loads the content banner again once delayed ad loading is triggered, into the same
		// layout used in onCreate.
		AdBannerLoader.loadBanner(this, adLayout, AdSettings.Placement.CONTENT);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return(super.onOptionsItemSelected(item));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Request code 2 is the storage request made for the wallpaper; a denial or an empty
		// result does nothing, and other codes go to the superclass.
		switch (requestCode) {
		case 2:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				applyWallpaper(selectedPosition);
			}
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void setContentView() {
        // The layout must contain R.id.recycler and R.id.contentAdLayout for onCreate to find
        // them.
        setContentView(R.layout.photo_index_main);
	}

	/**
	 * Copies the photo at the given position to the public pictures folder
	 * and returns the file URI of the copy.
	 */
	private Uri copyImageToGallery(int position, boolean forWallpaper) {
		// An empty asset path means the position has no file, so there is nothing to copy.
		String path = getPhotoPath(position);
		if (path == "")
			return null;
		
		// Parsing the relative asset path is used only to pull out its last segment, the file
		// name.
		Uri externalUri = Uri.parse(path);
		if (externalUri == null)
			return null;
		
		Uri externalDataUri = null;

		String wallpaperName = externalUri.getLastPathSegment();
		// The suffix keeps the dot, e.g. "sunset.png" gives ".png".
		String wallpaperSuffix = wallpaperName.substring(wallpaperName.lastIndexOf("."));
		// For a wallpaper the base name becomes "wallpaper" while the original suffix is kept,
		// e.g. "sunset.png" is saved as "wallpaper.png"; a share copy keeps its own name.
		if (forWallpaper) {
			if (wallpaperName != null && !"".equals(wallpaperName)) {
				wallpaperSuffix = wallpaperName.substring(wallpaperName.lastIndexOf("."));
				wallpaperName = "wallpaper";
			} else {
				wallpaperName = "wallpaper";
				wallpaperSuffix = ".jpg";
			}
		} else {
			if (wallpaperName == null || "".equals(wallpaperName)) {
				wallpaperName = "image";
				wallpaperSuffix = ".jpg";
			}
		}
		
		File wallpaperDirectory = null;
		// From FROYO on, the public pictures folder comes from the platform API; older builds
		// assemble the same path by hand.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			wallpaperDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Yellow Wallpapers");
		} else {
			wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Yellow Wallpapers");
		}
		// The target folder is created on first use.
		if (!wallpaperDirectory.exists()) {
			wallpaperDirectory.mkdirs();
		}
		
		String externalDataPath = wallpaperDirectory.getAbsolutePath();
		
		// Create a wallpaper name that doesn't yet exist
		externalDataPath = externalDataPath != null ? uniqueFilePath(externalDataPath, wallpaperName, wallpaperSuffix) : null;
		if (externalDataPath != null) {
			externalDataUri = Uri.parse(externalDataPath);
		}
		File externalDataFile = null;
		if (externalDataUri != null) {
			externalDataFile = new File(externalDataUri.getPath());
		}

		if (externalDataFile != null) {
			try {
				// The bytes come straight from the asset descriptor; afterwards a media scanner
				// broadcast asks for the new file to be indexed so it shows in the gallery.
				copyStream(getResources().getAssets().openFd(path), externalDataFile);
				
				// Rescan the external data file so it shows up in the gallery
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, externalDataUri));
			} catch (IOException e) {
				// The error is only printed, and the URI built above is still returned.
				e.printStackTrace();
			}
		}
		return externalDataUri;
	}

	/**
	 * Builds a "file://" path in baseDirectory for baseName + suffix, adding an index
	 * to the name if necessary so that no existing file is overwritten.
	 */
	private static String uniqueFilePath(String baseDirectory, String baseName, String suffix) {
		// Index 0 means no number is added to the first candidate name.
		int filenameIndex = 0;
		String proposedPath = baseName + suffix;
		
		File file = new File(baseDirectory, proposedPath);
		// Example: if "wallpaper.jpg" and "wallpaper1.jpg" exist, the loop stops at
		// "wallpaper2.jpg".
		while (file.exists()) {
			filenameIndex++;
			proposedPath = baseName + filenameIndex + suffix;
			file = new File(baseDirectory, proposedPath);
		}
		// The result is a file URI string, not a plain path, which copyImageToGallery relies on
		// when parsing it.
		return "file://" + baseDirectory + File.separator + proposedPath;
	}

	/**
	 * Copies the contents of the given AssetFileDescriptor to outFile.
	 * Both streams used for copying are closed afterwards.
	 */
	private static void copyStream(AssetFileDescriptor inFile, File outFile) throws IOException {
		BufferedInputStream inStream = null;
		BufferedOutputStream outStream = null;
		int n;
		try {
			// Copies in 8 KB chunks until read returns -1 at end of stream.
			byte buffer[] = new byte[8192];
			inStream = new BufferedInputStream(inFile.createInputStream());
			outStream = new BufferedOutputStream(new FileOutputStream(outFile));
			while ((n = inStream.read(buffer)) != -1)
				outStream.write(buffer, 0, n);
		} catch (IOException e) {
			// The exception is printed and rethrown, so callers still see the failure.
			e.printStackTrace();
			throw e;
		} finally {
			// Closing runs after both a normal finish and a failure, so open streams are released
			// either way.
			try {
				if (inStream != null)
					inStream.close();
				if (outStream != null)
					outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	/** 
	 * Gets the path for the photo at the given position.
	 * 
	 * @param position
	 * @return the path or "" if no file is set for the position
	 */
	private String getPhotoPath(int position) {
		// Get information about the selected photo
		String[] fileNames = getResources().getStringArray(R.array.Gallery195012_photo_files);
		// The position indexes R.array.Gallery195012_photo_files directly; an empty entry marks a
		// position without a file.
		if (!"".equals(fileNames[position])) {
			// Prepends the asset folder that holds this gallery's photos, giving a path
			// AssetManager can open.
			return("Gallery195012/gallery_932899_771023_195012/" + fileNames[position]);
		}
		return "";
	}

	

	/**
	 * Takes one of two routes: write the asset straight to WallpaperManager, or copy it to the
	 * pictures folder and let the user choose a "set as" app.
	 */
	private void applyWallpaper(int position) {
		if (wallpaperEnabled) {
			// The direct route is used only on builds older than GINGERBREAD when WallpaperSupport
			// does not prefer the chooser.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isChooserPreferred()) {
				// Set the wallpaper directly from the asset
				String path = getPhotoPath(position);
				if (path != "") {
					try {
						// Set before setStream so the wallpaper-changed broadcast that follows
						// shows the success toast; cleared again if writing fails.
						wallpaperPending = true;
						InputStream in = getResources().getAssets().open(path);
						WallpaperManager wpm = WallpaperManager.getInstance(this);
						wpm.setStream(in);
						in.close();

						getActivityTitleForAnalytics();
					} catch(IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return;
			}
			if (wallpaperEnabled) {
				// Copy the image to an external location the gallery can handle
				String path = getPhotoPath(position);
				if (path != "") {
					// wallpaperEnabled is true on this path, so the copy is saved under the name
					// "wallpaper".
					Uri externalWallpaperUri = copyImageToGallery(position, wallpaperEnabled);

					// Find or create the media store entry of the copied image
					String externalWallpaperFileName = externalWallpaperUri.getPath();
					File externalWallpaperFile = new File(externalWallpaperFileName);
					String externalDataPath = externalWallpaperFile.getAbsolutePath();
					String whereClause = android.provider.MediaStore.Images.Media.DATA + "=? ";
					final String[] projection = new String[]{MediaStore.Images.Media._ID};
					// Looks up the MediaStore row whose DATA column equals the copy's absolute
					// path.
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, whereClause, new String[]{externalDataPath}, null);
					Uri uri = null;
					// An existing row gives a content URI built from its _ID; otherwise a new row
					// is inserted for the copied file if it exists on disk.
					if (cursor != null && cursor.moveToFirst()) {
						int fileId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
					    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(fileId));
					} else if (externalWallpaperFile.exists()) {
					    ContentValues values = new ContentValues();
					    values.put(MediaStore.Images.Media.DATA, externalDataPath);
					    uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null) {
					    // The cursor is closed before any activity is started.
					    cursor.close();
					}
					if (uri != null) {
					    // ACTION_ATTACH_DATA with an image type lists the apps that can use the
					    // picture, such as the system wallpaper setter.
					    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					    intent.setDataAndType(uri, "image/*");
					    intent.putExtra("mimeType", "image/*");
					    // The granted flags let the chosen app read and write the MediaStore
					    // entry.
					    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					    Intent gallery = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					    // NEW_TASK lets the chooser start in its own task.
					    gallery.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						getActivityTitleForAnalytics();

						try {
							// After a successful start the method ends here; the success toast
							// relies on the wallpaper broadcast only if wallpaperPending was set
							// on another path.
							startActivity(gallery);
							return;
						} catch (ActivityNotFoundException ex) {
							// With no app to handle the chooser, a fallback from WallpaperSupport
							// takes precedence over setting the stream directly.
							if (WallpaperSupport.hasFallbackHandler()) {
								WallpaperSupport.handleFallback(this);
								return;
							}
							try {
								// Fall back to setting the wallpaper directly
								if (path != "") {
									try {
										// Same direct route as at the top of the method, again
										// arming wallpaperPending for the success toast.
										wallpaperPending = true;
										InputStream in = getResources().getAssets().open(path);
										WallpaperManager wpm = WallpaperManager.getInstance(this);
										wpm.setStream(in);
										in.close();

										getActivityTitleForAnalytics();
									} catch(IOException e) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch(NullPointerException e) {
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Opens the given position for actual viewing
	 *
	 */
	@Override
	public final void openPhotoAt(int position) {
		
		// Open photo at position
		try {
			// The detail activity is looked up by name; if the class cannot be found, the tap does
			// nothing.
			Class<?> c = Class.forName("com.mivorio.dev771023.app932899.Gallery195012_Content");
		    
			Intent i = new Intent(this, c);
			// CLEAR_TOP reuses an existing detail screen in the back stack instead of stacking
			// another one.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail screen reads the chosen photo from the "index_position" extra.
			i.putExtra("index_position",  position);
			ActivityLauncher.start(this, i);
		} catch (ClassNotFoundException e) {
		}
	}

    // ===========================================================
    // Classes
    // ===========================================================
	public static final class PhotoAdapter extends RecyclerView.Adapter {
	 	private final LayoutInflater inflater;
	 	/**
	 	 * The cache instance comes from ThumbnailCache.getInstance and is queried with a loader
	 	 * for each bind.
	 	 */
	 	private ThumbnailCache photoCache = null;
	 	String[] fileNames;
	 	Resources resources;
        private PhotoClickListener clickListener;

        /**
         * Adapter positions also index R.array.Gallery195012_photo_files in getPhotoPath, so menu
         * actions hit the tapped photo only when both arrays list the same photos in the same
         * order.
         */
        int arrayResId = R.array.Gallery195012_photo_index_files;

	 	// The size of the thumbnail images
		private int thumbnailSize;
		
		public PhotoAdapter(Context context, int photoSize, PhotoClickListener listener) {
			inflater = LayoutInflater.from(context);
			photoCache = ThumbnailCache.getInstance(context);
	        resources = context.getResources();
	        fileNames = resources.getStringArray(arrayResId);
	        thumbnailSize = photoSize;
	        clickListener = listener;
		}

		@Override
		public final int getItemCount() {
			// One grid cell per entry in the index array.
			return fileNames.length;
		}
	
		@Override
	    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	    	PhotoViewHolder vh = (PhotoViewHolder) holder;
	    	if (vh != null && vh.thumbnail != null) {
				// Thumbnails are read from the same asset folder that getPhotoPath uses.
				final String filePath = "Gallery195012/gallery_932899_771023_195012/" + fileNames[position];
				
				final ThumbnailLoader loader = new ThumbnailLoader(vh.thumbnail, filePath);
						
				// Set the image path on the ImageView so we know where it's coming from on async loading
				vh.thumbnail.setTag(filePath);
				// Use the cached thumbnail if it is already available
				final BitmapDrawable cachedThumbnail = photoCache.get(filePath, loader);
				// When the cache already has the drawable it is shown at once and the path tag is
				// cleared.
				if (cachedThumbnail != null) {
					vh.thumbnail.setImageDrawable(cachedThumbnail);
					vh.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        // create a new view
	        View itemView = LayoutInflater.from(parent.getContext())
	                               .inflate(R.layout.index_grid_entry, parent, false);

	        // Each holder receives the square thumbnail size and the click listener given to the
	        // adapter.
	        return new PhotoViewHolder(itemView, thumbnailSize, clickListener);
	    }
	
	    // (Used to store the Views in a layout and allow for quicker access to layout info when a recycle occurs)
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
	    	ImageView thumbnail = null;
            private PhotoClickListener listener;

	        public PhotoViewHolder(View v, int thumbnailSize, PhotoClickListener clickListener) {
	            super(v);
	            listener = clickListener;
                v.setOnClickListener(this);

				// The long-press menu is attached only when at least one of its actions is
				// enabled.
				if (wallpaperEnabled || shareEnabled) {
		            v.setOnCreateContextMenuListener(this);
				}

	            thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
	            if (thumbnail != null) {
		        	// Makes each thumbnail a square sized to one grid column.
		        	thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
	            }
	        }

	        @Override
	        public final void onClick(View v) {
	            if (listener != null) {
	                // Can be NO_POSITION while the holder is not bound to an item; the value is
	                // passed on as is.
	                final int position = getAdapterPosition();

	                // Open photo at position
        			listener.openPhotoAt(position);
	            }
	        }

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The position is stored as the menu item id, which onContextItemSelected reads
				// back.
				final int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				// Group 1 is wallpaper and group 3 is share, matching the switch in
				// onContextItemSelected.
				if (wallpaperEnabled)
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				if (shareEnabled)
					menu.add(3, position, 0, R.string.photo_context_menu_share);
			}
	    }
	}
	
	// ===========================================================
	// Fields
	// ===========================================================
	int gridSpacing = -1;
	private int selectedIndex = -1;
	// Set while waiting for the system to report that the wallpaper was changed
	private boolean wallpaperPending = false;
	// A receiver used to handle wallpaper events (the user awaits feedback that the wallpaper was set)
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Reacts only while wallpaperPending is set, so wallpaper changes made elsewhere bring no
	 * toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// The flag is cleared after the toast, so one change produces one message.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
