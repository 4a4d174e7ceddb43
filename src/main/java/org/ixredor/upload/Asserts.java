/*
 * Throws ClassCastException when the given object is non-null; a null argument returns normally.
 */
package org.ixredor.upload;

public abstract class Asserts {
  public static void assertNull(Object it) {
    if (it != null) {
      throw new ClassCastException();
    }
  }
}
