/*
 * Shows a screen with a collapsing app bar whose toolbar fades out and back in as the bar scrolls.
 * onCreate inflates the layout and looks up the views, then setToolBar makes the toolbar the
 * action bar, turns off the collapsing title and registers an offset listener. On each offset
 * change the listener tints the toolbar background through changeAlpha and splits the scroll range
 * in half. In the first half the toolbar and share icon fade out with an empty title; in the
 * second half they fade back in with a title.
 */
package com.mellevia.MelleViaApp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.ImageView;

import com.mellevia.MelleViaApp.R;

public class TestCoordActivity extends AppCompatActivity  {
    private Toolbar toolbar;
    private AppBarLayout appbar;
    private CollapsingToolbarLayout collapsing_toolbar;
    private ImageView shareImg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coord_test);
        toolbar = ((Toolbar) findViewById(R.id.toolbar));
        collapsing_toolbar = ((CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar));
        appbar = ((AppBarLayout)findViewById(R.id.appbar));
        shareImg = ((ImageView)findViewById(R.id.share));
        setToolBar();
    }

    private void setToolBar() {
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        collapsing_toolbar.setTitleEnabled(false);
        collapsing_toolbar.setExpandedTitleGravity(Gravity.CENTER);
        collapsing_toolbar.setCollapsedTitleGravity(Gravity.CENTER);
        collapsing_toolbar.setExpandedTitleColor(Color.WHITE);
        collapsing_toolbar.setCollapsedTitleTextColor(Color.WHITE);
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener(){
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // verticalOffset is 0 when the bar is fully expanded and grows more negative
                    // as it collapses, so its absolute value runs from 0 to getTotalScrollRange.
                    // The background fraction therefore runs from 0 to 1; for example, offset 100
                    // of range 400 gives 0.25.
                    int offset = Math.abs(verticalOffset);
                    toolbar.setBackgroundColor(
                            changeAlpha(getResources().getColor(R.color.color_11a556),
                                    Math.abs(offset * 1.0f) / appBarLayout.getTotalScrollRange()));

                    // Half the range is taken with integer division. With range 400, offset 100
                    // gives alpha (200-100)/200 = 0.5, fading toward 0 at the midpoint. An offset
                    // of exactly 200 matches neither branch and leaves the last state in place.
                    if (offset < appBarLayout.getTotalScrollRange() / 2) {
                        toolbar.setTitle("");
                        toolbar.setAlpha(((float) (appBarLayout.getTotalScrollRange() / 2
                                - offset)) / (appBarLayout.getTotalScrollRange() / 2));
                        shareImg.setAlpha(((float) (appBarLayout.getTotalScrollRange() / 2
                                - offset)) / (appBarLayout.getTotalScrollRange() / 2));
                        shareImg
                                .setImageDrawable(getResources().getDrawable(R.drawable.icon_location_white));
                        toolbar.setNavigationIcon(R.drawable.iv_back_white);
                    } else if (offset > appBarLayout.getTotalScrollRange() / 2) {
                        // Alpha grows from 0 just past the midpoint to 1 at full collapse; for
                        // example, offset 300 of range 400 gives (300-200)/200 = 0.5.
                        float alpha = ((offset - appBarLayout.getTotalScrollRange() / 2) * 1.0f)
                                / (appBarLayout.getTotalScrollRange() / 2);
                        toolbar.setAlpha(alpha);
                        shareImg.setAlpha(alpha);
                        toolbar.setNavigationIcon(R.drawable.iv_back_white);
                        shareImg
                                .setImageDrawable(getResources().getDrawable(R.drawable.icon_location_white));
                        toolbar.setTitle("示例商店");
                        toolbar.setAlpha(alpha);
                    }

            }
        });
    }

    /**
     * 改变颜色透明度
     **/
    public int changeAlpha(int color, float fraction) {
        // Scales the alpha channel of color by fraction, truncated, and keeps the RGB of
        // color. An opaque color with fraction 0.5 yields alpha 127.
        int alpha = Color.alpha(color);
        return Color.argb((int) (alpha * fraction), Color.red(color), Color.green(color), Color.blue(color));
    }

}
