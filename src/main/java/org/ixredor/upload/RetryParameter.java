/*
 * Immutable holder of an attempt count and two long time values used by retry logic.
 */
package org.ixredor.upload;

public final class RetryParameter {
  public final int totalAttempts;

  public final long timeOutMs;

  public final long nextDelayMs;

  public RetryParameter(int totalAttempts, long timeOutMs, long nextDelayMs) {
    this.totalAttempts = totalAttempts;
    this.timeOutMs = timeOutMs;
    this.nextDelayMs = nextDelayMs;
  }

  public final long getNextDelayMs() {
    return this.nextDelayMs;
  }

  @Override
  public final String toString() {
    // The multiplier is printed as 0.0 because no multiplier is stored.
    return "Parameter{totalAttempts="
        + totalAttempts
        + ", timeOutMs="
        + timeOutMs
        + ", nextDelayMs="
        + nextDelayMs
        + ", multiplier="
        + 0.0
        + "}";
  }
}
