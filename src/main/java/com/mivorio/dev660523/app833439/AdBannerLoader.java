/*
 * Decides whether a screen's ad container stays on screen. Banner and content requests both end in
 * one check, which hides the given layout when the activity reports ads off and otherwise leaves
 * it as it is.
 */
package com.mivorio.dev660523.app833439;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad glue: no ad network is bundled with this app, so nothing is ever loaded.
 * A screen whose ads are off gets its ad container hidden.
 */
public final class AdBannerLoader {
    private AdBannerLoader() {
    }

    public static void loadBanner(MivorioActivity activity, LinearLayout layout) {
        loadContentAd(activity, layout);
    }

    public static void loadContentAd(MivorioActivity activity, LinearLayout layout) {
        if (layout != null && !activity.isAdEnabled()) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Ad networks count screen views here; without one there is nothing to count.
     */
    public static void onScreenCreated() {
    }
}
