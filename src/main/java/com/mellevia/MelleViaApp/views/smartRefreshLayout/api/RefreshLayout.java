package com.mellevia.MelleViaApp.views.smartRefreshLayout.api;

import android.support.annotation.ColorRes;

/**
 * The refresh container as seen by listeners and header/footer creators.
 */
public interface RefreshLayout {

    RefreshLayout setPrimaryColorsId(@ColorRes int... primaryColorId);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    boolean autoRefresh();
}
