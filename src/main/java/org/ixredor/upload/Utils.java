/*
 * Small static helpers: null text becomes empty, a boolean becomes 1 or 0, a fixed version tag,
 * and the running device's API level.
 */
package org.ixredor.upload;

import android.os.Build;

import java.util.concurrent.TimeUnit;

public abstract class Utils {
  /**
   * Shared constant naming milliseconds for callers that need a TimeUnit.
   */
  public static final TimeUnit timeUnit = TimeUnit.MILLISECONDS;

  public static final String nullToEmpty(String text) {
    return text == null ? "" : text;
  }

  public static int boolToInt(boolean b) {
    return b ? 1 : 0;
  }

  public static final String getVersionTag() {
    return "a-1.16.2";
  }

  public static int getSdkInt() {
    return Build.VERSION.SDK_INT;
  }
}
