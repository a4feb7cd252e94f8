/*
 * Spaces grid items evenly by giving each item the same offset on all four sides.
 */
package com.mivorio.dev660523.app833439;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts half the spacing on each side of every item, so neighbours are a whole spacing apart.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingItemDecoration(Context context, float spacingDp) {
        // Converts dp to pixels, then halves the result with truncation. For example, 8dp at xhdpi
        // (2.0) is 16px, which gives 8 per side and 16 between items. At mdpi, 5dp gives 2, so
        // neighbours end up 4px apart.
        halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
