/*
 * Abstract SettingValue whose stored value is null for every subclass instance.
 */
package org.ixredor.upload;

public abstract class ObjectSetting extends SettingValue {
  protected ObjectSetting() {
    super(null);
  }
}
