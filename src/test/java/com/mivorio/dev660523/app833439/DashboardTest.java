package com.mivorio.dev660523.app833439;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void startShowsEntriesAndOpensGallery() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Dinosaur Wallpapers KZL", dashboard.getTitle().toString());
        assertEquals(View.GONE, dashboard.findViewById(R.id.contentAdLayout).getVisibility());

        RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
        assertEquals(1, recycler.getChildCount());
        Button entry = (Button) recycler.getChildAt(0);
        assertEquals("Dinosaur Wallpapers", entry.getText().toString());

        entry.performClick();
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Gallery161762.class.getName(), started.getComponent().getClassName());
    }
}
