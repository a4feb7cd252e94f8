/*
 * Tests "Set as wallpaper" on the index and detail screens. The flow checks the storage permission
 * with request code 2, showing a rationale dialog when asked to. It then copies the photo into the
 * public Pictures folder, finds or inserts a MediaStore row for the copy, and starts an
 * ACTION_ATTACH_DATA chooser on that row's URI. When no activity can take the chooser, the
 * wallpaper is set directly, and a wallpaper-changed broadcast brings one toast. Before each test,
 * LegacyMediaStore is registered as the media provider so the tests can read back the inserted
 * _data paths and predict row ids.
 */
package com.mivorio.dev660523.app833439;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The folder where copies are expected. The first copy is wallpaper.jpg and later ones get a
     * numeric suffix, for example wallpaper1.jpg.
     */
    private final File folder = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Dinosaur Wallpapers KZL");
    private LegacyMediaStore mediaStore;

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static View thumbnail(Gallery161762 index, int position) {
        return ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position);
    }

    private static View photo(Gallery161762_Content detail) {
        return PhotoDetailTest.page(detail, detail.pager.getCurrentItem()).findViewById(R.id.photo);
    }

    /** The ACTION_ATTACH_DATA chooser that the activity started last; returns its data. */
    private static Uri attachedUri(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // Masking with grants requires both the read and the write grant while ignoring any other
        // flags.
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, attach.getFlags() & grants);
        return attach.getData();
    }

    private static void assertRequested(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 2 is the one the tests later pass back to onRequestPermissionsResult.
        assertEquals(2, request.requestCode);
        assertEquals(STORAGE, request.requestedPermissions[0]);
        // Robolectric records the permission request as a started activity. Consuming it here
        // leaves the chooser as the next started activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * MediaStore as an app that targets SDK 28 sees it, where a row may name its file by _data.
     * Robolectric's own media provider refuses _data, as MediaStore does for newer targets.
     */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * Holds the _data paths in insertion order; a path's position plus one is its row id.
         */
        final List<String> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            if (files.contains(args[0])) {
                cursor.addRow(new Object[]{files.indexOf(args[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Stores _data and returns an id equal to the new list size, so the first insert into
            // an empty store yields id 1.
            files.add(values.getAsString("_data"));
            return ContentUris.withAppendedId(uri, files.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Registered under the "media" authority, this replaces Robolectric's media provider and
        // starts every test with an empty list.
        mediaStore = Robolectric.setupContentProvider(LegacyMediaStore.class, "media");
    }

    @Test
    public void indexAsksForStorageThenCopiesAndOffersTheAttachChooser() {
        Gallery161762 index = PhotoIndexTest.openIndex();
        PhotoIndexTest.chooseFromContextMenu(thumbnail(index, 1), "Set as wallpaper");
        assertRequested(index);
        // Before the permission answer arrives, nothing but the request has been started.
        assertNull(shadowOf(index).getNextStartedActivity());

        // A denial leaves the photo uncopied and starts no chooser.
        index.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(index).getNextStartedActivity());

        // The grant is recorded alongside the result so that any later permission check agrees
        // with it.
        shadowOf(app()).grantPermissions(STORAGE);
        index.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Uri inserted = attachedUri(index);
        // The store starts empty, so the copy's row is the first insert and gets id 1.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), inserted);
        assertEquals(new File(folder, "wallpaper.jpg").getAbsolutePath(), mediaStore.files.get(0));
        assertTrue(new File(folder, "wallpaper.jpg").exists());

        // Granted already: the next one goes straight on, to a new file.
        PhotoIndexTest.chooseFromContextMenu(thumbnail(index, 0), "Set as wallpaper");
        // The first copy already exists, so this one is written as wallpaper1.jpg.
        assertNotNull(attachedUri(index));
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
    }

    @Test
    public void rationaleDialogPositiveButtonRequestsStorage() {
        // With the rationale flag set, choosing the item shows a dialog before any permission
        // request.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Gallery161762 index = PhotoIndexTest.openIndex();
        PhotoIndexTest.chooseFromContextMenu(thumbnail(index, 0), "Set as wallpaper");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the dialog without requesting anything.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(shadowOf(index).getLastRequestedPermission());

        Gallery161762_Content detail = PhotoDetailTest.openDetail(0).get();
        assertTrue(shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper));
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the request started by the positive button reach the shadow.
        shadowOf(Looper.getMainLooper()).idle();
        assertRequested(detail);
    }

    @Test
    public void detailMenuAndLongPressOfferTheCurrentPhotoFoundInMediaStore() {
        shadowOf(app()).grantPermissions(STORAGE);
        // With the wallpaper path preloaded as row 2, the detail screen finds the existing row
        // instead of inserting, so the count stays 2.
        mediaStore.files.add("/elsewhere.jpg");
        mediaStore.files.add(new File(folder, "wallpaper.jpg").getAbsolutePath());
        Gallery161762_Content detail = PhotoDetailTest.openDetail(2).get();
        assertTrue(shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper));
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2), attachedUri(detail));
        assertEquals(2, mediaStore.files.size());

        // The long-press writes a new copy, wallpaper1.jpg, which is inserted as row 3.
        PhotoIndexTest.chooseFromContextMenu(photo(detail), "Set as wallpaper");
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 3), attachedUri(detail));
        assertEquals(new File(folder, "wallpaper1.jpg").getAbsolutePath(), mediaStore.files.get(2));
    }

    @Test
    public void withoutAChooserBothScreensSetTheWallpaperDirectlyAndToastOnce() {
        shadowOf(app()).grantPermissions(STORAGE);
        // checkActivities(true) makes starting an unresolvable activity fail, so the chooser
        // cannot start and the app sets the wallpaper directly.
        shadowOf(app()).checkActivities(true);
        Gallery161762 index = PhotoIndexTest.openIndex();
        PhotoIndexTest.chooseFromContextMenu(thumbnail(index, 2), "Set as wallpaper");
        assertNotNull(shadowOf(WallpaperManager.getInstance(app())).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Two change broadcasts still produce only one toast for a single set.
        app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        Gallery161762_Content detail = PhotoDetailTest.openDetail(1).get();
        PhotoIndexTest.chooseFromContextMenu(photo(detail), "Set as wallpaper");
        // A second direct set from the detail screen brings exactly one more toast.
        app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
