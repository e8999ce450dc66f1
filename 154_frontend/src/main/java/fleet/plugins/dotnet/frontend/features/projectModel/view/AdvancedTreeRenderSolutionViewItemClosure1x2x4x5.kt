/*
 * Handles a drop onto one solution tree item. When the transferred data names a drop target file,
 * it starts a saga in the plugin scope that moves the dragged tree items inside this item.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithDnD
import fleet.util.openmap.BoundedOpenMap
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.events.HandlerScope

internal class AdvancedTreeRenderSolutionViewItemClosure1x2x4x5(private val pluginScope: PluginScope, private val solutionViewTreeItem: SolutionViewTreeItem) : (HandlerScope, BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit {
    override fun invoke(
        handlerScope: HandlerScope,
        data: BoundedOpenMap<DragAndDropTransferState, Any>
    ) {
        val dropTarget = data.get(SolutionViewTreeKeys.SolutionViewDndTargetFileKey)
        // Only the presence of the target key is checked, and its value is not used further. With
        // no target, nothing is moved.
        if (dropTarget != null) {
            pluginScope.saga {
                val elements =
                    handlerScope.actionContext[SolutionViewTreeKeys.TargetTreeItems]!!
                // Inside the saga, the !! on TargetTreeItems and this cast both throw if the
                // context or item do not match.
                with(solutionViewTreeItem as SolutionViewTreeItemWithDnD) {
                    moveInside(
                        handlerScope.actionContext,
                        elements.filterIsInstance<SolutionViewTreeItemWithDnD>()
                            .filter { solutionViewTreeItem.accept(it) },
                        true)
                }
            }
        }
    }
}
