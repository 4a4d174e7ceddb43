/*
 * Empty abstract base type that declares no members of its own.
 */
package org.ixredor.upload;

public abstract class Event {}
