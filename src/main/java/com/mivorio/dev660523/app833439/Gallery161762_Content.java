/*
 * Shows a swipeable pager of photos stored as app assets, driven by three parallel string-array
 * resources (file names, titles, captions). PhotoPagerAdapter builds one PhotoViewerFragment per
 * index and keeps weak references to them so that toggling captions can reach fragments that are
 * still alive; captionsShown is the shared caption state and survives recreation through the
 * instance-state bundle. Sharing copies the asset into internal storage and sends a FileProvider
 * URI through a chooser. Setting a wallpaper first asks for storage permission, then either
 * streams the asset straight to WallpaperManager or copies it to public storage, registers it with
 * MediaStore and offers an attach-data chooser. A receiver registered in onCreate and unregistered
 * in onDestroy toasts success after a direct set.
 */
package com.mivorio.dev660523.app833439;

import android.Manifest;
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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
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
import android.view.MenuInflater;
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own page-change listener, so scrolling keeps the caption state of the visible pages
 * in step with captionsShown.
 */
public class Gallery161762_Content extends MivorioActivity implements
        ViewPager.OnPageChangeListener {

    int currentPosition = -1;
    /**
     * Both are null until onCreate assigns them; the menu, context-menu and page callbacks all
     * read the current page through pager.
     */
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;

    /**
     * When true, onCreate opens on the page given by the intent's "index_position" extra.
     */
    private boolean restorePosition = true;
    /**
     * Fixed when the activity is constructed; it gates the options item, the context item and
     * applyWallpaper itself.
     */
    private boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsAvailable = true;
    /**
     * A single final instance, so the receiver unregistered in onDestroy is the one registered in
     * onCreate.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set just before a direct setStream and cleared on IOException or once the receiver has shown
     * its toast, so a wallpaper-changed broadcast only produces the success toast after a direct
     * set from here; the chooser path leaves it unset.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts at captionsAvailable, but onCreate overwrites it from saved state when there is any.
     */
    private boolean captionsShown = captionsAvailable;
    /**
     * Null until onCreate; getItem hands it to every fragment, and the adapter is only attached
     * after it is assigned.
     */
    private SettingsStore prefs = null;

    /**
     * Static, so every instance of this activity shares one manager.
     */
    private static MivorioActivity.AdManager adManager = new MivorioActivity.AdManager();

    @Override
    protected final boolean isAdEnabled() {
        return adManager.isAdEnabled(this, "none");
    }

    @Override
    public final int getThemeResId() {
        // Swaps each unpinned detail theme for its pinned counterpart; for example
        // DetailOverrides_UnpinnedNoImage becomes DetailOverrides_PinnedNoImage. Any other theme
        // is returned unchanged.
        int n = super.getThemeResId();
        if (n == R.style.DetailOverrides_UnpinnedNoImage) {
            n = R.style.DetailOverrides_PinnedNoImage;
        } else if (n == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            n = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return n;
    }

    @Override
    public final String[] getActivityClassNames() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery161762_activity_title);
    }

    @Override
    protected final void setContentLayout() {
        this.setContentView(R.layout.photo_main);
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    @Override
    public void onCreate(Bundle aBundle) {
        super.onCreate(aBundle);
        doPortraitPhoneTrick();

        // Saved state wins; a bundle lacking the key gives true (captions on), not
        // captionsAvailable.
        if (aBundle != null) {
            captionsShown = aBundle.getBoolean("CaptionState", true);
        } else {
            captionsShown = captionsAvailable;
        }

        prefs = SettingsStore.getInstance(this);

        IntentFilter filter = new IntentFilter(
                Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; registering twice or skipping that call
        // would leak the receiver.
        Gallery161762_Content.this.registerReceiver(wallpaperReceiver, filter);

        this.adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = (PhotoViewPager) this.findViewById(R.id.pager);

        // Converts 16 dp to pixels and truncates; at a density of 2.0 that is 32 px between pages.
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        this.pager.setPageMargin(pageMargin);
        this.pager.setAdapter(this.adapter);
        this.pager.setOnPageChangeListener(this);

        if (this.restorePosition) {
            Bundle extras = this.getIntent().getExtras();
            int nPosition = -1;
            if (extras != null) {
                // -1 marks a missing extra, in which case the pager stays on its first page.
                nPosition = extras.getInt("index_position", -1);
            }
            if (nPosition != -1) {
                // false jumps without the scroll animation, so the chosen photo appears
                // immediately.
                pager.setCurrentItem(nPosition, false);
            }
        }

        LinearLayout contentAdLayout = (LinearLayout) this
                .findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadContentAd(this, contentAdLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void onPageScrolled(int aPosition, float positionOffset, int positionOffsetPixels) {
        // While dragging, the page at aPosition and the one to its right are both on screen, so
        // both receive the caption state; updateFragment ignores aPosition + 1 past the last page.
        updateFragment(aPosition, captionsShown, false);
        updateFragment(aPosition + 1, captionsShown, false);
    }

    @Override
    public final void onPageSelected(int aPosition) {
        // Cleared on every selection so the pager does not keep the previous page's focused view.
        pager.focusedView = null;
        updateFragment(aPosition, captionsShown, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();

        LinearLayout contentAdLayout = (LinearLayout) Gallery161762_Content.this
                .findViewById(R.id.contentAdLayout);
        // Reloads the content ad into the same container that onCreate filled.
        AdBannerLoader.loadContentAd(this, contentAdLayout);
    }

    private Intent buildShareIntent(int imageIndex) {
        if (shareEnabled) {
            Intent aIntent = new Intent(Intent.ACTION_SEND);
            aIntent.setType("image/*");

            String imagePath = getPhotoPath(imageIndex);
            if (imagePath != "") {
                AssetManager assetMgr = getAssets();
                // The extension runs from the last '.', dot included; "a.b.png" gives ".png", and
                // the copy is named with the current millisecond count, so a count of 123456 gives
                // "123456.jpg" for a JPEG.
                String imageExt = imagePath.substring(imagePath
                        .lastIndexOf("."));
                String imageName = System.currentTimeMillis() + imageExt;
                File imageFile = new File(getFilesDir(), imageName);

                // Both streams are closed by try-with-resources; the copy moves 1 KB at a time and
                // stops when read reports end of stream.
                try (InputStream imageIs = assetMgr.open(imagePath)) {
                    byte[] buffer = new byte[1024];
                    int len;
                    try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                        while ((len = imageIs.read(buffer, 0, 1024)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    }

                    // The authority is the package name plus ".provider", so it has to match a
                    // FileProvider declared with exactly that authority, or getUriForFile fails
                    // and the catch below returns null.
                    Uri contentUri = FileProviderWrapper
                            .getUriForFile(getApplicationContext(),
                                    getPackageName() + ".provider",
                                    imageFile);
                    // The read grant lets the receiving app open the content URI without holding
                    // storage permission itself.
                    aIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    aIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    return aIntent;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private Intent createShareChooser(int imageIndex) {
        if (shareEnabled) {
            // Null when sharing is off or the copy failed; both callers test for null before
            // startActivity.
            final Intent intent = buildShareIntent(imageIndex);
            if (intent != null) {
                return Intent.createChooser(intent,
                        getString(R.string.share_using));
            }
        }
        return null;
    }

    private String getPhotoPath(int anIndex) {
        Resources res = getResources();
        String[] aPhotoFiles = res
                .getStringArray(R.array.Gallery161762_photo_files);
        // Indices outside 0 to length - 1 fall through to the empty string, which callers treat as
        // no photo.
        if ((anIndex >= 0) && (anIndex < aPhotoFiles.length)) {
            if (aPhotoFiles[anIndex] != "") {
                return "Gallery161762/gallery_833439_660523_161762" + "/"
                        + aPhotoFiles[anIndex];
            }
        }
        return "";
    }

    private void updateFragment(int pos, boolean showCaption, boolean forceUpdate) {
        // Guards both ends, which covers pos + 1 on the last page and a pager reporting -1.
        if ((pos >= 0) && (pos < adapter.getCount())) {
            // instantiateItem hands back the fragment already held for that position or creates
            // one through getItem, and in both cases refreshes fragmentRefs.
            PhotoViewerFragment frag = (PhotoViewerFragment) adapter
                    .instantiateItem(pager, pos);

            if (frag != null) {
                frag.updateCaption(showCaption, forceUpdate);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The XML menu is inflated first so the items for disabled features can be removed; share
        // is then added in code under R.id.share, which is the id onOptionsItemSelected handles.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem shareMenuItem = menu.add(0, R.id.share, 0,
                    R.string.options_menu_share);
            if (shareMenuItem != null) {
                // Kept in the action bar with its own icon instead of in the overflow.
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                setAsWallpaper();
                return true;
            case R.id.captions: {
                // The current page is updated with forceUpdate true, the other live fragments
                // without it; fragments created later pick up the new value in getItem.
                captionsShown = !captionsShown;
                int currentPos = pager.getCurrentItem();
                updateFragment(currentPos, captionsShown, true);
                for (int i = 0; i < adapter.getCount(); ++i) {
                    Fragment fragment = null;
                    // Positions never instantiated, or whose fragment was destroyed or collected,
                    // give a null reference or null referent and are skipped.
                    WeakReference<Fragment> ref = adapter.fragmentRefs.get(i);
                    if (ref != null) {
                        fragment = ref.get();
                    }
                    PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
                    if ((i != currentPos) && (frag != null)) {
                        frag.updateCaption(captionsShown, false);
                    }
                }
                return true;
            }
            case R.id.share: {
                // Shares whichever page is showing when the item is tapped.
                int currentPos = pager.getCurrentItem();
                Intent shareIntent = createShareChooser(currentPos);
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Set to 2 on every call; the dialog callback reads it and onRequestPermissionsResult handles
     * case 2, so the three must agree.
     */
    private int permissionRequestCode;
    private void setAsWallpaper() {
        // Write access is needed because the chooser path copies the asset into public storage.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionRequestCode = 2;

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            boolean explain = ActivityCompat
                    .shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // With a rationale due, a dialog explains first; only OK requests the permission and
            // Cancel does nothing, since both buttons share one callback that checks which.
            if (explain) {

                String rmsg = this
                        .getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {

                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat
                                    .requestPermissions(
                                            Gallery161762_Content.this,
                                            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                            permissionRequestCode);
                        }
                    }
                };
                AlertDialog.Builder b = new AlertDialog.Builder(
                        Gallery161762_Content.this);
                b.setMessage(rmsg)
                        .setPositiveButton(android.R.string.ok, callback)
                        .setNegativeButton(android.R.string.cancel, callback).create()
                        .show();
            } else {
                // No explanation needed, so the system prompt appears at once; the outcome arrives
                // in onRequestPermissionsResult with code 2.
                ActivityCompat
                        .requestPermissions(
                                Gallery161762_Content.this,
                                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                2);
            }
        } else {
            // Permission already granted.
            int currentPos = pager.getCurrentItem();
            // Uses the page showing at this moment.
            applyWallpaper(currentPos);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Permission granted.
                    int currentPos = pager.getCurrentItem();
                    // Applies the page current when the result arrives; a denial leaves things as
                    // they were.
                    applyWallpaper(currentPos);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Each entry is told apart by its group (1 wallpaper, 3 share) because every item id is 0;
        // onContextItemSelected dispatches on the group id.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int type = item.getGroupId();
        int currentPos = pager.getCurrentItem();

        // A pager reporting -1 has no page to act on, so the item goes to the base class.
        if (currentPos != -1) {
            switch (type) {
                case 1:
                    if (canSetWallpaper) {
                        setAsWallpaper();
                    }
                    break;
                // This method never adds group 2, but it is still consumed without action.
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareChooser(currentPos);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }

    private void applyWallpaper(int index) {
        if (canSetWallpaper) {
            // Direct path: only below Gingerbread and when the fallback does not prefer a chooser;
            // every other case takes the copy-and-chooser branch.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperFallback.prefersChooser()) {
                // Set the wallpaper directly from the asset stream.
                String path = getPhotoPath(index);
                if (path != "") {
                    try {
                        // Raised before setStream because the wallpaper-changed broadcast may come
                        // straight after; reset on failure so a later unrelated change shows no
                        // success toast.
                        wallpaperPending = true;
                        try (InputStream is = getResources().getAssets().open(path)) {
                            WallpaperManager.getInstance(this).setStream(is);
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (canSetWallpaper) {
                    String path = getPhotoPath(index);
                    if (path != "") {
                        Uri photoUri = getPhotoUri(index, canSetWallpaper);
                        File photoFile = new File(photoUri.getPath());
                        String photoPath = photoFile.getAbsolutePath();
                        ContentResolver resolver = getContentResolver();
                        // Looks for an existing MediaStore row whose DATA column equals the copy's
                        // absolute path, selecting only its _ID.
                        Cursor cursor = resolver
                                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        new String[]{BaseColumns._ID},
                                        MediaStore.Images.ImageColumns.DATA
                                                + "=? ",
                                        new String[]{photoPath}, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int columnIndex = cursor
                                    .getColumnIndex(BaseColumns._ID);
                            int id = cursor.getInt(columnIndex);
                            // A found id gives a content URI such as ".../images/media/42" for id
                            // 42.
                            photoUri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));
                        } else if (photoFile.exists()) {
                            // Not indexed yet but on disk: a row holding only the path is
                            // inserted, and insert can itself return null.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, photoPath);
                            photoUri = resolver
                                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            values);
                        } else {
                            // No row and no file (the copy failed and was deleted), so nothing is
                            // launched.
                            photoUri = null;
                        }
                        if (cursor != null) {
                            // Closed on every branch, once the id has been read.
                            cursor.close();
                        }

                        if (photoUri != null) {
                            // ATTACH_DATA with an image type lets the user pick any app that
                            // accepts the photo, such as a wallpaper setter; the "mimeType" extra
                            // repeats the type and the grants let that app read and write the URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(photoUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooser = Intent
                                    .createChooser(
                                            intent,
                                            getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chosen app start in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(chooser);
                                // A started chooser ends the method; only
                                // ActivityNotFoundException continues to the fallbacks.
                                return;
                            } catch (ActivityNotFoundException e) {
                                // Fall through to the fallback below.
                            }

                            // Next choice is the fallback's own screen, and failing that the
                            // direct setStream used by the first branch.
                            if (WallpaperFallback.isAvailable()) {
                                WallpaperFallback.launch(this);
                                return;
                            }

                            try {
                                if (path != "") {
                                    try {
                                        wallpaperPending = true;
                                        try (InputStream is = getResources().getAssets().open(path)) {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        }
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e) {
                                // Nothing to do.
                            }
                        }
                    }
                }
            }
        }
    }

    private Uri getPhotoUri(int anIndex, boolean asWallpaper) {
        String path = getPhotoPath(anIndex);
        if (path != "") {
            Uri uri = Uri.parse(path);
            if (uri != null) {
                String segment = uri.getLastPathSegment();
                String ext = segment.substring(segment.lastIndexOf("."));

                if (asWallpaper) {
                    if ((segment != null) && !"".equals(segment)) {
                        ext = segment.substring(segment.lastIndexOf("."));
                        segment = "wallpaper";
                    } else {
                        segment = "wallpaper";
                        ext = ".jpg";
                    }
                } else {
                    if ((segment == null) || ("".equals(segment))) {
                        segment = "image";
                        ext = ".jpg";
                    }
                }

                File sd;
                // From Froyo on the public Pictures directory comes from the platform API; older
                // builds assemble the same location from the storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    sd = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Dinosaur Wallpapers KZL");
                } else {
                    sd = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator
                            + "Dinosaur Wallpapers KZL");
                }
                // The folder is created on demand; the result of mkdirs is not checked here.
                if (!sd.exists()) {
                    sd.mkdirs();
                }

                String baseUrl = sd.getAbsolutePath();
                String fileUrl = null;
                if (baseUrl != null) {
                    fileUrl = buildUniqueFileUrl(baseUrl, segment, ext);
                }
                Uri copyUri = null;
                File copyFile = null;
                if (fileUrl != null) {
                    copyUri = Uri.parse(fileUrl);
                    if (copyUri != null) {
                        copyFile = new File(copyUri.getPath());
                    }
                }
                if (copyFile != null) {
                    try {
                        // openFd requires the asset to be stored uncompressed; otherwise it throws
                        // and the catch below removes the empty copy.
                        AssetFileDescriptor afd = this.getResources()
                                .getAssets().openFd(path);
                        copyAssetToFile(afd, copyFile);
                        // The media-scanner broadcast lets gallery apps index the copy;
                        // applyWallpaper still inserts a MediaStore row itself when its query does
                        // not find one.
                        Intent intent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copyUri);
                        this.sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is not offered: the caller finds no file.
                        copyFile.delete();
                    }
                }
                // Returned even after a failed copy; the deleted file then fails applyWallpaper's
                // exists() check.
                return copyUri;
            }
        }

        return null;
    }

    private static String buildUniqueFileUrl(String baseUrl, String name,
                                            String extension) {
        String uniqueName = name + extension;
        File uniqueFile = new File(baseUrl, uniqueName);
        int extra = 0;
        while (uniqueFile.exists()) {
            extra += 1;
            uniqueName = name + extra + extension;
            uniqueFile = new File(baseUrl, uniqueName);
        }
        return "file://" + baseUrl + File.separator + uniqueName;
    }

    /**
     * Copies in 8 KB blocks until read returns -1, then closes input before output; closing the
     * buffered output is what flushes its last block. Copy and close errors are printed and
     * rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File output)
            throws IOException {
        InputStream input = null;
        OutputStream out = null;
        try {
            byte buff[] = new byte[1024 * 8];
            input = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(output));
            while (true) {
                int read = input.read(buff);
                if (read == -1) {
                    break;
                }
                out.write(buff, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save UI state changes to the savedInstanceState. This bundle will be
        // passed to onCreate if the process is killed and restarted.
        if (outState != null) {
            // Read back under the same key by onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore UI state from the savedInstanceState.
        // This bundle has also been passed to onCreate.
        if (savedInstanceState != null) {
            // Same key and default (true) as onCreate, so both restore paths agree.
            captionsShown = savedInstanceState.getBoolean("CaptionState",
                    true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * These lifecycle and back-key overrides only forward to the base class.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected final boolean usesCustomActionBar() {
        // Tells the base activity to use its custom action bar for this screen.
        return true;
    }

    /**
     * The page count is the length of the file-name array. fragmentRefs maps each position to a
     * weak reference, so the activity can reach live fragments without keeping destroyed ones in
     * memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Entries are cleared, never removed, so a key can stay mapped to an empty reference.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager aFragmentManager) {
            super(aFragmentManager);
        }

        @Override
        public final Fragment getItem(int anIndex) {
            Fragment aFragment = null;
            Resources res = Gallery161762_Content.this.getResources();
            if (res != null) {
                String[] aPhotoFiles = res
                        .getStringArray(R.array.Gallery161762_photo_files);
                String[] aPhotoTitles = res
                        .getStringArray(R.array.Gallery161762_photo_titles);
                String[] aPhotoCaptions = res
                        .getStringArray(R.array.Gallery161762_photo_captions);

                if ((aPhotoFiles != null) && (aPhotoTitles != null)
                        && (aPhotoCaptions != null)) {
                    // Builds the same asset path as getPhotoPath and passes the caption state
                    // current at creation time; the title and caption arrays must be at least as
                    // long as the file array or indexing them throws.
                    String aPath = "Gallery161762/gallery_833439_660523_161762"
                            + "/" + aPhotoFiles[anIndex];
                    aFragment = PhotoViewerFragment.newInstance(aPath,
                            aPhotoTitles[anIndex], aPhotoCaptions[anIndex],
                            captionsShown, prefs);
                }
            }
            return aFragment;
        }

        @Override
        public final int getCount() {
            Resources res = Gallery161762_Content.this.getResources();
            // Reads the resource array on every call, so the count follows the resources and never
            // needs caching.
            String[] aPhotoFiles = res
                    .getStringArray(R.array.Gallery161762_photo_files);
            return (aPhotoFiles.length);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position,
                                      Object object) {
            super.destroyItem(container, position, object);
            // After the base class removes the fragment, its weak reference is cleared so the
            // caption loop skips that position.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
                // The previous reference for this position is cleared and replaced, so the map
                // always points at the latest fragment there.
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                ref = new WeakReference<Fragment>(frag);
                fragmentRefs.put(position, ref);
            }
            return fragment;
        }
    }

    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any wallpaper change while the flag is raised shows the toast, and the flag drops so
            // a second broadcast stays silent.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
