/*
 * Combines both callbacks so one object handles refresh and load-more.
 */
package com.mellevia.MelleViaApp.views.smartRefreshLayout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
