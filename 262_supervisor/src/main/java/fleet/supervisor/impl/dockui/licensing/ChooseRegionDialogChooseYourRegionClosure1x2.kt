package fleet.supervisor.impl.dockui.licensing

import fleet.supervisor.impl.dockui.DockWindowResult
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

// Функция-колбэк выхода. По сути - просто меняем результат запроса на DockWindowResult.EXIT.
internal class ChooseRegionDialogChooseYourRegionClosure1x2(
    private val windowResultCell: StateCell<DockWindowResult>,
) : (HandlerScope) -> Unit {
    /**
     * The scope is unused. Exiting only replaces the window result, and no region is passed
     * anywhere.
     */
    override fun invoke(scope: HandlerScope) {
        windowResultCell.update(ExitWindowResult)
    }
}
