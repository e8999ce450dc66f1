package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuOrigin
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class AdvancedTreeDoTreeClosure1x4x3(
    private val treeCursorState: State<SolutionViewTreeItem?>,
    private val actionContextCollector: ActionContextCollector,
    private val menuOriginState: StateCell<MenuOrigin?>
) : @Composable (ElnoviaContext) -> Unit {
    /**
     * Renders the context menu for the cursor item, with no cursor-independent entries.
     */
    @Composable override fun invoke(scope: ElnoviaContext) {
        // The items of a row are composable (each row builds its own), so they are made in the composition
        // rather than in a memo; they follow the cursor as it changes.
        val cursorItem = treeCursorState.value
        // No cursor or a cursor without a view yields no items.
        val restMenuItems = cursorItem?.view?.let { scope.menuItems(cursorItem, actionContextCollector.collectActionContext()) } ?: emptyList()
        if (restMenuItems.isNotEmpty()) {
            scope.Menu(
                restMenuItems,
                Modifier.widthIn(min = 220.dp)
            )
        } else {
            // With nothing to show, clearing the origin closes the menu instead of opening an
            // empty one.
            menuOriginState.update { null }
        }
    }
}
