/*
 * Callback interface that receives each SdkEvent through onResult.
 */
package org.ixredor.upload;

public interface ResultListener {
  void onResult(SdkEvent sdkEvent);
}
