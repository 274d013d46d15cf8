package com.example.timerhubproject;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.Timer.Hub.Multi.Interval.Timer.App";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comTimerHub";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.3";
}
