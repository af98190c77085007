/*
 * Lets a two-level list report a tapped inner item to its host, together with the view.
 */
package com.mellevia.MelleViaApp.interfaces;

import android.view.View;

/**
 * 两级列表的子项点击回调：parent 为一级下标，child 为二级下标。
 */
public interface OnItemChildClickListener {
    void onItemClickListener(View view, int parent, int child);
}
