/*
 * Maps any DockWindowResult to PROCEED, ignoring its input, so the window always goes on.
 */
package fleet.supervisor.impl.dockui.licensing

import fleet.supervisor.impl.dockui.DockWindowResult

internal object ChooseRegionDialogChooseYourRegionClosure1x1x1 : (DockWindowResult) -> DockWindowResult {
    override fun invoke(it: DockWindowResult): DockWindowResult {
        return DockWindowResult.PROCEED
    }
}
