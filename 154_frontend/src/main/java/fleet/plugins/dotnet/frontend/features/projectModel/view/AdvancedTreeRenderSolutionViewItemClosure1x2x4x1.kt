/*
 * Handles a right-mouse press on one solution tree row by recording where the context menu should
 * appear. Under the Highlight keyboard-navigation setting it first moves the list cursor to the
 * pressed row's path.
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
import elnovia.ui.components.list.moveCursor
import elnovia.ui.events.HandlerScope

internal class AdvancedTreeRenderSolutionViewItemClosure1x2x4x1(
    private val path: TreePath,
    private val menuOriginState: StateCell<MenuOrigin?>,
    private val density: Density,
) : Function2<HandlerScope, PointerInputChange, Unit> {
    override fun invoke(withRightMouseInput: HandlerScope, press: PointerInputChange) {
        // In highlight mode the cursor follows the right-clicked item
        if (querySettingsKey(FleetFrontendSettingsKeys.filesKeyboardNavigation) == FilesKeyboardNavigation.Highlight) {
            // This relies on the action context carrying a list model; if it is absent, the
            // non-null assertion throws.
            withRightMouseInput.actionContext.get(ListDataKeys.listModel)!!.moveCursor(withRightMouseInput.actionContext, path)
        }
        // The press position is in pixels, and the density converts it to dp. For example, x=300
        // px at density 2 becomes 150 dp.
        menuOriginState.update { MenuOrigin.MouseClickPoint(density.toDpOffset(press.position)) }
    }
}
