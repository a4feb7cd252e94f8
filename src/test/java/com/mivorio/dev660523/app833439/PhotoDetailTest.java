/*
 * Robolectric tests of the photo detail screen, Gallery161762_Content, reached by tapping a
 * thumbnail on the index screen. They cover the opened page and its Glide image, the captions
 * toggle across pages and recreation, the theme and orientation rules on phones and tablets, the
 * long-press menu, and how AspectRatioImageView measures.
 */
package com.mivorio.dev660523.app833439;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotoDetailTest {

    /** Opens the detail screen as a tap on the index's thumbnail at that position does. */
    static ActivityController<Gallery161762_Content> openDetail(int position) {
        // The tap on the index screen is recorded rather than launched, and its intent then starts
        // the detail screen.
        Gallery161762 index = PhotoIndexTest.openIndex();
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position).performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        ActivityController<Gallery161762_Content> controller =
                Robolectric.buildActivity(Gallery161762_Content.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static View page(Gallery161762_Content detail, int position) {
        // Reaches the fragment the adapter holds for that position and returns the fragment's root
        // view.
        return detail.adapter.fragmentRefs.get(position).get().getView();
    }

    static int captionVisibility(Gallery161762_Content detail, int position) {
        View page = page(detail, position);
        int visibility = page.findViewById(R.id.caption).getVisibility();
        // updateCaption always sets the title and the caption together, so their visibilities must
        // match.
        assertEquals(visibility, page.findViewById(R.id.title).getVisibility());
        return visibility;
    }

    @Test
    public void detailShowsTappedPhotoWithGlideAndItsCaption() throws Exception {
        Gallery161762_Content detail = openDetail(2).get();
        assertEquals(2, detail.pager.getCurrentItem());
        View page = page(detail, 2);
        assertEquals("Blue Triceratops", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A wide blue placeholder photo", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertEquals(View.VISIBLE, captionVisibility(detail, 2));

        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // Glide decodes off the main thread, so the test waits for the drawable before reading its
        // bitmap.
        PhotoIndexTest.waitFor(photo);
        Bitmap bitmap = ((GlideBitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        // The 200x100 photo keeps its ratio inside the pager.
        assertTrue(photo.getWidth() > 0 && photo.getWidth() <= detail.pager.getWidth());
        assertEquals(photo.getWidth() / 2, photo.getHeight());
    }

    @Test
    public void captionsItemTogglesEveryLivePageAndSurvivesRecreation() {
        ActivityController<Gallery161762_Content> controller = openDetail(1);
        Gallery161762_Content detail = controller.get();
        assertTrue(shadowOf(detail).clickMenuItem(R.id.captions));
        // All three pages exist, so the toggle reaches the pages off screen as well as the current
        // one.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, captionVisibility(detail, i));
        }

        // After recreation the pager returns to page 1 with captions still hidden. This fits each
        // page keeping its caption state in its fragment arguments.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        detail = controller.get();
        assertEquals(1, detail.pager.getCurrentItem());
        assertEquals(View.GONE, captionVisibility(detail, 1));

        assertTrue(shadowOf(detail).clickMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, captionVisibility(detail, 1));
        assertEquals(View.VISIBLE, captionVisibility(detail, 0));
    }

    @Test
    public void pageChangeRefreshesCaptions() {
        Gallery161762_Content detail = openDetail(0).get();
        ((PhotoViewerFragment) detail.adapter.fragmentRefs.get(1).get()).updateCaption(false, true);
        assertEquals(View.GONE, captionVisibility(detail, 1));
        detail.pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, captionVisibility(detail, 1));
    }

    @Test
    public void detailUsesItsToolbarPinnedThemeAndPortraitOnPhones() {
        // Stores the unpinned with-image theme before the screen starts. The detail screen is
        // expected to use the pinned variant of the same choice.
        SettingsStore.getInstance(RuntimeEnvironment.getApplication())
                .setThemeId(R.style.DetailOverrides_UnpinnedWithBackgroundImage);
        Gallery161762_Content detail = openDetail(0).get();
        assertEquals(R.style.DetailOverrides_PinnedWithBackgroundImage, detail.getThemeResId());
        Toolbar toolbar = (Toolbar) detail.findViewById(R.id.toolbar);
        assertEquals("Dinosaur Wallpapers", toolbar.getTitle().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.contentAdLayout).getVisibility());
        // The default test screen has a smallest width under 600dp, so doPortraitPhoneTrick locks
        // the screen to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void detailOnTabletKeepsItsOrientationAndUnpinnedNoImageBecomesPinned() {
        // With no stored theme the default no-image id applies, and the detail screen pins it. At
        // a 600dp smallest width the orientation stays unspecified.
        Gallery161762_Content detail = openDetail(0).get();
        assertEquals(R.style.DetailOverrides_PinnedNoImage, detail.getThemeResId());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, detail.getRequestedOrientation());
    }

    @Test
    public void longPressOnPhotoOffersWallpaperAndShare() {
        Gallery161762_Content detail = openDetail(0).get();
        // The fragment registered the photo for a context menu, so a long press opens it. The menu
        // is expected as a dialog with two entries.
        page(detail, 0).findViewById(R.id.photo).performLongClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, items.getCount());
        assertEquals("Set as wallpaper", items.getItemAtPosition(0).toString());
        assertEquals("Share", items.getItemAtPosition(1).toString());
    }

    /**
     * parentId names the pager ancestor whose size caps the view, and the ratio attributes scale
     * that size.
     */
    private static AspectRatioImageView ratioView(String adjust, String widthRatio, String heightRatio) {
        return new AspectRatioImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adjust, adjust)
                .addAttribute(R.attr.widthRatio, widthRatio)
                .addAttribute(R.attr.heightRatio, heightRatio)
                .addAttribute(R.attr.parentId, "@id/pager")
                .build());
    }

    private static void measure(View view, int widthSpec, int heightSpec, int width, int height) {
        // A 200x100 drawable gives the view a 2:1 intrinsic ratio for every case measured.
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(200);
        drawable.setIntrinsicHeight(100);
        ((ImageView) view).setImageDrawable(drawable);
        view.measure(widthSpec, heightSpec);
        assertEquals(width, view.getMeasuredWidth());
        assertEquals(height, view.getMeasuredHeight());
    }

    @Test
    public void aspectRatioImageViewMeasuringRules() {
        int atMost300 = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST);
        int exactly300 = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        int exactly150 = View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY);
        int atMost1000 = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
        // Each case fits 2:1 into the given room. For both sides at most 300, the result is 300 by
        // 150. An exact width of 300 gives a height of 150, and an exact height of 150 gives a
        // width of 300.
        measure(ratioView("both", "1.0", "1.0"), atMost300, atMost300, 300, 150);
        measure(ratioView("width", "1.0", "1.0"), exactly300, atMost1000, 300, 150);
        measure(ratioView("height", "1.0", "1.0"), atMost1000, exactly150, 300, 150);

        // The ancestor named by parentId caps the size: 400 * 0.5 less 20 of padding leaves 180.
        AspectRatioImageView limited = ratioView("both", "0.5", "1.0");
        limited.setPadding(10, 0, 10, 0);
        FrameLayout pager = new FrameLayout(RuntimeEnvironment.getApplication());
        pager.setId(R.id.pager);
        pager.setLayoutParams(new ViewGroup.LayoutParams(400, 400));
        FrameLayout middle = new FrameLayout(RuntimeEnvironment.getApplication());
        pager.addView(middle);
        middle.addView(limited);
        // The capped content width of 180 gives a height of 90. The 20 of horizontal padding is
        // added back, for a measured width of 200.
        measure(limited, atMost1000, atMost1000, 200, 90);
    }
}
