package com.mellevia.MelleViaApp.views.smartRefreshLayout.api;

import android.content.Context;
import android.view.View;

/**
 * Makes the header view of every SmartRefreshLayout.
 */
public interface DefaultRefreshHeaderCreator {
    View createRefreshHeader(Context context, RefreshLayout layout);
}
