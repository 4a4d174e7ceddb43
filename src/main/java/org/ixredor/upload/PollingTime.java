/*
 * Singleton setting starting at 600 with minimum 480; mask 24 sets no maximum and makes 600 the
 * default.
 */
package org.ixredor.upload;

public final class PollingTime extends Setting {
  public static final PollingTime INSTANCE = new PollingTime();

  public PollingTime() {
    super("pollingTime", 600, 480, 0, 24, 0);
  }

  public static int seconds() {
    // Uses the validated value, so 1000 passes unchanged while 300 falls back to 600.
    return INSTANCE.getValidatedValue();
  }

  @Override
  public final String toString() {
    return "PollingTime";
  }

  @Override
  public final int hashCode() {
    return -960085744;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    return other instanceof PollingTime;
  }
}
