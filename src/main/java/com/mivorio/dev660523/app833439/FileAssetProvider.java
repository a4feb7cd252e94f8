/*
 * A read-only provider over the app's AssetManager. Each URI path, minus its leading slash, names
 * an asset. query reports a name, an optional size, a fixed JPEG type, and the last path segment
 * as data. Both asset-opening methods return the asset's descriptor directly. Write operations
 * change nothing and report zero or null.
 */
package com.mivorio.dev660523.app833439;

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

/**
 * FileAssetProvider is a {@link android.content.ContentProvider} that serves files from the app's assets
 * as {@link android.content.res.AssetFileDescriptor}s, reported as JPEG images.
 */
public class FileAssetProvider extends ContentProvider {

    private AssetManager assets;

    @Override
    public boolean onCreate() {
        // Every other method reads assets, so they depend on this running first.
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // The type is JPEG for every URI, whatever asset it names.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Dropping the first character strips the leading slash. For example, "/images/a.jpg"
        // becomes the asset path "images/a.jpg".
        String path = uri.getPath().substring(1);
        long length = 0;

        if (path != null) {
            try {
                // openFd throws IOException when the asset is missing or stored compressed, and
                // the size then stays 0.
                AssetFileDescriptor fd = assets.openFd(path);
                if (fd != null) {
                    length = fd.getLength();
                    try {
                        // The descriptor is opened only to read its length and is closed straight
                        // away.
                        fd.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            } catch (IOException e) {
                // size stays unknown
            }
        }

        // The size column is only reported when the size is known
        String[] cols;
        // A length of 0 covers both an unknown size and an empty asset, and in both cases the size
        // column is left out.
        if (length == 0) {
            cols = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA
            };
        } else {
            cols = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA
            };
        }

        MatrixCursor cursor = new MatrixCursor(cols);
        // Each row's values follow the same order as the chosen columns.
        if (length == 0) {
            cursor.addRow(new Object[]{
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()
            });
        } else {
            cursor.addRow(new Object[]{
                    uri.getLastPathSegment(),
                    length,
                    "image/jpeg",
                    uri.getLastPathSegment()
            });
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {
        String path = uri.getPath().substring(1);

        if (path != null) {
            try {
                // The caller owns the returned descriptor and must close it.
                return assets.openFd(path);
            } catch (IOException e) {
                // IOException is turned into FileNotFoundException, the only checked exception
                // this method may throw.
                throw new FileNotFoundException(unableToOpenMessage(uri));
            }
        }

        throw new FileNotFoundException(unableToOpenMessage(uri));
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        String path = uri.getPath().substring(1);

        if (path != null) {
            try {
                // mimeTypeFilter and opts are ignored, so this behaves the same as openAssetFile.
                return assets.openFd(path);
            } catch (IOException e) {
                throw new FileNotFoundException(unableToOpenMessage(uri));
            }
        }

        throw new FileNotFoundException(unableToOpenMessage(uri));
    }

    private static String unableToOpenMessage(Uri uri) {
        // The URI is the format argument of the message string, which is looked up through the
        // application instance.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
