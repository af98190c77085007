/*
 * An AppCompatImageView that clips its drawing to a rounded rectangle or an oval. The constructor
 * looks up the riv_corner_radius and riv_oval attributes by name at runtime and reads them
 * separately, so either may be undeclared in the app. onDraw then builds a clip path over the
 * view's bounds, and the oval takes precedence over the radius. The class has no setters, so a
 * view made in code keeps radius 0 and no oval, and it draws unclipped.
 */
package com.mellevia.MelleViaApp.views.ImageView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView clipped to rounded corners (or an oval). The radius comes from the app attribute
 * riv_corner_radius and the oval shape from riv_oval, when the layout sets them.
 */
public class RoundedImageView extends AppCompatImageView {

    private float mCornerRadius;
    private boolean mOval;
    /**
     * Reused on every draw to avoid allocating in onDraw.
     */
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Views created in code pass null attrs and keep the defaults.
        if (attrs == null) return;
        // getIdentifier returns 0 when no attribute with that name exists, and the checks below
        // then skip the read.
        int radiusAttr = getResources().getIdentifier("riv_corner_radius", "attr", context.getPackageName());
        int ovalAttr = getResources().getIdentifier("riv_oval", "attr", context.getPackageName());
        if (radiusAttr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{radiusAttr});
            // getDimension converts the layout value to pixels, so 8dp at density 2.0 gives 16.
            mCornerRadius = a.getDimension(0, 0);
            a.recycle();
        }
        if (ovalAttr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{ovalAttr});
            mOval = a.getBoolean(0, false);
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Takes the plain path when there is nothing to clip; a negative radius counts as none.
        if (mCornerRadius <= 0 && !mOval) {
            super.onDraw(canvas);
            return;
        }
        mPath.reset();
        // The clip covers the full view bounds and ignores padding.
        mRect.set(0, 0, getWidth(), getHeight());
        if (mOval) {
            mPath.addOval(mRect, Path.Direction.CW);
        } else {
            mPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        }
        // Restoring to the saved count confines the clip to this super.onDraw call.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
