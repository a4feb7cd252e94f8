/*
 * Shows a scrolling grid of photos bundled as app assets and lets the user open one, share it or
 * set it as the wallpaper. onCreate sizes square thumbnails from the display and builds
 * PhotoAdapter, whose view holders report taps through PhotoClickListener.onPhotoClick and build
 * the context menu that onContextItemSelected dispatches on by group id. The wallpaper action
 * first checks the storage permission, keeping the chosen index in selectedPhotoIndex so
 * onRequestPermissionsResult can resume the same photo. It then either streams the asset straight
 * to WallpaperManager or copies it into the public pictures folder and offers it through an
 * ACTION_ATTACH_DATA chooser. wallpaperPending links the direct path to WallpaperReceiver, which
 * shows a success toast on the next wallpaper change.
 */
package com.mivorio.dev660523.app833439;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery161762 extends MivorioActivity implements PhotoClickListener {
    /**
     * Static, so it is shared with PhotoViewHolder, which reads it to decide whether a share entry
     * goes into the context menu.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads; it gates the wallpaper menu entry, the context-menu
     * handler and every branch of setAsWallpaper.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /**
     * One instance shared by every instance of this activity; isAdEnabled asks it on each call.
     */
    private static MivorioActivity.AdManager adManager = new MivorioActivity.AdManager();
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Holds the request code for the rationale dialog's listener, which runs later. It is set to
     * 2, the only code onRequestPermissionsResult handles itself.
     */
    int permissionRequestCode;
    /**
     * Remembers the photo across the asynchronous permission prompt so the result callback can set
     * the same one.
     */
    private int selectedPhotoIndex;
    /**
     * -1 means no theme has been resolved yet, so onCreate looks it up before applyTheme.
     */
    int themeId = -1;
    private int lastPosition = -1;
    /**
     * True only while a direct WallpaperManager.setStream is in progress. It is cleared on failure
     * or by WallpaperReceiver.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole lifetime
     * of the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set in onCreate. It becomes the side length of each square thumbnail.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 0 selects a list and 1 a grid; any other value falls back to a list.
     */
    private int layoutType = 1;

    @Override
    protected final boolean isAdEnabled() {
        return adManager.isAdEnabled(this, "none");
    }

    @Override
    public final String[] getActivityClassNames() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return this.getString(R.string.Gallery161762_activity_title);
    }

    @Override
    protected final void setContentLayout() {
        this.setContentView(R.layout.photo_index_main);
    }

    @Override
    protected final boolean usesCustomActionBar() {
        return false;
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any wallpaper change, including one made by another app, reaches WallpaperReceiver; the
        // toast depends on wallpaperPending.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(this.wallpaperReceiver, filter);
        if(this.themeId == -1) {
            this.themeId = ThemeHelper.getThemeId(this);
        }

        this.applyTheme();
        this.recyclerView = (RecyclerView)this.findViewById(R.id.recycler);
        if(this.recyclerView != null) {
            Display display = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // A first guess at the thumbnail size is a third of the shorter screen side. On a
            // 1080x1920 display this is min(360, 640) = 360.
            this.columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // This takes the floor of width divided by the guessed size. For 1080 / 360 that is 3.
            this.columnCount = display.getWidth() / this.columnWidth;
            // If the width does not divide evenly, one more column is added so no gap is left. For
            // 1000x1920 the guess is 333, 1000 / 333 = 3, and 3 < 3.003 gives 4 columns.
            if(this.columnCount < (double)display.getWidth() / this.columnWidth) {
                ++this.columnCount;
            }

            // The width is recomputed from the final count so the columns fit the screen. In the
            // 1000-wide case this is 1000 / 4 = 250; in the 1080 case it stays 360.
            this.columnWidth = display.getWidth() / this.columnCount;
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
            }

            this.recyclerView.setLayoutManager(this.layoutManager);
            // The adapter gets the final column width as the square thumbnail size and this
            // activity as the listener for taps.
            this.adapter = new PhotoAdapter(this, this.columnWidth, this);
            if(this.layoutType == 1) {
                // Spacing is added only for the grid, where it separates the cells.
                this.recyclerView.addItemDecoration(new GridSpacingItemDecoration(this, 4.0F));
            }

            this.recyclerView.setAdapter(this.adapter);
        }

        // The banner loads even when the layout has no recycler, because it sits outside that
        // branch.
        AdBannerLoader.loadBanner(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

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
    public final void refreshAds() {
        super.refreshAds();
        // The banner view is looked up again on each refresh instead of being cached.
        AdBannerLoader.loadBanner(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the photo's adapter position and the group id selects the action, as
        // set in onCreateContextMenu. RecyclerView's NO_POSITION is passed to the superclass.
        int photoIndex = item.getItemId();
        if(photoIndex != RecyclerView.NO_POSITION) {
            switch(item.getGroupId()) {
                // Group 1 is the wallpaper entry added by PhotoViewHolder.onCreateContextMenu.
                case 1:
                    if(wallpaperEnabled) {
                        // The code and index are stored before any prompt, because the result
                        // arrives later through onRequestPermissionsResult or the dialog listener.
                        this.permissionRequestCode = 2;
                        this.selectedPhotoIndex = photoIndex;
                        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When the user has already declined once, an explanation dialog is
                            // shown first and the system prompt opens only after OK.
                            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // Both dialog buttons share this listener, so only the
                                        // positive one requests the permission.
                                        if(which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery161762.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery161762.this.permissionRequestCode);
                                        }

                                    }
                                };
                                String message = this.getString(R.string.file_save_permission_request);
                                (new AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                            } else {
                                // With no explanation needed, the prompt opens at once, using the
                                // same code 2 that the result handler expects.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // With the permission already granted, the wallpaper is set at once
                            // with no prompt.
                            this.setAsWallpaper(this.selectedPhotoIndex);
                        }
                    }
                    break;
                case 2:
                    // Group 2 has no action here; the item still counts as handled.
                    break;
                // Group 3 is the share entry.
                case 3:
                    if(shareEnabled) {
                        Intent sendIntent = null;
                        if(shareEnabled) {
                            Uri streamUri = null;
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photoPath = this.getPhotoPath(photoIndex);
                            if(photoPath != "") {
                                // The stream uri names the app's own content provider, followed by
                                // the asset path that getPhotoPath returns.
                                streamUri = Uri.parse("content://com.mivorio.dev660523.app833439.provider.FileAssetProvider/" + photoPath);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, streamUri);
                                // A chooser is wrapped around the send intent so the user picks
                                // the target app each time.
                                sendIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
                            } else {
                                sendIntent = null;
                            }
                        }

                        // With no photo path nothing starts, yet the method still returns true.
                        if(sendIntent != null) {
                            this.startActivity(sendIntent);
                        }
                    }
                    break;
                default:
                    // Groups other than 1, 2 and 3 are left to the superclass.
                    return super.onContextItemSelected(item);
            }

            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 2:
                // An empty result array, as when the prompt is interrupted, counts as a denial. A
                // denial does nothing and shows no message.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setAsWallpaper(this.selectedPhotoIndex);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private String getPhotoPath(int photoIndex) {
        // Paths come from the photo_files array, while the adapter shows thumbnails from
        // photo_index_files. The same position is used in both arrays, so their entries must match
        // one for one.
        String[] photos = this.getResources().getStringArray(R.array.Gallery161762_photo_files);
        // An empty entry gives an empty path, which callers treat as "no photo". An index outside
        // the array throws.
        return photos[photoIndex] != "" ?  "Gallery161762/gallery_833439_660523_161762/" + photos[photoIndex] : "";
    }

    private void setAsWallpaper(int photoIndex) {
        if(wallpaperEnabled) {
            // Old platforms without a chooser set the wallpaper directly from the asset
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.prefersChooser()) {
                String photoPath = this.getPhotoPath(photoIndex);
                if(photoPath != "") {
                    try {
                        // The flag is set before setStream, so the change broadcast that follows
                        // finds it and shows the success toast.
                        this.wallpaperPending = true;
                        try (InputStream pictureStream = this.getResources().getAssets().open(photoPath)) {
                            WallpaperManager.getInstance(this).setStream(pictureStream);
                        }
                    } catch (IOException e) {
                        // The flag is reset so a later, unrelated wallpaper change shows no toast.
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // On this path the method returns even when there is no photo path, so the chooser
                // branch below never runs.
                return;
            }

            if(wallpaperEnabled) {
                String photoPath = this.getPhotoPath(photoIndex);
                if(photoPath != "") {
                    // The copy is named "wallpaper" plus the asset's extension and is placed in
                    // the public pictures folder.
                    Uri fileUri = this.copyPhotoToGallery(photoIndex, wallpaperEnabled);
                    File tempFile = new File(fileUri.getPath());
                    String absolutePath = tempFile.getAbsolutePath();
                    // The media store is searched for a row whose DATA column equals the file's
                    // absolute path, so an image that is already indexed is reused.
                    Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{BaseColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{absolutePath}, null);
                    Uri contentUri;
                    if(cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if(tempFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, absolutePath);
                        contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        // Without a row or a file there is nothing to offer, so the method ends
                        // silently.
                        contentUri = null;
                    }
                    if(cursor != null) {
                        cursor.close();
                    }

                    if(contentUri != null) {
                        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        attachIntent.setDataAndType(contentUri, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");
                        // The receiving app may read and write the media uri.
                        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        try {
                            Intent chooser = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chosen app start in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.startActivity(chooser);
                            return;
                        } catch (ActivityNotFoundException notFound) {
                            // If no app accepts ACTION_ATTACH_DATA, an available fallback is tried
                            // first.
                            if(WallpaperFallback.isAvailable()) {
                                WallpaperFallback.launch(this);
                                return;
                            }

                            // As a last resort, the asset is streamed straight into
                            // WallpaperManager, as on old platforms.
                            try {
                                if(photoPath != "") {
                                    try {
                                        this.wallpaperPending = true;
                                        try (InputStream pictureStream = this.getResources().getAssets().open(photoPath)) {
                                            WallpaperManager.getInstance(this).setStream(pictureStream);
                                        }
                                    } catch (IOException e) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }

                                return;
                            } catch (NullPointerException e) {
                                return;
                            }
                        }
                    }
                }
            }
        }

    }

    // Copies the asset into the public pictures folder and returns its file:// uri
    private Uri copyPhotoToGallery(int photoIndex, boolean asWallpaper) {
        String assetPath = this.getPhotoPath(photoIndex);
        File dstFile = null;
        if(assetPath == "") {
            return null;
        } else {
            Uri file = Uri.parse(assetPath);
            if(file != null) {
                String fileName = file.getLastPathSegment();
                // The extension keeps its dot, so "a.png" gives ".png".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                // For a wallpaper, the base name is replaced by "wallpaper" and the original
                // extension is kept, so "a.png" becomes "wallpaper.png" before the name is made
                // unique.
                if(asWallpaper) {
                    if(fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if(fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }

                File directory;
                // From API 8 the platform supplies the public pictures directory; on older
                // versions the path is built by hand under external storage.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Dinosaur Wallpapers KZL");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Dinosaur Wallpapers KZL");
                }

                if(!directory.exists()) {
                    directory.mkdirs();
                }

                String dstPath = directory.getAbsolutePath();
                if(dstPath != null) {
                    dstPath = uniqueFileUri(dstPath, fileName, extension);
                }

                Uri dstUri;
                if(dstPath != null) {
                    dstUri = Uri.parse(dstPath);
                    if(dstUri != null) {
                        dstFile = new File(dstUri.getPath());
                    }
                } else {
                    dstUri = null;
                }

                if(dstFile != null) {
                    try {
                        // openFd works only on assets stored uncompressed in the package;
                        // otherwise it throws an IOException, which the catch handles.
                        copyStream(this.getResources().getAssets().openFd(assetPath), dstFile);
                        // The media scanner is asked to index the new file so it shows up in
                        // gallery apps and in the MediaStore query in setAsWallpaper.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is not offered: the caller finds no file.
                        dstFile.delete();
                    }
                }

                // The uri is returned even when the copy failed. setAsWallpaper then finds no row
                // and no file and stops.
                return dstUri;
            } else {
                return null;
            }
        }
    }

    private static String uniqueFileUri(String directory, String fileName, String fileExtension) {
        String adjustedName = fileName + fileExtension;
        File file = new File(directory, adjustedName);
        int suffix = 0;
        for(; file.exists(); file = new File(directory, adjustedName)) {
            suffix++;
            adjustedName = fileName + suffix + fileExtension;
        }

        return "file://" + directory + File.separator + adjustedName;
    }

    /**
     * The asset is copied in 8 KB chunks. Errors are logged and rethrown so copyPhotoToGallery can
     * delete the partial file.
     */
    private static void copyStream(AssetFileDescriptor fdescr, File destination) throws IOException {
        BufferedInputStream bInput = null;
        OutputStream bOutput = null;

        try {
            byte[] buffer = new byte[8192];
            bInput = new BufferedInputStream(fdescr.createInputStream());
            bOutput = new BufferedOutputStream(new FileOutputStream(destination));

            int bytesCopied;
            // read returns -1 only at the end of the stream; each chunk writes just the bytes that
            // were read.
            while((bytesCopied = bInput.read(buffer)) != -1) {
                bOutput.write(buffer, 0, bytesCopied);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed whether the copy succeeded or failed; closing the buffered
            // output also flushes its last bytes.
            try {
                if(bInput != null) {
                    bInput.close();
                }

                if(bOutput != null) {
                    bOutput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

        }

    }

    @Override
    public final void onPhotoClick(int photoIndex) {
        try {
            // The detail screen is found by name at run time. If the class is absent, the tap is
            // ignored.
            Class<?> contentClass = Class.forName("com.mivorio.dev660523.app833439.Gallery161762_Content");
            Intent intent = new Intent(this, contentClass);
            // An existing instance of the detail screen is reused rather than stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The adapter position is passed under "index_position" for the detail screen to open
            // the same photo.
            intent.putExtra("index_position", photoIndex);
            IntentLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }

    }

    /**
     * Turns the system's wallpaper-changed broadcast into a success toast, but only for a change
     * that setAsWallpaper started.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if(Gallery161762.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // The flag is reset so only the first change after a direct set shows the toast.
                Gallery161762.this.wallpaperPending = false;
            }

        }
    }

    /**
     * Supplies one square thumbnail view per entry in the photo_index_files array. It passes the
     * size and click listener on to each view holder.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        Resources resources;
        String[] photoFiles;
        int photoListResId;
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        private PhotoClickListener clickListener;
        private int thumbnailSize;

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder)holder;
            if(viewHolder != null && viewHolder.thumbnail != null) {
                // Thumbnails are loaded from the same asset folder that getPhotoPath uses for full
                // photos.
                String fileName = "Gallery161762/gallery_833439_660523_161762/" + this.photoFiles[position];
                ThumbnailLoadTask task = new ThumbnailLoadTask(viewHolder.thumbnail, fileName);
                // The tag records which file the view is waiting for. It is cleared below when the
                // thumbnail is available at once.
                viewHolder.thumbnail.setTag(fileName);
                // A non-null drawable is shown immediately; otherwise the view keeps its tag and
                // is left to the task passed in.
                BitmapDrawable bitmap = this.imageLoader.loadThumbnail(fileName, task);
                if(bitmap != null) {
                    viewHolder.thumbnail.setImageDrawable(bitmap);
                    viewHolder.thumbnail.setTag(null);
                }
            }

        }

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
            this.photoListResId = R.array.Gallery161762_photo_index_files;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.photoListResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            // The item count is the length of the index array, so positions range from 0 to that
            // length minus 1.
            return this.photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(itemView, this.thumbnailSize, this.clickListener);
        }

        /**
         * Each holder sends a tap to the listener as its adapter position and builds the context
         * menu for its photo.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View container, int thumbnailSize, PhotoClickListener clickListener) {
                super(container);
                this.clickListener = clickListener;
                container.setOnClickListener(this);
                // The long-press menu is attached only if at least one action is enabled, so no
                // empty menu appears.
                if(Gallery161762.wallpaperEnabled || Gallery161762.shareEnabled) {
                    container.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = (ImageView)container.findViewById(R.id.thumbnail);
                if(this.thumbnail != null) {
                    // Fixed layout params make each thumbnail a square with the computed column
                    // width as its side.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }

            }

            @Override
            public final void onClick(View view) {
                if(this.clickListener != null) {
                    // The position may be RecyclerView.NO_POSITION if the item is being removed;
                    // it is passed on unchanged.
                    int photoIndex = this.getAdapterPosition();
                    this.clickListener.onPhotoClick(photoIndex);
                }

            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // Each item id carries the adapter position, and the group ids 1 and 3 choose the
                // action that onContextItemSelected performs.
                int photoIndex = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(Gallery161762.wallpaperEnabled) {
                    menu.add(1, photoIndex, 0, R.string.photo_context_menu_wallpaper);
                }

                if(Gallery161762.shareEnabled) {
                    menu.add(3, photoIndex, 0, R.string.photo_context_menu_share);
                }

            }
        }
    }
}
