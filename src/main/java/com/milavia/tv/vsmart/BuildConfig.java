package com.milavia.tv.vsmart;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.milavia.tv.vsmartlife";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "aphone_app_autolife";
  public static final int VERSION_CODE = 102;
  public static final String VERSION_NAME = "1.0.0.2";
}
