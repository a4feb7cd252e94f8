/*
 * Robolectric tests of the launcher screen. They cover its title, action bar and hidden ad
 * container, the single entry that opens Gallery161762, the share and background-image menu items,
 * the grid's column count in each orientation and on detach, and the AudioItem parcel round trip.
 */
package com.mivorio.dev660523.app833439;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * setup drives the activity to resumed and visible. Idling then runs the work it posted, so
     * the rows checked below exist.
     */
    private static Dashboard start(ActivityController<Dashboard> controller) {
        Dashboard dashboard = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    @Test
    public void startShowsEntriesAndOpensGallery() {
        Dashboard dashboard = start(Robolectric.buildActivity(Dashboard.class));
        assertEquals("Dinosaur Wallpapers KZL", dashboard.getTitle().toString());
        assertTrue(dashboard.getSupportActionBar().isShowing());
        // Dashboard reports ads off, so AdBannerLoader must have hidden this container.
        assertEquals(View.GONE, dashboard.findViewById(R.id.contentAdLayout).getVisibility());

        RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
        // One child matches the single entry of activity_000_classes. Its text comes from the same
        // index of activity_000_titles.
        assertEquals(1, recycler.getChildCount());
        Button entry = (Button) recycler.getChildAt(0);
        assertEquals("Dinosaur Wallpapers", entry.getText().toString());

        entry.performClick();
        // The click goes through IntentLauncher to startActivity, which Robolectric records
        // instead of launching.
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Gallery161762.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void menuShareStartsChooserWithTheAppLink() {
        Dashboard dashboard = start(Robolectric.buildActivity(Dashboard.class));
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));

        // createChooser wraps the send intent in ACTION_CHOOSER and keeps it under EXTRA_INTENT,
        // which is read back next.
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + dashboard.getPackageName()));
    }

    @Test
    public void themeItemSwitchesBackgroundImageAndRecreates() {
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class);
        Dashboard dashboard = start(controller);
        assertEquals(R.style.DetailOverrides_UnpinnedNoImage, ThemeHelper.getThemeId(dashboard));

        // ThemeHelper stores the with-image style and recreates the screen. Idling lets the
        // recreation finish, after which the controller holds the new instance.
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.background_image));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.style.DetailOverrides_UnpinnedWithBackgroundImage, ThemeHelper.getThemeId(dashboard));
        Dashboard recreated = controller.get();
        assertNotSame(dashboard, recreated);
        assertTrue(recreated.getWindow().getDecorView().getBackground() instanceof BitmapDrawable);

        assertTrue(shadowOf(recreated).clickMenuItem(R.id.background_image));
        // Reading through the old activity still works, because SettingsStore always goes to the
        // application's default preferences.
        assertEquals(R.style.DetailOverrides_UnpinnedNoImage, ThemeHelper.getThemeId(dashboard));
    }

    @Test
    @Config(qualifiers = "land")
    public void gridTakesMoreColumnsInLandscapeAndKeepsThemWhenReattached() {
        Dashboard dashboard = start(Robolectric.buildActivity(Dashboard.class));
        RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
        // In landscape the recycler is wider than the display's smaller side, and the grid is
        // expected to use two columns. Detaching and reattaching the recycler must not reset that
        // count.
        assertTrue(recycler.getWidth() > ScreenMetrics.getScreenWidth(dashboard));
        assertEquals(2, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());

        ViewGroup parent = (ViewGroup) recycler.getParent();
        parent.removeView(recycler);
        parent.addView(recycler);
        assertEquals(2, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    }

    @Test
    public void gridKeepsOneColumnInPortraitAndRecyclerReleasesAdapterOnDetach() {
        Dashboard dashboard = start(Robolectric.buildActivity(Dashboard.class));
        RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
        // The adapter is checked first, because detaching the recycler is expected to drop it.
        assertEquals(1, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertNotNull(recycler.getAdapter());

        ((ViewGroup) recycler.getParent()).removeView(recycler);
        assertNull(recycler.getAdapter());
    }

    @Test
    public void audioItemSurvivesParcel() {
        Parcel parcel = Parcel.obtain();
        // Builds an item from the still-empty parcel and writes it out. After rewinding, reading
        // it back must consume every byte, which checks that reading and writing agree on the
        // layout.
        AudioItem.CREATOR.createFromParcel(parcel).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertNotNull(AudioItem.CREATOR.createFromParcel(parcel));
        assertEquals(0, parcel.dataAvail());
        parcel.recycle();
    }
}
