/*
 * Stateless function object whose invoke returns false on every call.
 */
package fleet.frontend.code.daemon.codeVision.ui

internal object CodeVisionElementViewBaseRenderShowStateClosure : () -> Boolean {
    override fun invoke(): Boolean {
        return false
    }
}
