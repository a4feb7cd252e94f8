/*
 * Robolectric tests for the photo index screen: its grid layout, tap navigation, and the thumbnail
 * loader's caching and stale-result handling. openIndex reaches the index the way a user does. It
 * builds the dashboard, idles the main looper, clicks the first dashboard entry and launches
 * Gallery161762 with the intent that click produced. ShareTest and WallpaperTest reuse openIndex,
 * chooseFromContextMenu and waitFor. Each helper idles the main looper after acting so that posted
 * work finishes before anything is asserted.
 */
package com.mivorio.dev660523.app833439;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
    /**
     * Asset-relative folder of the test photos; ShareTest appends it to the provider URI and also
     * reads expected bytes from it.
     */
    static final String FOLDER = "Gallery161762/gallery_833439_660523_161762/";

    /** Opens the photo index as the dashboard's entry does. */
    static Gallery161762 openIndex() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Without this idle the dashboard's RecyclerView has no laid-out children yet, so
        // getChildAt(0) would return null.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) dashboard.findViewById(R.id.recycler)).getChildAt(0).performClick();
        // getNextStartedActivity consumes the recorded intent, so the index is built with exactly
        // the extras the dashboard click supplied.
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        Gallery161762 index = (Gallery161762) Robolectric.buildActivity(Gallery161762.class, intent).setup().get();
        // Runs work posted during setup, such as layout and queued thumbnail results, so callers
        // see populated children.
        shadowOf(Looper.getMainLooper()).idle();
        return index;
    }

    /** Long-presses the view and picks the context menu's item of that title. */
    static void chooseFromContextMenu(View view, String title) {
        view.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The context menu shows up as the most recent AlertDialog, and its list items are the
        // MenuItem objects themselves.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(((MenuItem) items.getItemAtPosition(i)).getTitle().toString())) {
                // The click needs no real row view; position i selects the item and its menu
                // action runs. The idle then delivers whatever that action posts.
                items.performItemClick(null, i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // An absent title fails the test here instead of letting later assertions fail with an
        // unclear cause.
        throw new AssertionError("no context menu item " + title);
    }

    /**
     * Polls up to 500 times with a 10 ms sleep, roughly five seconds, idling the main looper each
     * round so that results posted from background threads land. On timeout it returns quietly,
     * and the caller's assertion reports the failure.
     */
    static void waitFor(ImageView view) throws InterruptedException {
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void indexShowsSquareThumbnailsInColumnsFromTheDisplay() throws Exception {
        Gallery161762 index = openIndex();
        RecyclerView recycler = (RecyclerView) index.findViewById(R.id.recycler);
        assertEquals(View.GONE, index.findViewById(R.id.contentAdLayout).getVisibility());
        // The default 320x470 px display: min(106, 156) = 106, 320 / 106 = 3, raised to 4 columns of 80.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // The test assets yield three laid-out entries, and each one is checked below.
        assertEquals(3, recycler.getChildCount());
        for (int i = 0; i < 3; i++) {
            ViewGroup entry = (ViewGroup) recycler.getChildAt(i);
            ImageView thumbnail = (ImageView) entry.findViewById(R.id.thumbnail);
            waitFor(thumbnail);
            assertNotNull(thumbnail.getDrawable());
            // A null tag after loading means the finished load cleared the marker it was matched
            // against.
            assertNull(thumbnail.getTag());
            assertEquals(80, thumbnail.getLayoutParams().width);
            assertEquals(80, thumbnail.getLayoutParams().height);
            // 4dp spacing: 2 on each side.
            assertEquals(2, entry.getLeft() - recycler.getLayoutManager().getDecoratedLeft(entry));
        }
    }

    @Test
    public void tapOpensDetailAtThatPhoto() {
        Gallery161762 index = openIndex();
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(1).performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery161762_Content.class.getName(), intent.getComponent().getClassName());
        // The tapped child's adapter position, 1, travels in the index_position extra.
        assertEquals(1, intent.getIntExtra("index_position", -1));
    }

    @Test
    public void loaderDecodesOnceThenServesFromCache() throws Exception {
        String path = FOLDER + "photo_1.jpg";
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The task applies its bitmap only while the view's tag still equals its path; the
        // stale-task test below shows the opposite case.
        view.setTag(path);
        ImageLoader loader = ImageLoader.getInstance(view.getContext());
        // Nothing is cached on the first call, so it returns null and leaves the given task to
        // decode.
        assertNull(loader.loadThumbnail(path, new ThumbnailLoadTask(view, path)));
        waitFor(view);
        BitmapDrawable loaded = (BitmapDrawable) view.getDrawable();
        // The decoded thumbnail is 150 px wide regardless of the source image size.
        assertEquals(150, loaded.getBitmap().getWidth());
        assertNull(view.getTag());
        // assertSame proves the second call returns the identical cached drawable rather than
        // decoding again.
        assertSame(loaded, loader.loadThumbnail(path, new ThumbnailLoadTask(view, path)));
    }

    @Test
    public void staleTaskLeavesARecycledViewAlone() throws Exception {
        String path = FOLDER + "thumb_1.jpg";
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The tag names a different photo, as if the view had been recycled to show thumb_2 before
        // this task finished.
        view.setTag(FOLDER + "thumb_2.jpg");
        ThumbnailLoadTask task = new ThumbnailLoadTask(view, path);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // get() blocks until the background decode completes, and a non-null result shows the
        // decode succeeded. The following idle then delivers the post-execute step.
        assertNotNull(task.get());
        shadowOf(Looper.getMainLooper()).idle();
        // Because the tag no longer matches the task's path, the result is discarded and the tag
        // is left untouched.
        assertNull(view.getDrawable());
        assertEquals(FOLDER + "thumb_2.jpg", view.getTag());
    }
}
