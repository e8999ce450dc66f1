/*
 * Handles a pointer press on the tree row at path. It may move the list cursor there, then records
 * the press point as the origin for a menu.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.Density
import fleet.common.settings.querySettingsKey
import fleet.compose.theme.components.MenuOrigin
import fleet.frontend.FilesKeyboardNavigation
import fleet.frontend.FleetFrontendSettingsKeys
import elnovia.StateCell
import elnovia.model.components.TreePath
import elnovia.ui.components.list.ListDataKeys
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.moveCursor
import elnovia.ui.events.HandlerScope

internal class AdvancedTreeRenderSolutionViewItemClosure1x2x4x6x3x1(
    private val path: TreePath,
    private val menuOriginState: StateCell<MenuOrigin?>,
    private val density: Density
) : (HandlerScope, PointerInputChange) -> Unit {
    override fun invoke(handlerScope: HandlerScope, press: PointerInputChange) {
        // The cursor moves only when the files keyboard navigation setting is Highlight. In other
        // modes the press leaves the cursor where it was.
        if (querySettingsKey(FleetFrontendSettingsKeys.filesKeyboardNavigation) == FilesKeyboardNavigation.Highlight) {
            val listModel: ListModel<*> = handlerScope.actionContext.get(ListDataKeys.listModel)!!
            listModel.moveCursor(handlerScope.actionContext, path)
        }
        // This runs in every mode, converting the pixel press position to dp with the captured
        // density.
        menuOriginState.update {
            MenuOrigin.MouseClickPoint(
                with(density) {
                    press.position.toDpOffset()
                },
            )
        }
    }
}
