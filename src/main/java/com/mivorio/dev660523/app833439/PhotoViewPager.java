/*
 * A ViewPager that adds a package-visible focusedView field. Both constructors only pass through,
 * and the two-argument one is the one that layout inflation calls.
 */
package com.mivorio.dev660523.app833439;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PhotoViewPager extends ViewPager {
    View focusedView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
