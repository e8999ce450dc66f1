/*
 * Drag-and-drop capability: accept checks a dragged item, and moveInside moves a list of items
 * here, with cut set.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import elnovia.model.ActionContext

interface SolutionViewTreeItemWithDnD : SolutionViewTreeItem {
  fun accept(item: SolutionViewTreeItemWithDnD): Boolean
  suspend fun moveInside(context: ActionContext, item: List<SolutionViewTreeItemWithDnD>, cut: Boolean)

}
