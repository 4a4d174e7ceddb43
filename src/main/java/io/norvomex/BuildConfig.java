package io.norvomex;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "io.norvomex";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_CODE = "1330";
  public static final String SDK_VERSION = "1.16.2";
  public static final boolean DEBUG = false;
  public static final boolean enablelogging = false;
  public static final boolean usePortInEndpoints = false;
}
