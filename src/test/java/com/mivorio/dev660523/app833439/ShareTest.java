/*
 * Tests both sharing routes. A long-press Share on the index sends an ACTION_SEND chooser whose
 * stream is a content URI served by FileAssetProvider straight from the assets. The tests query
 * that URI's metadata and read its bytes through the ContentResolver, and check how a missing
 * asset is refused. Share on the detail screen, from the menu or by long-press, first copies the
 * photo into the app's files directory and shares the copy under another authority with a read
 * grant. read and asset drain streams fully so the tests can compare bytes exactly.
 */
package com.mivorio.dev660523.app833439;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Appending a file name to this prefix gives the exact URI the index puts in EXTRA_STREAM.
     */
    private static final String ASSET_URI =
            "content://com.mivorio.dev660523.app833439.provider.FileAssetProvider/" + PhotoIndexTest.FOLDER;

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes it. Callers
     * therefore pass streams they don't reuse.
     */
    private static byte[] read(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = input.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        input.close();
        return out.toByteArray();
    }

    private static byte[] asset(String name) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(PhotoIndexTest.FOLDER + name));
    }

    /** The ACTION_SEND intent inside the chooser that the activity started last. */
    private static Intent sharedIntent(Activity activity) {
        // Consumes the next started activity and fails unless it is a chooser that wraps an
        // ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void indexLongPressSharesTheAssetThroughFileAssetProvider() throws Exception {
        Gallery161762 index = PhotoIndexTest.openIndex();
        // Index child 1 corresponds to photo_2.jpg, as the URI assertion below confirms.
        PhotoIndexTest.chooseFromContextMenu(((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(1), "Share");
        Intent send = sharedIntent(index);
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse(ASSET_URI + "photo_2.jpg"), stream);

        ContentResolver resolver = index.getContentResolver();
        assertEquals("image/jpeg", resolver.getType(stream));
        // A null projection asks the provider for all of its columns.
        Cursor cursor = resolver.query(stream, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(asset("photo_2.jpg").length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        // The DATA column holds only the file name, not a filesystem path.
        assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
        // The plain and the typed descriptor must both deliver the asset byte for byte.
        assertArrayEquals(asset("photo_2.jpg"), read(resolver.openAssetFileDescriptor(stream, "r").createInputStream()));
        AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(stream, "image/*", null);
        assertArrayEquals(asset("photo_2.jpg"), read(typed.createInputStream()));
    }

    @Test
    public void providerLeavesOutUnknownSizeAndRefusesMissingAsset() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri missing = Uri.parse(ASSET_URI + "missing.jpg");
        Cursor cursor = resolver.query(missing, null, null, null, null);
        // For a missing asset the SIZE column is left out entirely (index -1), while DISPLAY_NAME
        // is still returned.
        assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        assertTrue(cursor.moveToFirst());
        assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // Both open calls must throw this exact message, which embeds the URI.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
        try {
            resolver.openTypedAssetFileDescriptor(missing, "image/*", null);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    private static void assertSharedCopy(Gallery161762_Content detail, String name) throws Exception {
        Intent send = sharedIntent(detail);
        // The read grant lets the receiving app open the copy through the provider.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev660523.app833439.provider", stream.getAuthority());
        // The URI's last segment names the copy inside the files directory, which must exist after
        // sharing.
        File copy = new File(detail.getFilesDir(), stream.getLastPathSegment());
        assertTrue(copy.exists());
        assertArrayEquals(asset(name), read(detail.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void detailSharesACopyThroughFileProviderWrapperFromMenuAndLongPress() throws Exception {
        // The detail screen opened at position 2 shows photo_3.jpg.
        Gallery161762_Content detail = PhotoDetailTest.openDetail(2).get();
        assertTrue(shadowOf(detail).clickMenuItem(R.id.share));
        assertSharedCopy(detail, "photo_3.jpg");

        // This switches pages without a smooth scroll, and the idle lets the pager build page 1
        // before its photo view is long-pressed.
        detail.pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        PhotoIndexTest.chooseFromContextMenu(PhotoDetailTest.page(detail, 1).findViewById(R.id.photo), "Share");
        assertSharedCopy(detail, "photo_2.jpg");
    }

    @Test
    public void detailShareThatCannotCopyStartsNothing() throws Exception {
        Gallery161762_Content detail = PhotoDetailTest.openDetail(0).get();
        File files = detail.getFilesDir();
        // Replacing the files directory with a plain file makes the copy fail; both delete and
        // createNewFile must succeed for that setup to hold.
        assertTrue(files.delete() && files.createNewFile());
        assertTrue(shadowOf(detail).clickMenuItem(R.id.share));
        // A failed copy must not start the chooser.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
