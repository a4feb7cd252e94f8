package com.mivorio.dev660523.app833439;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * A GridLayoutManager that picks its span count from the width of the attached RecyclerView so that
 * cells stay close to a target width.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {

    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
    /**
     * Minimum span count used for recalculation, kept in step by the setSpanCount override.
     */
    protected int spanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);

        recyclerViewRef = new WeakReference<>(view);
        // super.setSpanCount leaves spanCount, the minimum, as it is, so the next recalculation
        // starts from the same minimum.
        super.setSpanCount(calculateSpanCount(this.spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);

        recyclerViewRef = new WeakReference<>(null);
    }

    protected final int calculateSpanCount(int minSpans) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (null == recyclerView) {
            return minSpans;
        }

        // Not laid out yet: recalculate once the width is known
        if (recyclerView.getWidth() == 0) {
            // Each call with zero width registers another listener. Each listener removes itself
            // after the next layout pass.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanRefreshListener(recyclerView));
            return minSpans;
        }

        Context context = recyclerView.getContext();
        if (ScreenMetrics.useAdaptiveColumns(context)) {
            int recyclerViewWidth = recyclerView.getWidth();
            // The target cell is the screen width split into minSpans columns; minSpans must be
            // non-zero.
            int targetCellWidth = ScreenMetrics.getScreenWidth(context) / minSpans;

            int span = minSpans;
            int prevDiff = Integer.MAX_VALUE;
            int minDiff = Integer.MAX_VALUE;
            // Tries at most 9 span counts and stops once the gap starts rising. Screen 1080,
            // minSpans 2, target 540, view 1600: spans 2, 3 and 4 give gaps 260, 7 and 140, so 3
            // wins.
            int maxSpans = minSpans + 9;

            for (int i = minSpans; i < maxSpans; ++i) {
                int cellWidth = recyclerViewWidth / i;

                int diff = Math.abs(cellWidth - targetCellWidth);

                if (diff < minDiff) {
                    minDiff = diff;
                    span = i;
                } else if (diff > prevDiff) {
                    break;
                }

                prevDiff = diff;
            }

            return span;
        }

        return minSpans;
    }

    protected final class SpanRefreshListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanRefreshListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void onGlobalLayout() {
            View view = this.recyclerView;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // Uses the layout manager currently set on the view, which may not be this instance.
            // When it is, its setSpanCount would store the result as the minimum: keep the minimum.
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int minSpans = spanCount;
            layoutManager.setSpanCount(calculateSpanCount(minSpans));
            spanCount = minSpans;
        }
    }
}
