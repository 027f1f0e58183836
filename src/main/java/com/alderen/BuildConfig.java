package com.alderen;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alderen.tkt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tkt";
  public static final int VERSION_CODE = 118;
  public static final String VERSION_NAME = "1.0.1";

  public static final String app_type = "TKT";
  public static final String ORGANIZATION_ID = "-LImLqFI-PArXwbcAZDb";
  public static final String PHONE_NUMBER = "000-000-0000";
}
