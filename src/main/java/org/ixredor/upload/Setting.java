/*
 * Named integer settings with a live value, bounds and a fallback default, where -1 as a bound
 * means unbounded. The mask constructor derives the bounds and default, then chains through the
 * marker constructor to the five-argument one. getValidatedValue keeps in-range values and
 * otherwise returns the default, while getEffectiveValue also passes zero through and raises
 * values below the minimum to it.
 */
package org.ixredor.upload;

/**
 * currentValue is the live value; the value inherited from SettingValue keeps the initial one.
 */
public abstract sealed class Setting extends SettingValue
    permits BatchFlushInterval, BatchMaxSize, PerformanceMetricsSampling, PollingTime {
  public final String name;
  public int currentValue;
  public final int minValue;
  public final int maxValue;
  public final int defaultValue;

  public Setting(String name, int value, int minValue, int maxValue, int defaultValue) {
    super(Integer.valueOf(value), 0);
    this.name = name;
    this.currentValue = value;
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.defaultValue = defaultValue;
  }

  public Setting(String name, int value, int minValue, int maxValue, int defaultValue, Object marker) {
    this(name, value, minValue, maxValue, defaultValue);
  }

  public final String getName() {
    return name;
  }

  public final Integer getValue() {
    return Integer.valueOf(this.currentValue);
  }

  public final void setValue(int value) {
    // No bounds check happens here; the getters apply bounds when the value is read.
    currentValue = value;
  }

  public final int getValidatedValue() {
    int result;
    // PollingTime example: min 480 and max -1 take the second branch, so 1000 returns 1000, while
    // 300 reaches the range test, which fails because 300 > -1, and returns 600.
    if (minValue == -1 && getValue() <= maxValue) {
      result = getValue();
    } else if (minValue <= getValue() && maxValue == -1) {
      result = getValue();
    } else {
      result =
          minValue <= getValue()
                  && getValue() <= maxValue
              ? getValue()
              : defaultValue;
    }
    return result;
  }

  public final int getEffectiveValue() {
    int result;
    // Zero is returned before any bound check, even when the minimum is above zero.
    if (getValue() == 0) {
      result = getValue();
    } else if (getValue() >= minValue) {
      if (maxValue == -1) {
        result = getValue();
      } else {
        if (minValue <= getValue() && getValue() <= maxValue) {
          result = getValue();
        } else {
          result = defaultValue;
        }

      }
    } else {
      result = minValue;
    }

    return result;
  }

  // Mask bits: 4 = no minimum, 8 = no maximum, 16 = default equals the initial value
  public Setting(String name, int value, int minValue, int maxValue, int mask, int unused) {
    // For mask 24 (16+8) with initial 600 and minimum 480, the minimum stays 480, the maximum
    // becomes -1 and the default becomes 600.
    this(
            name,
            value,
            (mask & 4) != 0 ? -1 : minValue,
            (mask & 8) == 0 ? maxValue : -1,
            (mask & 16) != 0 ? value : 0,
            null);
  }
}
