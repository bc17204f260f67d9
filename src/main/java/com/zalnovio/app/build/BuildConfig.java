package com.zalnovio.app.build;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalnovio.app_6ff82d913c1242729309fd2b668f2ba5.app";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.623.1088.1784";
  public static final int VERSION_CODE = 387;
}
