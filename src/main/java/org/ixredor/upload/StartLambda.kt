/*
 * Wraps SdkSession.startSession(owner) as a Function0 for callers expecting one.
 */
package org.ixredor.upload

class StartLambda(private val owner: SdkSession): Function0<Unit> {

    override fun invoke() {
        SdkSession.startSession(owner)
    }
}
