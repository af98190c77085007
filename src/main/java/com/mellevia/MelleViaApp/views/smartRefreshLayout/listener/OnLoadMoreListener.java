/*
 * Called by the refresh layout each time a load-more starts.
 */
package com.mellevia.MelleViaApp.views.smartRefreshLayout.listener;

import com.mellevia.MelleViaApp.views.smartRefreshLayout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
