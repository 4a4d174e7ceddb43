/*
 * Pair of start and end longs; getDuration returns end minus start as a float, e.g. start 1000 and
 * end 1750 give 750.0.
 */
package org.ixredor.upload;

public final class TimeSpan {
  public final long startMs;

  public final long endMs;

  public TimeSpan(long startMs, long endMs) {
    this.startMs = startMs;
    this.endMs = endMs;
  }

  public final float getDuration() {
    return endMs - startMs;
  }

  @Override
  public final String toString() {
    return "Duration{startMs=" + startMs + ", endMs=" + endMs + "}";
  }
}
