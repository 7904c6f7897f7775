/*
 * Shows a gallery's photos one per page in a swipeable pager. Each page is a fragment built from
 * three resource arrays, holding file names, titles and captions, that are read at the same index.
 * Share and set-as-wallpaper actions come from both the options menu and the context menu. A
 * single caption flag is toggled from the menu, saved across recreation, and pushed to live pages
 * through the adapter's weak references. Setting a wallpaper first checks storage write
 * permission, then copies the asset to a public pictures folder and finds or creates its
 * media-store entry before offering a chooser.
 */
package com.mivorio.dev771023.app932899;

import android.Manifest.permission;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery195012_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Static, so every instance of this activity shares it; isParentReachable queries it with this
	 * activity and a fixed key.
	 */
	private static MivorioActivity.ParentReachability parentReachability = new MivorioActivity.ParentReachability();

	PhotoPagerAdapter photoAdapter;
	PhotoViewPager viewPager;

	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult;
	 * requestStoragePermission sets it to 2 before either call.
	 */
	private int pendingPermissionRequest;

	int gridSpacing = -1;

	/**
	 * When true, onCreate opens the pager at the page named by the index_position extra.
	 */
	private boolean openAtIndexPosition = true;
	/**
	 * Decided once in the constructor; gates the wallpaper menu item, the context item and every
	 * branch of setWallpaper.
	 */
	private boolean wallpaperEnabled;
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before the asset stream is handed to WallpaperManager, and cleared on failure or by
	 * the receiver once it has shown the success toast.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Field initialisers run in order, so this copies captionsEnabled, which is true; onCreate
	 * then overwrites it.
	 */
	private boolean captionsShown = captionsEnabled;
	private ViewerSettings viewerSettings = null;

	public Gallery195012_Content() {
		wallpaperEnabled = !WallpaperSupport.isDisabled();
	}

	protected boolean isParentReachable() {
		return parentReachability.isReachable(this, "material");
	}
	
	protected boolean isDetailActivity() {
		return true;
	}
	
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery195012_activity_title);
	}

	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}
	
	protected boolean isToolbarEnabled() {
		return true;
	}

	/**
	 * Maps the two unpinned detail styles to their pinned counterparts; any other style id is
	 * returned unchanged.
	 */
	protected int getDetailOverridesResId() {
		int result = super.getDetailOverridesResId();
		if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			result = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
			result = R.style.DetailOverrides_PinnedNoImage;
		}
		return result;
	}

	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}
	
	protected void onStart () {
		super.onStart();
	}
	
	protected void onStop() {
		super.onStop();
	}

	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	public void onBackPressed() {
		
		super.onBackPressed();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setToolbarTitle(R.string.Gallery195012_activity_title);
		
		// A restored state without the key falls back to true, while a fresh start uses
		// captionsEnabled.
		this.captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
		// Must be set before pages are built, because getItem hands this object to every new page
		// fragment.
		this.viewerSettings = ViewerSettings.from(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Fires on any wallpaper change, not only ones made here; the matching unregister is in
		// onDestroy.
		registerReceiver(wallpaperReceiver, filter);
		
		photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		this.viewPager = (PhotoViewPager) findViewById(R.id.pager);

		// Converts 16dp to pixels for the gap between pages; on a density of 2.0 this gives 32
		// pixels.
		this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
	
		this.viewPager.setAdapter(photoAdapter);
		this.viewPager.setOnPageChangeListener(this);
		
		if (this.openAtIndexPosition) {
			
			// A value of -1 means no extra was given, and the pager then stays on page 0.
			int position = -1;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				position = extras.getInt("index_position", -1);
			}

			if (position != -1) {
				this.viewPager.setCurrentItem(position, false);
			}
		}
		
		AdBannerLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
			
	}
	
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The caption flag is written under the same key that onCreate and onRestoreInstanceState
		// read.
		if (outState != null) {
			outState.putBoolean("CaptionState", this.captionsShown);
		}

	}
	
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		
		if (savedInstanceState != null) {
			// Runs after onCreate and sets the flag again from the same key, with the same default
			// of true.
			this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}
	
	
	/**
	 * Positions outside 0..count-1 are ignored. instantiateItem returns the page's existing
	 * fragment when the adapter holds one, and otherwise builds one through getItem. Both ways
	 * refresh the page's weak reference in fragmentRefs.
	 */
	private void updateFragmentAt(int position, boolean captionsEnabled, boolean updateSizing) {
		if (position >= 0 && position < photoAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) photoAdapter.instantiateItem(viewPager, position);
			if (fragment != null) {
				fragment.showCaptions(captionsEnabled, updateSizing);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

		// During a drag the page at position and the page to its right are both visible, so both
		// get the caption state without resizing. On the last page, position + 1 equals the count
		// and is skipped.
		updateFragmentAt(position, this.captionsShown, false);
		updateFragmentAt(position + 1, this.captionsShown, false);
	}

	@Override
	public void onPageSelected(final int position) {
		
		// Clears the pager's stored page view before the newly selected page is updated.
		this.viewPager.currentPageView = null;
		updateFragmentAt(position, this.captionsShown, false);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			// Removes the inflated captions and wallpaper items when their features are off.
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (this.shareEnabled) {
	
			// Added in code rather than inflated, and only when shareEnabled is true.
			MenuItem share = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
			if (share != null) {
				share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				share.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		
		AdBannerLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(wallpaperReceiver);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		
		boolean consumed;
		
		switch (item.getItemId()) {
			case R.id.set_as_wallpaper:
				requestStoragePermission();
				consumed = true;
				break;
			case R.id.captions:
				// Only the current page is resized. Other cached pages get the new state without
				// sizing, and pages whose weak reference is empty are skipped; getItem passes
				// captionsShown when it builds them again.
				this.captionsShown = !this.captionsShown;
				int currentIndex = this.viewPager.getCurrentItem();
				updateFragmentAt(currentIndex, this.captionsShown, true);

				for (int i = 0; i < photoAdapter.getCount(); i++) {
					Fragment cachedFragment = null;
					// Keys are page indexes. Entries stay in the map after destroyItem, but their
					// references are cleared, so get returns null.
					WeakReference<Fragment> fragmentRef = photoAdapter.fragmentRefs.get(i);
					if (fragmentRef != null) {
						cachedFragment = fragmentRef.get();
					}
					PhotoViewerFragment fragment = (PhotoViewerFragment) cachedFragment;
					if (i != currentIndex && fragment != null) {
						fragment.showCaptions(this.captionsShown, false);
					}
				}
				consumed = true;
				break;

			case R.id.share:

				consumed = true;

				Intent intent = createShareIntent(this.viewPager.getCurrentItem());

				startActivity(intent);

				break;

			default:
				consumed =  super.onOptionsItemSelected(item);
		}
		return consumed;
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		
		super.onCreateContextMenu(menu, v, menuInfo);

		// Every item uses item id 0, so onContextItemSelected tells them apart by group: 1 is
		// wallpaper and 3 is share.
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		
		if (this.wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (this.shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}

	}
	
	public boolean onContextItemSelected(MenuItem item) {
		
		boolean consumed;
		
		int position = viewPager.getCurrentItem();

		if (position != -1) {
			// Group 2 is consumed without any action, and unknown groups go to the superclass.
			switch (item.getGroupId()) {
				case 1:
					if (this.wallpaperEnabled) {
						requestStoragePermission();
					}
					break;
				case 2:
					break;
				case 3:
					if (this.shareEnabled) {
						Intent intent = createShareIntent(position);
						if (intent != null) {
							startActivity(intent);
						}
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}
			consumed = true;
		} else {
			consumed =  super.onContextItemSelected(item);
		}
		return consumed;
	}


	/**
	 * Builds an ACTION_SEND intent for a JPEG whose stream is a content URI: the app's file-asset
	 * provider authority followed by the asset path from photoPathAt. It is wrapped in a chooser
	 * titled share_using. If the path is empty, it returns null.
	 */
	private Intent createShareIntent(final int position) {

		Intent intent = null;
		if (this.shareEnabled) {
			if (this.shareEnabled) {
				String photoPath = photoPathAt(position);
				if (photoPath != "") {

					intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/jpeg");
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev771023.app932899.provider.FileAssetProvider/" + photoPath));
				}
			}
		}

		if (intent != null) {
			intent = Intent.createChooser(intent, getString(R.string.share_using));
		}

		return intent;
	}


	/**
	 * Returns "" when position is out of range or the array entry is empty. Otherwise it returns
	 * the asset folder prefix plus the entry, the same path getItem builds; for example, "sun.jpg"
	 * becomes "Gallery195012/gallery_932899_771023_195012/sun.jpg".
	 */
	private String photoPathAt(final int position) 
	{
		Resources resources = getResources();

		String[] photoList = resources.getStringArray(R.array.Gallery195012_photo_files);
		String photoPath = "";
		
		if (position >= 0 && position < photoList.length) {
			if (!"".equals(photoList[position])) {
				photoPath = "Gallery195012/gallery_932899_771023_195012/" + photoList[position];
			}
		}
		return photoPath;
	}
	

	/**
	 * When permission is already granted, the current page is set as wallpaper at once. Otherwise
	 * the request is sent directly, or after a rationale dialog when the platform asks for one.
	 * Cancel in that dialog does nothing, and the answer arrives in onRequestPermissionsResult
	 * with code 2.
	 */
	private void requestStoragePermission() {
		
		this.pendingPermissionRequest = 2;
		
		boolean permitted;

		if (ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

			permitted = false;

		} else {

			permitted = true;
		}

		if (!permitted) {
			
			if (ActivityCompat.shouldShowRequestPermissionRationale(
					this,
					permission.WRITE_EXTERNAL_STORAGE)) {

				String message = getString(R.string.file_save_permission_request);

				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(
									Gallery195012_Content.this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, pendingPermissionRequest);
						}
					}
				};

				AlertDialog alert = new AlertDialog.Builder(this)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, listener)
						.setNegativeButton(android.R.string.cancel, listener)
						.create();
				alert.show();

				
			} else {
				
				ActivityCompat.requestPermissions(this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, pendingPermissionRequest);
			}

		} else {
			setWallpaper(viewPager.getCurrentItem());
		}
	}
		
	/**
	 * Uses the page that is current when the result arrives, which may differ from the page shown
	 * when the request was made.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {
			case 2:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					setWallpaper(viewPager.getCurrentItem());
				}
				// If not granted then we should just continue...
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * On API 9 and later, or when the chooser is preferred, the asset is copied to shared storage
	 * and offered to other apps through an ATTACH_DATA chooser. On older APIs without that
	 * preference, the asset stream is given straight to WallpaperManager.
	 */
	private void setWallpaper(final int position) {

		if (this.wallpaperEnabled) {
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isChooserPreferred()) {

				if (this.wallpaperEnabled) {

					String photoPath = photoPathAt(position);

					if (photoPath != "") {

						// Make a copy of the photo in the file system so that the wallpaper_set system has a
						// file path to work with.

						Uri photoUri = copyImageToGallery(position, this.wallpaperEnabled);

						// The copy's URI uses the file scheme, so getPath yields the filesystem
						// path that the media store indexes.
						File file = new File(photoUri.getPath());
						String photoFilePath = file.getAbsolutePath();

						ContentResolver resolver = getContentResolver();
						String[] projection = {MediaStore.Images.ImageColumns._ID};
						// Looks up the copy by its _data path. A match such as id 42 gives a media
						// content URI ending in "/42".
						Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data=? ",
								new String[] {photoFilePath}, null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (file.exists()) {
							// MediaStore has not got a reference to the photo so we need to insert it.
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, photoFilePath);
							// Registers the file directly when the media store has no row for it
							// yet, which can happen because the scan requested by the copy runs
							// asynchronously.
							photoUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						} else {
							photoUri = null;
						}
						if (cursor != null) {
							cursor.close();
						}

						if (photoUri != null) {
							final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(photoUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// Lets whichever app the user picks read the content URI.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();

							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException e) {

								// Reached when no app can handle the chooser. A configured
								// fallback handler wins; otherwise the asset stream is set
								// directly.
								if (WallpaperSupport.hasFallbackHandler()) {
									WallpaperSupport.handleFallback(this);
								} else {
									try {

										if (photoPath != "") {
											try {
												// Set before setStream so that the
												// ACTION_WALLPAPER_CHANGED broadcast this triggers
												// finds the flag true and shows the success toast.
												wallpaperPending = true;

												InputStream stream = getResources().getAssets().open(photoPath);
												WallpaperManager.getInstance(this).setStream(stream);
												stream.close();

												getActivityTitleForAnalytics();

											} catch (IOException e1) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException e1) {
										// Do nothing.
									}
								}
							}
						}
					}
				}
			} else {
				
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {

					String photoPath = photoPathAt(position);
					if (photoPath != "") {
						try {
							wallpaperPending = true;

							InputStream stream = getResources().getAssets().open(photoPath);
							WallpaperManager.getInstance(this).setStream(stream);
							stream.close();

							getActivityTitleForAnalytics();

						} catch (IOException e) {
							wallpaperPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}

	/**
	 * Copies the asset at position into a "Yellow Wallpapers" folder under shared Pictures and
	 * requests a media scan. It returns the copy's file URI, and still returns that URI if copying
	 * throws. Wallpaper copies are named "wallpaper" plus the source extension, while other copies
	 * keep the source name. For example, "sun.jpg" becomes "wallpaper.jpg", or "wallpaper1.jpg"
	 * when that file exists.
	 */
	private Uri copyImageToGallery(final int position, final boolean forWallpaper) {

		Uri photoUri = null;

		String photoPath = photoPathAt(position);
		if (photoPath != "") {

			final Uri uri = Uri.parse(photoPath);

			if (uri != null) {

				String lastPathSegment = uri.getLastPathSegment();
				// The extension keeps its dot, so "sun.jpg" gives ".jpg".
				String extn = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));

				String name = lastPathSegment;
				if (forWallpaper) {
					if (lastPathSegment != null && !"".equals(lastPathSegment)) {
						extn = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
						name = "wallpaper";
					} else {
						name = "wallpaper";
						extn = ".jpg";
					}
				} else if (lastPathSegment == null || "".equals(lastPathSegment)) {
					name = "image";
					extn = ".jpg";
				}

				File cardDir;
				// API 8 and later use the platform's public Pictures directory; older versions
				// build the same path from the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					cardDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Yellow Wallpapers");
				} else {
					cardDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Yellow Wallpapers");
				}

				if (!cardDir.exists()) {
					// mkdirs also creates any missing parent folders.
					cardDir.mkdirs();
				}

				String newPath = uniqueFilePath(cardDir.getAbsolutePath(), name, extn);
				photoUri = null;
				if (newPath != null) {
					photoUri = Uri.parse(newPath);
				}

				File photoImage = null;
				if (photoUri != null) {
					photoImage = new File(photoUri.getPath());
				}

				if (photoImage != null) {
					try {
						copyStream(this.getResources().getAssets().openFd(photoPath), photoImage);

						// Asks the media scanner to index the new file so that galleries and the
						// later _data query can find it.
						this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return photoUri;
	}


	/**
	 * Copies in 8192-byte chunks until read returns -1. Both streams are closed in finally, and
	 * closing the buffered output flushes its last chunk. Errors are logged and rethrown to the
	 * caller.
	 */
	private static void copyStream(AssetFileDescriptor sourceFd, File destinationFile) throws IOException {

		BufferedInputStream srcStream = null;
		BufferedOutputStream destStream = null;
		try {
			srcStream = new BufferedInputStream(sourceFd.createInputStream());
			destStream = new BufferedOutputStream(new FileOutputStream(destinationFile));
			final byte[] buffer = new byte[8192];
			int n;
			while ((n = srcStream.read(buffer)) != -1) {
				destStream.write(buffer, 0, n);
			}
		} catch (IOException ex) {
			ex.printStackTrace();

			throw ex;

		} finally {
			try {
				if (srcStream != null) {
					srcStream.close();
				}

				if (destStream != null) {
					destStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();

				throw e;
			}
		}
	}


	/**
	 * Tries seed+ext first, then seed1+ext, seed2+ext and so on, returning the first name that
	 * does not exist as a file URI string. For example, if "wallpaper.jpg" and "wallpaper1.jpg"
	 * exist, it picks "wallpaper2.jpg". It never returns null.
	 */
	private static String uniqueFilePath(final String folderPath, final String seedFileName, final String fileExtn) {

		String fileName = seedFileName + fileExtn;
		File file = new File(folderPath, fileName);
		int index = 0;
		while (file.exists()) {
			index += 1;
			fileName = seedFileName + index + fileExtn;
			file = new File(folderPath, fileName);
		}

		return "file://" + folderPath + File.separator + fileName;
	}


	/**
	 * Shows a toast only while a direct stream set is pending. The chooser path never sets the
	 * flag, so wallpaper changes made through it show nothing here.
	 */
	private final class WallpaperSetReceiver extends
			BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	/**
	 * Pages are saved and destroyed as the user swipes. fragmentRefs tracks the live ones weakly,
	 * so the map never keeps a destroyed fragment alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		/**
		 * Reads the file array on every call, so the page count always matches the resource.
		 */
		public int getCount() {
			
			Resources resources = Gallery195012_Content.this.getResources();
			
			String[] photoList = resources.getStringArray(R.array.Gallery195012_photo_files);

			return photoList.length;
		}

		/**
		 * Reads the three arrays at the same index. The title and caption arrays must have at
		 * least as many entries as the file list, or indexing throws. Each new page starts with
		 * the current captionsShown value.
		 */
		public Fragment getItem(int position) {

			PhotoViewerFragment fragment = null;
			Resources resources = Gallery195012_Content.this.getResources();

			if (resources != null) {
				String[] photoList = resources.getStringArray(R.array.Gallery195012_photo_files);
				String[] photoTitles = resources.getStringArray(R.array.Gallery195012_photo_titles);
				String[] photoCaptions = resources.getStringArray(R.array.Gallery195012_photo_captions);

				if (photoList != null && photoTitles != null && photoCaptions != null) {
					String photoPath = "Gallery195012/gallery_932899_771023_195012/" + photoList[position];
					fragment = PhotoViewerFragment.newInstance(photoPath, photoTitles[position], photoCaptions[position], captionsShown, viewerSettings);
				}
			}
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			// Clears the reference but keeps the key, so the caption loop sees null for this page.
			WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
			if (fragmentRef != null) {
				fragmentRef.clear();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			if (item != null) {
				PhotoViewerFragment pageFragment = (PhotoViewerFragment) item;

				// Replaces the reference on every call, even when the superclass returns a
				// fragment already tracked for this position.
				WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
				if (fragmentRef != null) {
					fragmentRef.clear();
				}

				fragmentRefs.put(position, new WeakReference<Fragment>(pageFragment));
			}
			return item;
		}
	}

}
