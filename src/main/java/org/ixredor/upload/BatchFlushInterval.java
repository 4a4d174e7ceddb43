/*
 * Singleton integer setting starting at 240, bounded by the shared flush-interval range of 10 to
 * 600. Mask 16 makes its fallback default the initial 240. current() reads the effective value
 * from INSTANCE.
 */
package org.ixredor.upload;

public final class BatchFlushInterval extends Setting {
  public static final BatchFlushInterval INSTANCE = new BatchFlushInterval();

  public BatchFlushInterval() {
    super(
        "batchFlushInterval",
        240,
        SettingRanges.getFlushIntervalRange().getFirst(),
        SettingRanges.getFlushIntervalRange().getLast(),
        16,
        0);
  }

  /**
   * Example: after setValue(5) this returns the minimum 10; after setValue(900) it returns the
   * default 240; zero passes through unchanged.
   */
  public static int current() {
    return INSTANCE.getEffectiveValue();
  }

  @Override
  public final String toString() {
    return "BatchFlushInterval";
  }

  @Override
  public final int hashCode() {
    // The constant hash agrees with equals, which treats every instance of this class as equal.
    return -1800574225;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    return other instanceof BatchFlushInterval;
  }
}
