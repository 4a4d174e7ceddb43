/*
 * Abstract callback that acts on an Android Context together with DomainData.
 */
package org.ixredor.upload;

import android.content.Context;

public abstract class ContextHandler {
  public abstract void handle(Context context, DomainData domainData);
}
