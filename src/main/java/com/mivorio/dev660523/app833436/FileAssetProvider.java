/*
 * Content provider that exposes files from the app's assets, using the URI path without its
 * leading slash as the asset path. query answers metadata with a one-row cursor, while
 * openAssetFile and openTypedAssetFile hand out a descriptor from AssetManager.openFd. Every item
 * is reported as image/jpeg. delete, insert and update change nothing and return 0 or null.
 */
package com.mivorio.dev660523.app833436;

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
    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
	    assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String filePath = uri.getPath().substring(1);
		// The asset is opened only to read its length. A size of 0, which any IOException such as
		// a missing asset also leaves, drops the SIZE column instead of reporting 0.
		long fileSize = 0;
		if (filePath != null) {
			try {
				AssetFileDescriptor fd = assetManager.openFd(filePath);
				if (fd != null) {
					fileSize = fd.getLength();
					try {
						fd.close();
					} catch (IOException e) {
					}
				}
			} catch (IOException e) {
			}
		}
    	
    	String[] columns = (fileSize == 0) ? new String[] {OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA} :
    			new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
		MatrixCursor returnCursor = new MatrixCursor(columns);
		if (fileSize == 0) {
			// DISPLAY_NAME and DATA both hold the last path segment: for the path /images/a.jpg
			// the asset path is images/a.jpg, and both columns read a.jpg.
			returnCursor.addRow(new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
		} else {
			returnCursor.addRow(new Object[] {uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()});
		}
        return returnCursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return null;
    }

    @Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode)
			throws FileNotFoundException {
		String filePath = uri.getPath().substring(1);
		if (filePath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
		}
		// An IOException from openFd is rethrown as FileNotFoundException, the only checked
		// exception this method may throw, with a localized message that includes the URI.
		try {
			return assetManager.openFd(filePath);
		} catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
		}
    }
    
	/**
	 * Ignores mimeTypeFilter and opts and returns the same descriptor as openAssetFile.
	 */
	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
			Bundle opts) throws FileNotFoundException {
		String filePath = uri.getPath().substring(1);
		if (filePath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
		}
		try {
			return assetManager.openFd(filePath);
		} catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
		}
    }
    
    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
