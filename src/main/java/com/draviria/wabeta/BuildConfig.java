package com.draviria.wabeta;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.draviria.wabeta";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sd";
  public static final int VERSION_CODE = 189;
  public static final String VERSION_NAME = "2.12.1";
}
