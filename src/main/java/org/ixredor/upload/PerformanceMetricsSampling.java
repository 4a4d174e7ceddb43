/*
 * Singleton integer setting starting at 1, bounded by the sampling range of 0 to 10000, with mask
 * 16 making 1 the default. current() returns its effective value. toString reports a name ending
 * in "Rate", unlike the field name.
 */
package org.ixredor.upload;

public final class PerformanceMetricsSampling extends Setting {
  public static final PerformanceMetricsSampling INSTANCE = new PerformanceMetricsSampling();

  public PerformanceMetricsSampling() {
    super(
        "performanceMetricsSampling",
        1,
        SettingRanges.getSamplingRange().getFirst(),
        SettingRanges.getSamplingRange().getLast(),
        16,
        0);
  }

  /**
   * Example: setValue(20000) yields the default 1, and setValue(-5) is raised to the minimum 0.
   */
  public static int current() {
    return INSTANCE.getEffectiveValue();
  }

  @Override
  public final String toString() {
    return "PerformanceMetricsSamplingRate";
  }

  @Override
  public final int hashCode() {
    return 1203096474;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    return other instanceof PerformanceMetricsSampling;
  }
}
