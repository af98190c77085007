// Stand-in for bigkoo Android-PickerView (not served by any registry): only the members this app calls.
// One wheel (a NumberPicker of the items' texts) in a dialog; 确定 reports the chosen index to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final List<T> options = new ArrayList<>();
    private int selected;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPicker(List<T> options1Items) {
        options.clear();
        if (options1Items != null) options.addAll(options1Items);
        selected = 0;
    }

    public void show() {
        if (options.isEmpty()) return;
        final NumberPicker picker = new NumberPicker(context);
        String[] texts = new String[options.size()];
        for (int i = 0; i < texts.length; i++) texts[i] = String.valueOf(options.get(i));
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setWrapSelectorWheel(false);
        picker.setValue(Math.max(0, Math.min(selected, texts.length - 1)));
        new AlertDialog.Builder(context)
                .setView(picker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    selected = picker.getValue();
                    if (listener != null) listener.onOptionsSelect(selected, 0, 0, picker);
                })
                .show();
    }
}
