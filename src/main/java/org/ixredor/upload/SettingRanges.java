/*
 * Shared inclusive Kotlin IntRange bounds read by setting constructors: sampling runs 0 to 10000,
 * flush interval 10 to 600, batch size 5 to 15.
 */
package org.ixredor.upload;

import kotlin.ranges.IntRange;

public abstract class SettingRanges {
  public static final IntRange samplingRange = new IntRange(0, 100 * 100);
  public static final IntRange flushIntervalRange = new IntRange(10, 10 * 60);
  public static final IntRange batchSizeRange = new IntRange(5, 15);

  public static final IntRange getSamplingRange() {
    return samplingRange;
  }

  public static final IntRange getFlushIntervalRange() {
    return flushIntervalRange;
  }

  public static final IntRange getBatchSizeRange() {
    return batchSizeRange;
  }
}
