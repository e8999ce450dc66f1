/*
 * Composes the tree view with the shared scroll state and attaches a context action bound to the
 * show-context-menu trigger. When that trigger fires, the action sets the shared menu origin to
 * Automatic and leaves placement to the menu. A pointer press, by contrast, records an exact click
 * point.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier
import fleet.compose.foundation.contextActions
import fleet.compose.theme.components.MenuOrigin
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.DotnetActionId
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.treeView
import elnovia.ui.core.ScrollState

internal class AdvancedTreeDoTreeClosure1x4x4x1x2(
    private val treeModel: TreeModel<SolutionViewTreeItem>,
    private val scrollState: StateCell<ScrollState>,
    private val menuOriginState: StateCell<MenuOrigin?>
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(scope: ElnoviaContext) {
        scope.treeView(
            treeModel,
            scrollState,
            modifier = Modifier.contextActions(
                Action(
                    DotnetActionId.ShowContextMenu.id,
                    presentation = ActionPresentation("Show Context Menu"),
                    trigger = setOf(CommonTrigger.ShowContextMenu)
                ) {
                    menuOriginState.update { MenuOrigin.Automatic }
                    // Returning STOP marks the trigger as handled, so it goes no further to other
                    // handlers.
                    Propagate.STOP
                }
            )
        )
    }
}
