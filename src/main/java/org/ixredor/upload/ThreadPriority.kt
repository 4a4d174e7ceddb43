/*
 * Class whose constructor takes a priority name and an optional Java priority, default 0.
 */
package org.ixredor.upload

class ThreadPriority @JvmOverloads constructor(androidPriority: String, javaPriority: Int = 0)
