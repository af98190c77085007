/*
 * One callback, asked per position; true marks that position selected.
 */
package com.mellevia.MelleViaApp.views.tag;

/**
 * 由 FlowTagLayout 的适配器实现，告诉标签布局哪些位置初始为选中。
 */
public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
