/*
 * Holds one untyped ArrayList, created empty with each instance.
 */
package org.ixredor.upload;

import java.util.ArrayList;

public final class ListHolder {
  public final ArrayList items = new ArrayList();

}
