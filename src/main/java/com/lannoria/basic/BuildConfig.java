package com.lannoria.basic;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanlerel.armyarena";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ZhiJian";
  public static final int VERSION_CODE = 102005;
  public static final String VERSION_NAME = "1.02.005";
}
