/*
 * Drives the photo viewer, Gallery195012_Content, mostly started from the intent that a tap on the
 * index records, so each test checks what the viewer does with the position the index passes on.
 * Pages are reached through the viewer's own adapter and pager. text() reads a hidden title or
 * caption as empty, which lets caption toggling be asserted as plain strings. The tests cover
 * paging, the captions toggle surviving recreation, share and wallpaper from both the action bar
 * and the long-press menu, and Up back to the index.
 */
package com.mivorio.dev771023.app932899;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
	private Application app;
	private Gallery195012 index;
	/**
	 * Kept so that a test can recreate the viewer through the same controller.
	 */
	private ActivityController<Gallery195012_Content> controller;
	private Gallery195012_Content viewer;

	@Before
	public void startIndex() {
		app = RuntimeEnvironment.getApplication();
		index = Robolectric.buildActivity(Gallery195012.class).setup().get();
	}

	/** Taps the thumbnail at position on the index and starts the viewer that it asks for. */
	private void openAt(int position) {
		((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position).performClick();
		// The recorded intent carries the tapped position; Robolectric does not launch it, so it
		// is started here by hand.
		start(shadowOf(index).getNextStartedActivity());
	}

	private void start(Intent intent) {
		controller = Robolectric.buildActivity(Gallery195012_Content.class, intent).setup();
		viewer = controller.get();
		// Idling lets the pager's pending work run, so the pages have views before a test reads
		// them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View page(int position) {
		// Goes through the viewer's own adapter and pager, so the view read is the one the viewer
		// holds for that position.
		return ((Fragment) viewer.photoAdapter.instantiateItem(viewer.viewPager, position)).getView();
	}

	private String text(int position, int id) {
		TextView view = (TextView) page(position).findViewById(id);
		// Both GONE and INVISIBLE count as hidden here.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	@Test
	public void opensAtTheTappedPhotoWithItsTitleAndCaptionAndSwipes() {
		openAt(1);
		assertEquals(1, viewer.viewPager.getCurrentItem());
		assertEquals("Green square", text(1, R.id.title));
		assertEquals("A green square on a light ground.", text(1, R.id.caption));
		ImageView photo = (ImageView) page(1).findViewById(R.id.photo);
		// Glide decodes off the main thread, so the looper is pumped until the drawable is set.
		Host.idleUntil(() -> photo.getDrawable() != null);
		// GlideConfiguration's decode format reached Glide through the manifest.
		assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getConfig());

		// Setting the pager's item stands in for a swipe; idling then lets page 2 be made.
		viewer.viewPager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Blue triangle", text(2, R.id.title));
	}

	@Test
	public void withoutAPositionOpensAtTheFirstPhoto() {
		// An intent with no position extra must fall back to the first page.
		start(new Intent(app, Gallery195012_Content.class));
		assertEquals(0, viewer.viewPager.getCurrentItem());
	}

	@Test
	public void captionsHideOnEveryPageAndStayHiddenWhenRecreated() {
		openAt(0);
		Menu menu = shadowOf(viewer).getOptionsMenu();
		assertNotNull(menu.findItem(R.id.captions));
		assertNotNull(menu.findItem(R.id.set_as_wallpaper));
		assertNotNull(menu.findItem(R.id.share));

		// Hiding must reach pages other than the current one, as page 1's caption shows.
		shadowOf(viewer).clickMenuItem(R.id.captions);
		assertEquals("", text(0, R.id.title));
		assertEquals("", text(1, R.id.caption));

		// Recreation rebuilds the activity and its fragments; the hidden state returns from the
		// fragment arguments that showCaptions keeps up to date.
		controller.recreate();
		viewer = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(0, R.id.title));

		// A second click turns the captions back on.
		shadowOf(viewer).clickMenuItem(R.id.captions);
		assertEquals("Red circle", text(0, R.id.title));
	}

	@Test
	public void shareFromTheBarAndTheLongPressMenu() {
		openAt(2);
		shadowOf(viewer).clickMenuItem(R.id.share);
		GalleryIndexTest.assertShared(shadowOf(viewer).getNextStartedActivity(), "photo_blue.jpg");

		// The long-press menu on the photo must share the same photo as the bar's share item.
		Host.chooseFromContextMenu(page(2).findViewById(R.id.photo), viewer.getString(R.string.photo_context_menu_share));
		GalleryIndexTest.assertShared(shadowOf(viewer).getNextStartedActivity(), "photo_blue.jpg");
	}

	@Test
	public void setAsWallpaperFromTheMenuAsksForStorageThenOffersACopy() throws Exception {
		openAt(1);
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		// As on the index, the request carries code 2 and the result is delivered under it.
		assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
		shadowOf(viewer).clearNextStartedActivities();

		shadowOf(app).grantPermissions(GalleryIndexTest.STORAGE);
		viewer.onRequestPermissionsResult(2, new String[]{GalleryIndexTest.STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
		GalleryIndexTest.assertAttachOffered(shadowOf(viewer).getNextStartedActivity(), "photo_green.jpg");
	}

	@Test
	public void setAsWallpaperFromTheLongPressMenuWithoutAnyAppSetsItAndReports() {
		shadowOf(app).grantPermissions(GalleryIndexTest.STORAGE);
		// With storage already granted and no activity resolvable, the viewer must set the
		// wallpaper itself.
		shadowOf(app).checkActivities(true);
		openAt(0);
		Host.chooseFromContextMenu(page(0).findViewById(R.id.photo), viewer.getString(R.string.photo_context_menu_wallpaper));
		assertNotNull(GalleryIndexTest.wallpaper(app));

		viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(viewer.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void upReturnsToTheIndex() {
		// The index has no reachable parent, so it shows no Up, while the viewer does.
		assertEquals(0, index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		openAt(0);
		assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

		// Up starts the parent screen and finishes the viewer, so both the started component and
		// isFinishing are checked.
		shadowOf(viewer).clickMenuItem(android.R.id.home);
		Intent up = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Gallery195012.class.getName(), up.getComponent().getClassName());
		assertTrue(viewer.isFinishing());
	}
}
