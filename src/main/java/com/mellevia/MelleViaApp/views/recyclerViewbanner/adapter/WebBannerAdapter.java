package com.mellevia.MelleViaApp.views.recyclerViewbanner.adapter;

/**
 * Banner adapter type; CampusDestailActivity only declares a field of it.
 */
public class WebBannerAdapter {
}
