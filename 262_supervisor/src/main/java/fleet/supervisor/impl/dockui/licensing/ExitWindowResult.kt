/*
 * The exit callback passes this to the cell update; the prior result is discarded.
 */
package fleet.supervisor.impl.dockui.licensing

import fleet.supervisor.impl.dockui.DockWindowResult

/** Константа-функция, меняющая результат [DockWindowResult] на [DockWindowResult.EXIT] */
internal object ExitWindowResult : (DockWindowResult) -> DockWindowResult {
    /**
     * Applying it twice still gives EXIT.
     */
    override fun invoke(result: DockWindowResult): DockWindowResult = DockWindowResult.EXIT
}
