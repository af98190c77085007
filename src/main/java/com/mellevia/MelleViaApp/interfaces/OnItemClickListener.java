/*
 * Lets a list tell its host which row's view was tapped, by position.
 */
package com.mellevia.MelleViaApp.interfaces;

import android.view.View;

/**
 * 列表条目点击回调
 */
public interface OnItemClickListener {
    void onItemClickListener(View view, int position);
}
