package org.ixredor.upload

/**
 * Wraps SdkSession.startSession(owner) so it can be passed where a () -> Unit is expected.
 */
class StartLambda(owner: SdkSession): Function0<Unit> {
    private val owner: SdkSession

    init { this.owner = owner }

    override fun invoke() {
        SdkSession.startSession(owner)
    }
}
