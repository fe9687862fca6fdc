package com.dornenor.miriego;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dornenor.villares";
  public static final String BUILD_TYPE = "villares";
  public static final int VERSION_CODE = 129;
  public static final String VERSION_NAME = "4.20.1";
}
