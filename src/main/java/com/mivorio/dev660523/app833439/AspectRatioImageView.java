/*
 * An ImageView that picks its measured size from the drawable's intrinsic aspect ratio. The
 * constructor reads the XML attributes once into final fields, and onMeasure uses them on every
 * pass. Each pass first takes the offered size less padding. It may then cap that size at a
 * fraction of a chosen ancestor's size. Finally it picks a mode from the adjust bits and hands
 * exact specs to ImageView's own onMeasure.
 */
package com.mivorio.dev660523.app833439;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private final boolean adjustWidth;

    private final boolean adjustHeight;

    private final double widthRatio;

    private final double heightRatio;

    /**
     * Resource id of the ancestor whose size caps this view; -1 means no ancestor is used.
     */
    private final int parentId;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The attributes come from the XML and the given default style; the array must be recycled
        // once every value has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

        // adjust is a bit mask: bit 1 turns on width adjustment and bit 2 turns on height
        // adjustment, so 3 turns on both.
        adjustWidth = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 1) == 1;
        adjustHeight = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 2) == 2;
        // A missing parentId yields -1, which turns the ancestor cap off.
        parentId = a.getResourceId(R.styleable.AspectRatioImageView_parentId, -1);

        // Both ratios default to 1.0, and with both at 1.0 the ancestor lookup is skipped
        // entirely.
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int paddingX = getPaddingLeft() + getPaddingRight();
        int paddingY = getPaddingTop() + getPaddingBottom();

        // These are the content sizes the drawable may fill; in UNSPECIFIED mode the size may be
        // 0.
        double width = widthSize - paddingX;
        double height = heightSize - paddingY;

        // Limit the available size to a fraction of the ancestor view with the configured id
        if (parentId != -1 && (widthRatio != 1.0 || heightRatio != 1.0)) {
            View parentView = (View) getParent();

            // Walks up the parent chain and stops at the first view with the id; if it has no
            // layout params, nothing is capped.
            while (parentView != null) {
                if (parentView.getId() == parentId) {
                    ViewGroup.LayoutParams params = parentView.getLayoutParams();

                    if (null != params) {
                        double parentWidth;
                        // A fixed positive width in the layout params takes priority; otherwise
                        // the last measured width is used. For example, width 400, ratio 0.5 and
                        // padding 20 give a cap of 180.
                        if (params.width > 0) {
                            parentWidth = (params.width * widthRatio) - paddingX;
                        } else {
                            parentWidth = (parentView.getMeasuredWidth() * widthRatio) - paddingX;
                        }

                        double parentHeight;
                        if (params.height > 0) {
                            parentHeight = (params.height * heightRatio) - paddingY;
                        } else {
                            parentHeight = (parentView.getMeasuredHeight() * heightRatio) - paddingY;
                        }

                        // A cap can only shrink the available size, and a cap of zero or less is
                        // ignored.
                        if (parentWidth > 0 && width > parentWidth) {
                            width = parentWidth;
                        }
                        if (parentHeight > 0 && height > parentHeight) {
                            height = parentHeight;
                        }
                    }
                    break;
                }
                parentView = (View) parentView.getParent();
            }
        }

        Drawable d = getDrawable();

        if (d != null) {
            if (adjustWidth && adjustHeight) {
                double dw = d.getIntrinsicWidth();
                double dh = d.getIntrinsicHeight();

                if (dw > 0 && dh > 0) {
                    // Math.abs keeps the scale positive even when padding exceeds the offered
                    // size.
                    double scaleX = Math.abs(width / dw);
                    double scaleY = Math.abs(height / dh);

                    // The smaller scale fits the drawable inside both limits. For example, 300x300
                    // available with a 200x100 drawable gives scales 1.5 and 3, so the result is
                    // 300x150.
                    double scale = Math.min(scaleX, scaleY);

                    dw *= scale;
                    dh *= scale;

                    // Adding 0.5 before the int cast rounds to the nearest pixel; padding is added
                    // back because specs include it.
                    int wMeasureSpec = MeasureSpec.makeMeasureSpec(((int) (dw + 0.5)) + paddingX, MeasureSpec.EXACTLY);
                    int hMeasureSpec = MeasureSpec.makeMeasureSpec(((int) (dh + 0.5)) + paddingY, MeasureSpec.EXACTLY);

                    super.onMeasure(wMeasureSpec, hMeasureSpec);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (adjustWidth) {
                double dw = d.getIntrinsicWidth();
                if (dw > 0.0) {
                    double dh = d.getIntrinsicHeight();
                    // With only bit 1 set, the given width spec is kept and an exact height is
                    // derived. For example, width 300 with a 200x100 drawable gives 300*100/200 =
                    // 150, plus vertical padding.
                    dw = (width * dh) / dw;

                    int measureSpec = MeasureSpec.makeMeasureSpec(((int) (dw + 0.5)) + paddingY, MeasureSpec.EXACTLY);
                    super.onMeasure(widthMeasureSpec, measureSpec);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (adjustHeight) {
                double dh = d.getIntrinsicHeight();
                if (dh > 0.0) {
                    double dw = d.getIntrinsicWidth();
                    // With only bit 2 set, the height spec is kept and an exact width is derived
                    // as height times intrinsic width over intrinsic height.
                    dh = (height * dw) / dh;

                    int measureSpec = MeasureSpec.makeMeasureSpec(((int) (dh + 0.5)) + paddingX, MeasureSpec.EXACTLY);
                    super.onMeasure(measureSpec, heightMeasureSpec);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
