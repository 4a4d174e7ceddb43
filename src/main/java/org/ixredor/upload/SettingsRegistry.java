/*
 * Locates setting singletons through Kotlin reflection over sealed subclasses and renders their
 * live values as text. getObjectSettings reads each Setting subclass's static INSTANCE field, and
 * getMarkerSettings checks the subclasses of ObjectSetting. toString joins the object-setting
 * values, a space and the marker list.
 */
package org.ixredor.upload;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class SettingsRegistry {
  public static List<Setting> getObjectSettings() {
    Iterable<KClass> sealedSubclasses =
        Reflection.getOrCreateKotlinClass(Setting.class).getSealedSubclasses();
    ArrayList<Setting> objectSubclasses = new ArrayList<>();
    Iterator<KClass> iterator = sealedSubclasses.iterator();
    while (iterator.hasNext()) {
      KClass subclass = iterator.next();
      // Java subclasses keep their one instance in INSTANCE, which objectInstance does not see.
      Setting objectInstance;
      try {
        // A subclass without a readable INSTANCE field raises ReflectiveOperationException and is
        // skipped rather than failing the whole lookup.
        objectInstance = (Setting) JvmClassMappingKt.getJavaClass(subclass).getField("INSTANCE").get(null);
      } catch (ReflectiveOperationException e) {
        objectInstance = null;
      }
      if (objectInstance != null) {
        objectSubclasses.add(objectInstance);
      }
    }
    return CollectionsKt.toList(objectSubclasses);
  }

  public static List getMarkerSettings() {
    Iterable sealedSubclasses =
        Reflection.getOrCreateKotlinClass(ObjectSetting.class).getSealedSubclasses();
    ArrayList objectSubclasses = new ArrayList();
    Iterator iterator = sealedSubclasses.iterator();
    while (iterator.hasNext()) {
      // A subclass with a non-null object instance causes a ClassCastException; nothing is added
      // to the list, so the result is empty.
      Asserts.assertNull(((KClass) iterator.next()).getObjectInstance());
    }
    return CollectionsKt.toList(objectSubclasses);
  }

  @Override
  public final String toString() {
    Iterable<Setting> objectSettings = getObjectSettings();
    // The size only presizes the list: the collection's size when known, otherwise 10.
    Collection<Integer> collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(objectSettings, 10));
    Iterator<Setting> iterator = objectSettings.iterator();
    while (iterator.hasNext()) {
      // Reads live values, so with all four settings at their initial values this holds 240, 15, 1
      // and 600, in reflection order.
      collection.add(iterator.next().getValue());
    }
    String output = collection.toString();

    Iterable markerSettings = getMarkerSettings();
    Collection collection2 =
        new ArrayList(CollectionsKt.collectionSizeOrDefault(markerSettings, 10));
    Iterator iterator2 = markerSettings.iterator();
    // No marker setting is ever expected here
    if (iterator2.hasNext()) {
      Asserts.assertNull(iterator2.next());
      throw null;
    }
    // The second part is always "[]" here, giving output such as "[240, 15, 1, 600] []".
    return output + " " + collection2.toString();
  }
}
