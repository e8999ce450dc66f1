/*
 * Returns null each time it is invoked, giving no AltEnterEntity.
 */
package fleet.frontend.code.daemon.ui

internal object ProblemsViewMoreFixesLinkAltEnterEntityStateClosure : () -> AltEnterEntity? {
    override fun invoke(): AltEnterEntity? {
        return null
    }
}
