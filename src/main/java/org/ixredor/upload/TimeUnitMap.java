/*
 * Empty abstract class with no members, which cannot be instantiated directly.
 */
package org.ixredor.upload;

public abstract class TimeUnitMap {}
