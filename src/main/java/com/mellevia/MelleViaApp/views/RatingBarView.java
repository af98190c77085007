/*
 * A RatingBar whose change callback hands back a RatingBarView instead of a RatingBar.
 * setOnRatingBarChangeListener takes this class's own listener type and installs a RatingBar
 * listener that forwards each change to it. It overloads rather than overrides the inherited
 * setter, so a plain RatingBar listener set through the inherited method replaces the wrapper.
 */
package com.mellevia.MelleViaApp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * 星级评分控件，回调中带回本控件。
 */
public class RatingBarView extends RatingBar {

    public RatingBarView(Context context) {
        super(context);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRatingBarChangeListener(final OnRatingBarChangeListener listener) {
        if (listener == null) {
            // A null listener clears the superclass listener.
            super.setOnRatingBarChangeListener((RatingBar.OnRatingBarChangeListener) null);
            return;
        }
        super.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // This view is passed on in place of the ratingBar argument, together with the
                // same rating and fromUser values.
                listener.onRatingChanged(RatingBarView.this, rating, fromUser);
            }
        });
    }

    public interface OnRatingBarChangeListener {
        void onRatingChanged(RatingBarView ratingBar, float rating, boolean fromUser);
    }
}
