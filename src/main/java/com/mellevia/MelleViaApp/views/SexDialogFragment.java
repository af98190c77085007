/*
 * A dialog fragment that lists text options built in code, one 50 dp row each, followed by a
 * cancel row. setData must be called before the view is created, because onCreateView reads mData
 * and the selected index only from fields. Tapping an option passes its text to the listener and
 * then dismisses; cancel only dismisses. onStart widens the dialog window to full width and pins
 * it to the bottom of the screen.
 */
package com.mellevia.MelleViaApp.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择性别弹框：列出选项，点一项即回调该项文字并关闭。
 */
public class SexDialogFragment extends DialogFragment {

    /**
     * setData copies into this list, so later changes to the caller's list are not seen.
     */
    private final List<String> mData = new ArrayList<>();
    /**
     * An index outside 0..size-1, such as -1, leaves every option in the normal colour.
     */
    private int mSelectedIndex;
    private OnCertainClickListener mOnCertainClickListener;

    /**
     * A public no-argument constructor lets the fragment framework create the fragment again.
     */
    public SexDialogFragment() {
    }

    public void setData(List<String> data, int selectedIndex) {
        mData.clear();
        if (data != null) mData.addAll(data);
        mSelectedIndex = selectedIndex;
    }

    public void setOnCertainClickListener(OnCertainClickListener listener) {
        mOnCertainClickListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 drops the title bar and keeps the default theme for that
        // style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < mData.size(); i++) {
            // Each listener captures its own option text, which is the value passed back to the
            // listener.
            final String text = mData.get(i);
            // Colours are ARGB ints, with the selected row in green and the others dark grey.
            TextView item = newItem(context, text, i == mSelectedIndex ? 0xFF11A665 : 0xFF333333);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnCertainClickListener != null) {
                        mOnCertainClickListener.onCertainClicked(text);
                    }
                    // The callback runs first, then the dialog closes, whether or not a listener
                    // is set.
                    dismiss();
                }
            });
            root.addView(item);
        }
        TextView cancel = newItem(context, "取消", 0xFF999999);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        return root;
    }

    private TextView newItem(Context context, String text, int color) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(color);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setGravity(Gravity.CENTER);
        // Converts 50 dp to pixels with the context's metrics: density 2.0 gives 100 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return item;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is adjusted in onStart, once the dialog exists; before that getDialog may be
        // null.
        if (getDialog() == null) return;
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }
        // A tap outside the panel cancels without any callback.
        getDialog().setCanceledOnTouchOutside(true);
    }

    public interface OnCertainClickListener {
        void onCertainClicked(String sex);
    }
}
