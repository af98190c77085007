/*
 * Called by the refresh layout each time a refresh starts.
 */
package com.mellevia.MelleViaApp.views.smartRefreshLayout.listener;

import com.mellevia.MelleViaApp.views.smartRefreshLayout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
