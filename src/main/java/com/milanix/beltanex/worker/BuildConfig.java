package com.milanix.beltanex.worker;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.milanix.beltanex.worker";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "lenove";
  public static final int VERSION_CODE = 84;
  public static final String VERSION_NAME = "1.8.6.0";
  // Fields from build type: release
  public static final String UUBuildTypes = "release";
  public static final boolean LOG_DEBUG = false;
  // Fields from product flavor: lenove
  public static final boolean IS_LOCAL = false;
  public static final String LOCAL_HOST = "";
}
