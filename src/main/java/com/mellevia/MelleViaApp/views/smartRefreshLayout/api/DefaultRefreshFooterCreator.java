package com.mellevia.MelleViaApp.views.smartRefreshLayout.api;

import android.content.Context;
import android.view.View;

/**
 * Makes the footer view of every SmartRefreshLayout.
 */
public interface DefaultRefreshFooterCreator {
    View createRefreshFooter(Context context, RefreshLayout layout);
}
