package com.zaltelio.walkbeforeyourun;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zaltelio.walkbeforeyourun";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 97;
  public static final String VERSION_NAME = "1.9.3";
  // Fields from build type: release
  public static final boolean ENABLE_DEBUG_ADS = false;
}
