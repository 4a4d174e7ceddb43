/*
 * Base class holding a value fixed at construction, plus one SettingsRegistry instance that all
 * subclasses share statically.
 */
package org.ixredor.upload;

public abstract class SettingValue {
  public static final SettingsRegistry registry = new SettingsRegistry();
  public final Object value;

  public SettingValue(Integer value) {
    this.value = value;
  }

  public SettingValue(Integer value, int unused) {
    this(value);
  }
}
