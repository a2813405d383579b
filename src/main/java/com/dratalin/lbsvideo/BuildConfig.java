package com.dratalin.lbsvideo;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.dratalin.lbsvideo";
  public static final String buildType = "release";
  public static final String flavor = "ceshi";
  public static final int versionCode = 3;
  public static final String versionName = "1.0.3";
  public static final boolean testMode = false;
}
