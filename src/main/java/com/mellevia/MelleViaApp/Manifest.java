/*
 * Holds the app's custom JPUSH_MESSAGE permission name as a string constant.
 */
package com.mellevia.MelleViaApp;

public final class Manifest {
  public static final class permission {
    public final static java.lang.String JPUSH_MESSAGE="com.mellevia.MelleViaApp.permission.JPUSH_MESSAGE";
  }
}
