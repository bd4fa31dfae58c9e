package com.ixtevia.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixtevia.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 17097;
  public static final String VERSION_NAME = "1.84.2";
}
