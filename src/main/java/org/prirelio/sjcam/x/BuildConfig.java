package org.prirelio.sjcam.x;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.prirelio.sjcam.x";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 49;
  public static final String VERSION_NAME = "1.0.6";
  public static final boolean isTest = false;
  public static final int REGION_TYPE = 1;
}
