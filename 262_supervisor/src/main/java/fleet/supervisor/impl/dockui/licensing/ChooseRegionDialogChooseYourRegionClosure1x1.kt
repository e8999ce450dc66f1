/*
 * Handles a confirmed region selection by first applying a result update to the window-result cell
 * and only then calling onConfirm, so the cell changes before the callback runs.
 */
package fleet.supervisor.impl.dockui.licensing

import fleet.dock.connectors.region.Region
import fleet.supervisor.impl.dockui.DockWindowResult
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

// Колбэк подтверждения выбранного региона: обновляет результат окна и передаёт регион в onConfirm
internal class ChooseRegionDialogChooseYourRegionClosure1x1(
    private val windowResultCell: StateCell<DockWindowResult>,
    private val onConfirm: (HandlerScope, Region) -> Unit,
) : (HandlerScope, Region) -> Unit {
    override fun invoke(scope: HandlerScope, region: Region) {
        windowResultCell.update(ChooseRegionDialogChooseYourRegionClosure1x1x1)
        // The scope and region received here are passed on unchanged.
        onConfirm(scope, region)
    }
}
