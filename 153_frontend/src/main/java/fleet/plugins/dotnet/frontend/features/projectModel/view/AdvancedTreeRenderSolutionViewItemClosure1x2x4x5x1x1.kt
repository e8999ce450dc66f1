/*
 * Performs a cut-move of a drop's target items into one solution tree item. The targets come from
 * the droppable handler's action context. They are narrowed to SolutionViewTreeItemWithDnD items
 * this tree item accepts, then passed to moveInside along with that same context.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithDnD
import kotlinx.coroutines.CoroutineScope
import elnovia.ui.events.HandlerScope

internal class AdvancedTreeRenderSolutionViewItemClosure1x2x4x5x1x1(
  private val dndDroppable: HandlerScope,
  private val solutionViewTreeItem: SolutionViewTreeItem
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    @Suppress("UNCHECKED_CAST")
    val targetItems = dndDroppable.actionContext[SolutionViewTreeKeys.TargetTreeItems]!! as  List<Any?>
    (solutionViewTreeItem as SolutionViewTreeItemWithDnD).moveInside(dndDroppable.actionContext,
                                                                     targetItems.filterIsInstance<SolutionViewTreeItemWithDnD>()
                                                                       .filter { solutionViewTreeItem.accept(it) },
                                                                     cut = true)
  }
}
