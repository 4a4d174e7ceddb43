package com.adyen.checkout.twint.action;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.adyen.checkout.twint.action";
  public static final String BUILD_TYPE = "release";
  public static final String CHECKOUT_VERSION = "5.10.0";
}
