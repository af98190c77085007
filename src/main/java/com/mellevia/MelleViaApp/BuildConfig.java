package com.mellevia.MelleViaApp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mellevia.MelleViaApp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 106;
  public static final String VERSION_NAME = "1.0.6";
  public static final String TINKER_ID = "base001";
  public static final boolean IS_DEV_DEVICE = Boolean.parseBoolean("false");
  public static final String PATCH_VERSION = "";
}
