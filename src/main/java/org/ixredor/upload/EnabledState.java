/*
 * Observable on/off flag that starts true and notifies observers with the stored Boolean on every
 * setEnabled call.
 */
package org.ixredor.upload;

import java.util.Observable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class EnabledState extends Observable {
  public final AtomicBoolean enabled = new AtomicBoolean(true);

  public final void setEnabled(boolean enabled) {
    this.enabled.set(enabled);
    // Without marking the state as changed, notifyObservers would call no observer.
    setChanged();
    notifyObservers(Boolean.valueOf(this.enabled.get()));
  }
}
