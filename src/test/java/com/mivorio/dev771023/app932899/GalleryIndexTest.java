/*
 * Drives the gallery's index screen under Robolectric: each test starts Gallery195012 afresh and
 * works on its grid of three thumbnails by tapping, long-pressing and answering permission
 * requests as the system would. A tap must open the viewer at the tapped position, and the context
 * menu's share must hand the photo out through the content provider. Set-as-wallpaper must first
 * ask for storage, then offer a copy to set as, open the system picker, or set the wallpaper
 * directly, depending on which activities the package manager can resolve. The static helpers are
 * shared with the viewer's tests.
 */
package com.mivorio.dev771023.app932899;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
	/**
	 * The storage permission that set-as-wallpaper asks for before copying a photo out.
	 */
	static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	/**
	 * Asset folder of the gallery's photos, used to build both asset paths and provider URIs.
	 */
	static final String PHOTOS = "Gallery195012/gallery_932899_771023_195012/";

	private Application app;
	private Gallery195012 index;
	private RecyclerView grid;

	@Before
	public void startIndex() {
		app = RuntimeEnvironment.getApplication();
		// setup() runs create, start and resume, so the grid has its adapter and a first layout
		// when each test begins.
		index = Robolectric.buildActivity(Gallery195012.class).setup().get();
		grid = (RecyclerView) index.findViewById(R.id.recycler);
	}

	@Test
	public void showsEachThumbnailInASpacedGrid() {
		// Thumbnails decode on worker threads, so the looper is pumped until all three drawables
		// are set before anything is measured.
		Host.idleUntil(() -> AppLauncher.thumbnailsShown(grid) == 3);
		assertEquals(3, grid.getAdapter().getItemCount());
		// Each cell gets half the spacing on every side, so the gap between neighbours is the
		// whole spacing: with 8 px, cell 0's right edge plus 4 and cell 1's left edge minus 4
		// stand 8 px apart.
		assertEquals(Dimensions.getGridSpacing(index), grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight());
		assertEquals(index.getString(R.string.Gallery195012_activity_title), index.getSupportActionBar().getTitle());
	}

	@Test
	public void tapOpensTheViewerAtThatPhoto() {
		grid.getChildAt(1).performClick();
		// The started intent is recorded instead of launched, so the test reads it back here.
		Intent opened = shadowOf(index).getNextStartedActivity();
		assertEquals(Gallery195012_Content.class.getName(), opened.getComponent().getClassName());
		// The -1 default makes a missing extra fail the assertion instead of passing as position
		// 0.
		assertEquals(1, opened.getIntExtra("index_position", -1));
	}

	@Test
	public void shareOffersThePhotoThroughTheProvider() {
		Host.chooseFromContextMenu(grid.getChildAt(2), index.getString(R.string.photo_context_menu_share));
		assertShared(shadowOf(index).getNextStartedActivity(), "photo_blue.jpg");
	}

	@Test
	public void setAsWallpaperAsksForStorageThenOffersACopyToSetAs() throws Exception {
		chooseWallpaper();
		// The request must carry code 2, the code under which the result is delivered below.
		assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
		// Clears the intents started so far, so the next one read is the chooser started after the
		// grant.
		shadowOf(index).clearNextStartedActivities();

		// Granting in the shadow application first makes any later permission check agree with the
		// result delivered next.
		shadowOf(app).grantPermissions(STORAGE);
		index.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
		assertAttachOffered(shadowOf(index).getNextStartedActivity(), "photo_red.jpg");
	}

	@Test
	public void rationaleDialogRequestsStorageOnOk() {
		// With a rationale due, no request may go out until the dialog's positive button is
		// pressed; idling then lets any posted work run.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		chooseWallpaper();
		assertNull(shadowOf(index).getLastRequestedPermission());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
	}

	@Test
	public void deniedOrCancelledStorageSetsNothing() {
		chooseWallpaper();
		shadowOf(index).clearNextStartedActivities();
		// A denial and an empty result, as when the request is cancelled, must both leave nothing
		// started and no wallpaper set.
		index.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
		index.onRequestPermissionsResult(2, new String[0], new int[0]);
		assertNull(shadowOf(index).getNextStartedActivity());
		assertNull(wallpaper(app));
	}

	@Test
	public void withoutAnAppToSetAsTheSystemPickerOpens() {
		shadowOf(app).grantPermissions(STORAGE);
		// checkActivities(true) makes startActivity fail for intents that no activity resolves, so
		// only the picker registered below can start.
		shadowOf(app).checkActivities(true);
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = "system.picker";
		picker.activityInfo.name = "Picker";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
		chooseWallpaper();
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(index).getNextStartedActivity().getAction());
		// The picker opens without the app setting a wallpaper itself.
		assertNull(wallpaper(app));
	}

	@Test
	public void withoutAnyAppTheWallpaperIsSetAndReported() {
		shadowOf(app).grantPermissions(STORAGE);
		// With nothing resolvable, not even the system picker, the app must set the wallpaper
		// itself.
		shadowOf(app).checkActivities(true);
		chooseWallpaper();
		assertTrue(wallpaper(app) != null);
		// Sends the broadcast a device sends after a change and waits for the app's toast.
		index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPositionWithoutAPhotoFileOffersNeitherShareNorWallpaper() throws Exception {
		// The resources hand an empty entry over as an empty string of its own, not the "" literal.
		Resources real = index.getResources();
		// Swaps AppCompatActivity's mResources field by reflection, so the index reads the
		// photo-file array through the override below.
		Field resources = AppCompatActivity.class.getDeclaredField("mResources");
		resources.setAccessible(true);
		resources.set(index, new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
			@Override
			public String[] getStringArray(int id) {
				String[] entries = super.getStringArray(id);
				if (id == R.array.Gallery195012_photo_files) {
					entries[0] = new String();
				}
				return entries;
			}
		});
		shadowOf(app).grantPermissions(STORAGE);
		// Share and wallpaper are both chosen on the first cell, whose file entry is now empty;
		// neither may start an activity or set a wallpaper.
		Host.chooseFromContextMenu(grid.getChildAt(0), index.getString(R.string.photo_context_menu_share));
		chooseWallpaper();
		assertNull(shadowOf(index).getNextStartedActivity());
		assertNull(wallpaper(app));
	}

	private void chooseWallpaper() {
		Host.chooseFromContextMenu(grid.getChildAt(0), index.getString(R.string.photo_context_menu_wallpaper));
	}

	/**
	 * Reads the system wallpaper bitmap held by the shadow WallpaperManager; null means nothing
	 * was set.
	 */
	static Object wallpaper(Application app) {
		return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
	}

	static void assertShared(Intent chooser, String photo) {
		// The chooser wraps the real intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// The shared stream is the provider's authority followed by the asset path of the photo.
		assertEquals(Uri.parse("content://com.mivorio.dev771023.app932899.provider.FileAssetProvider/" + PHOTOS + photo),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** The chooser offers ACTION_ATTACH_DATA of a MediaStore entry whose file is a copy of photo. */
	static void assertAttachOffered(Intent chooser, String photo) throws Exception {
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The data must lie under the external images collection, and the copy at Pictures/Yellow
		// Wallpapers/wallpaper.jpg must equal the asset byte for byte.
		assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
		File copies = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Yellow Wallpapers");
		try (InputStream asset = RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + photo)) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(copies, "wallpaper.jpg").toPath()));
		}
	}
}
