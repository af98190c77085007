/*
 * Extends NumberPicker with the three standard view constructors and adds no behaviour, so it acts
 * exactly like a NumberPicker set up from layout attributes.
 */
package com.mellevia.MelleViaApp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 日期选择用的滚轮。
 */
public class CustomNumberPicker extends NumberPicker {

    public CustomNumberPicker(Context context) {
        super(context);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
