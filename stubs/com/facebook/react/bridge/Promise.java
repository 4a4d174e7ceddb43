// Stand-in for React Native's bridge Promise; React Native is the module's host and does not run here.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  void reject(String code, String message);
}
