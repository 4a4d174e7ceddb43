/*
 * Singleton integer setting starting at 15, bounded by the batch-size range of 5 to 15, with mask
 * 16 making 15 the default too.
 */
package org.ixredor.upload;

public final class BatchMaxSize extends Setting {
  public static final BatchMaxSize INSTANCE = new BatchMaxSize();

  public BatchMaxSize() {
    super(
        "batchMaxSize",
        15,
        SettingRanges.getBatchSizeRange().getFirst(),
        SettingRanges.getBatchSizeRange().getLast(),
        16,
        0);
  }

  /**
   * Example: setValue(20) yields the default 15, setValue(3) yields the minimum 5, and setValue(0)
   * yields 0.
   */
  public static int current() {
    return INSTANCE.getEffectiveValue();
  }

  @Override
  public final String toString() {
    return "BatchMaxSize";
  }

  @Override
  public final int hashCode() {
    return -1412296949;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    return other instanceof BatchMaxSize;
  }
}
