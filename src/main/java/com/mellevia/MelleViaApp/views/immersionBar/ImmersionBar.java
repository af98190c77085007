package com.mellevia.MelleViaApp.views.immersionBar;

/**
 * Status-bar helper. The app only declares a field of this type (BaseActivity) and never calls it.
 */
public final class ImmersionBar {
}
