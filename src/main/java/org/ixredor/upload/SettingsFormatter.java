/*
 * toString renders each Feature as "enabled:value", with a null value shown as empty text, in
 * Feature.values() order, as a bracketed comma-separated list.
 */
package org.ixredor.upload;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.collections.CollectionsKt;

public final class SettingsFormatter {
  @Override
  public final String toString() {
    Feature[] values = Feature.values();
    Collection<String> textList = new ArrayList<>(values.length);
    for (Feature feature : values) {
      boolean enabled = feature.isEnabled();
      // Example: an enabled feature with value "x" gives "true:x", and a disabled one with null
      // gives "false:".
      String text = enabled + ":" + Utils.nullToEmpty(feature.getValue());
      textList.add(text);
    }
      return CollectionsKt.toList(textList).toString();
  }
}
