/*
 * A task is created per thumbnail request and handed to ImageLoader.loadThumbnail, which executes
 * it on a cache miss. The background step fills the shared cache, and the main-thread step updates
 * the view. The caller must set the view's tag to the path first; otherwise the image is cached
 * but never shown.
 */
package com.mivorio.dev660523.app833439;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread and caches it. The result goes on the view only while the
 * view's tag still names this path, since a recycled view may have been bound to another photo.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String path;
    private final Context context;

    public ThumbnailLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
        // Assets, resources and the loader only need the application context.
        this.context = imageView.getContext().getApplicationContext();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            InputStream input = context.getAssets().open(path);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                // decodeStream returns null for data it cannot decode. In that case nothing is
                // cached and the view keeps its current content.
                if (bitmap == null) {
                    return null;
                }
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                ImageLoader.getInstance(context).addToCache(path, drawable);
                return drawable;
            } finally {
                input.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag means any other finished task for the same path leaves the view
            // alone.
            imageView.setTag(null);
        }
    }
}
