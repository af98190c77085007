/*
 * Builds a title-less dialog entirely in code: a centred vertical layout on a semi-transparent
 * dark backdrop holds a default spinner and white text. Touching outside does not dismiss it. The
 * window background is made transparent so only the layout's backdrop shows, and setLoadingText
 * swaps the text.
 */
package com.mellevia.MelleViaApp.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal loading dialog: a spinner above a line of text.
 */
public class ProgressDialog extends Dialog {

    private final TextView mText;

    public ProgressDialog(Activity activity) {
        super(activity);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(60, 40, 60, 40);
        layout.setBackgroundColor(Color.parseColor("#cc000000"));
        layout.addView(new ProgressBar(activity));
        mText = new TextView(activity);
        mText.setTextColor(Color.WHITE);
        mText.setText("加载中...");
        layout.addView(mText);
        setContentView(layout);
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setLoadingText(String text) {
        mText.setText(text);
    }
}
