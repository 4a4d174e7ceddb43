/*
 * Fixed list of three InternalPath entries, each a path paired with its HTTP method: two use GET
 * and one uses POST.
 */
package org.ixredor.upload;

import io.norvomex.sdk.config.Method;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class Endpoints {
  public static final List<InternalPath> endpoints =
      CollectionsKt.listOf(
          new InternalPath(
              "/YOUR_CUSTOMER_ID/YOUR_APP_ID/fp",
              Method.GET),
          new InternalPath(
              "/YOUR_CUSTOMER_ID/YOUR_APP_ID/mfc",
              Method.GET),
          new InternalPath(
              "/YOUR_CUSTOMER_ID/YOUR_APP_ID/pm",
              Method.POST));
}
