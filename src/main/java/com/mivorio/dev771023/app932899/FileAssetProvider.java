package com.mivorio.dev771023.app932899;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
	private AssetManager assets;
	
	/**
	 * @return an error string for when the file can't be opened.
	 */
	private static String buildErrorMessage(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// unsupported
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// all URIs in this provider are limited to photos
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// unsupported
		return null;
	}

	@Override
	public boolean onCreate() {
		assets = getContext().getAssets();
		return true;
	}

	/**
	 * @see android.content.ContentProvider#openAssetFile(android.net.Uri, java.lang.String)
	 */
	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// The URI path starts with '/', which the asset manager does not accept, so it is cut off;
		// an empty or missing path will fail here before the null check.
		String path = uri.getPath().substring(1); // remove the leading '/'

		// Error if we don't have a valid path
		if (path == null) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}

		try {
			// openFd only succeeds for assets stored uncompressed; a compressed asset throws, and
			// that is turned into a FileNotFoundException.
			return assets.openFd(path);
		} catch (IOException e) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;	// we use openAssetFile() instead
	}

	/**
	 * @see android.content.ContentProvider#openTypedAssetFile(android.net.Uri, java.lang.String, android.os.Bundle)
	 */
	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mode, Bundle opts) throws FileNotFoundException {
		// Same path handling as openAssetFile, so typed and untyped opens resolve to the same
		// asset.
		String path = uri.getPath().substring(1); // remove the leading '/'

		// Error if we don't have a valid path
		if (path == null) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}

		try {
			return assets.openFd(path);
		} catch (IOException e) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// only a single file is provided, so just return one row
		
		String path = uri.getPath().substring(1); // remove the leading '/'
		
		// Get file size for file if possible
		long size = 0;
		// A size of 0 stands both for an empty asset and for one that could not be opened; either
		// way the SIZE column is left out below.
		if (path != null) {
			try {
				AssetFileDescriptor f = assets.openFd(path);
				if (f != null) {
					size = f.getLength();
					try {
						f.close();	// ignore the exception in this case
					} catch (IOException e) {
					}
				}
			} catch (IOException e) {
				// ignore the exception in this case

				// size is already set to 0 (for non-existent file)
			}
		}

		String[] cols = null;
		// Columns and row must stay in the same order and count, since MatrixCursor matches values
		// to columns by position.
		if (size == 0) {
			cols = new String[]{ OpenableColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
		} else {
			// Provide size, successful open
			cols = new String[]{ OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
		}
		MatrixCursor cursor = new MatrixCursor(cols);
		Object[] row = null;
		if (size == 0) {
			// The DATA column holds only the last path segment, not a filesystem path.
			row = new Object[]{ uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() };
		} else {
			// Provide size, successful open
			row = new Object[]{ uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment() };
		}
		cursor.addRow(row);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// unsupported
		return 0;
	}
}
