/*
 * Exercises the content provider through the application's ContentResolver, comparing what it
 * serves with the asset read straight from the AssetManager. One URI names a real photo and one
 * names no asset. The first must open byte for byte equal in plain and typed form and describe
 * itself in a single query row. The second must fail to open with the app's own error message, yet
 * still answer a query with a display name and no size column.
 */
package com.mivorio.dev771023.app932899;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The provider as the app that receives a share uses it. */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
	/**
	 * The content URI below appends this same asset path to the provider's authority, so the URI
	 * path and the asset path match.
	 */
	private static final String PHOTO = GalleryIndexTest.PHOTOS + "photo_green.jpg";
	private static final Uri SHARED = Uri.parse("content://com.mivorio.dev771023.app932899.provider.FileAssetProvider/" + PHOTO);
	private static final Uri MISSING = Uri.parse("content://com.mivorio.dev771023.app932899.provider.FileAssetProvider/no/such.jpg");

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Reads every byte through the descriptor's input stream and closes the stream afterwards.
	 */
	private static byte[] read(AssetFileDescriptor file) throws Exception {
		try (InputStream in = file.createInputStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void openingTheSharedUriReadsThePhoto() throws Exception {
		byte[] photo;
		try (InputStream asset = RuntimeEnvironment.getApplication().getAssets().open(PHOTO)) {
			photo = asset.readAllBytes();
		}
		assertArrayEquals(photo, read(resolver.openAssetFileDescriptor(SHARED, "r")));
		assertArrayEquals(photo, read(resolver.openTypedAssetFileDescriptor(SHARED, "image/*", null)));
	}

	@Test
	public void queryGivesOneRowWithNameSizeTypeAndData() throws Exception {
		assertEquals("image/jpeg", resolver.getType(SHARED));
		try (Cursor row = resolver.query(SHARED, null, null, null, null);
				AssetFileDescriptor photo = RuntimeEnvironment.getApplication().getAssets().openFd(PHOTO)) {
			assertEquals(1, row.getCount());
			assertTrue(row.moveToFirst());
			assertEquals("photo_green.jpg", row.getString(row.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
			// SIZE must equal the asset descriptor's length, while the DATA column below carries
			// only the file name, not the asset path.
			assertEquals(photo.getLength(), row.getLong(row.getColumnIndexOrThrow(OpenableColumns.SIZE)));
			assertEquals("image/jpeg", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)));
			assertEquals("photo_green.jpg", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
		}
	}

	@Test
	public void aUriOfNoAssetFailsToOpenAndHasNoSize() {
		// The expected message is the app's format string filled with the URI itself, so the
		// provider must report the full URI it was asked for.
		String message = RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, MISSING);
		try {
			resolver.openAssetFileDescriptor(MISSING, "r");
			fail("opened " + MISSING);
		} catch (FileNotFoundException e) {
			assertEquals(message, e.getMessage());
		}
		try (Cursor row = resolver.query(MISSING, null, null, null, null)) {
			assertTrue(row.moveToFirst());
			// For a missing asset the row still exists but has no SIZE column at all (index -1),
			// and the display name is the last path segment.
			assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
			assertEquals("such.jpg", row.getString(row.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
		}
	}
}
