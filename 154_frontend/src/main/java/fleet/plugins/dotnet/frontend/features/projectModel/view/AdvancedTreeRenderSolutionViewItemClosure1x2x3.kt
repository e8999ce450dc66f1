/*
 * Builds the context-menu popup for one solution tree item when that item's popup opens. Under the
 * Select keyboard-navigation setting the wrapping box carries focus data. The item's context
 * actions are registered, and then an action context is built from the collected one with this
 * item as cursor. The action context is adjusted when the item is outside the selection. The
 * resulting menu items are shown, or, if there are none, the shared menu-origin cell is updated
 * instead.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.settings.querySettingsKey
import fleet.compose.foundation.focusData
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuOrigin
import fleet.frontend.FilesKeyboardNavigation
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithLocation
import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * menuOriginState is shared with the right-click handler, which writes the click point into it.
 */
internal class AdvancedTreeRenderSolutionViewItemClosure1x2x3(
    private val solutionViewTreeItem: SolutionViewTreeItem,
    private val actionContextCollector: ActionContextCollector,
    private val menuOriginState: StateCell<MenuOrigin?>,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(withCloseablePopup: ElnoviaContext) {
        // The setting is read on each composition, so changing it takes effect on the next
        // recomposition.
        val modifier = if (querySettingsKey(FleetFrontendSettingsKeys.filesKeyboardNavigation) == FilesKeyboardNavigation.Select) {
            Modifier.focusData(AdvancedTreeRenderSolutionViewItemClosure1x2x3x1x1(solutionViewTreeItem))
        } else {
            Modifier
        }
        withCloseablePopup.Box(modifier) {
            withCloseablePopup.solutionItemContextActions(solutionViewTreeItem)
            // The cursor item is always set, whatever the selection holds.
            val actionContext = actionContextCollector.collectActionContext()
                .put(SolutionViewTreeKeys.cursorTreeItem, solutionViewTreeItem)
                .let {
                    val item = solutionViewTreeItem
                    // A missing selection counts as empty, so the item is never in it and a
                    // located item then gets the single-item context.
                    val selection = it.get(SolutionViewTreeKeys.selectedTreeItems) ?: emptyList()
                    // An item outside the current selection makes the menu act on that item alone
                    if (item !in selection && item is SolutionViewTreeItemWithLocation) {
                        // For example, with items A and B selected and C right-clicked, files
                        // becomes just C's address and nodes becomes [C]; right-clicking A keeps
                        // the context for A and B.
                        it.put(FleetDataKeys.files, listOf(ContextFile(item.address, ContextFileType.File)))
                            .put(SolutionViewTreeKeys.nodes, listOfNotNull(item))
                    } else it
                }

            // The minimum width of 220 dp only applies when at least one item exists.
            withCloseablePopup.menuItems(solutionViewTreeItem, actionContext).let { menuItems ->
                if (menuItems.isNotEmpty()) Menu(menuItems, Modifier.widthIn(min = 220.dp))
                else menuOriginState.update(AdvancedTreeRenderSolutionViewItemClosure1x2x3x2x1)
            }
        }
    }
}
