/*
 * Renders one solution-view tree item inside an ElnoviaContext. If the item is currently being
 * renamed it hands the row to the inline rename editor; otherwise it wraps the row content in a
 * closeable popup placed at the stored menu origin. The constructor captures every value the
 * render needs, so the object can be passed wherever an (ElnoviaContext) -> Unit is expected.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.MenuOrigin
import fleet.compose.theme.components.toPopupPosition
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithRename
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.lens
import elnovia.model.components.TreePath
import elnovia.ui.components.DnDRoot
import elnovia.ui.components.withCloseablePopup
import elnovia.ui.components.tree.TreeItemOpts

/**
 * menuOriginState is shared by the lens, the popup position and both closures built for the popup.
 * dndRootState and path go only to the content closure and the rename editor.
 */
internal class AdvancedTreeRenderSolutionViewItemClosure1x2(
  private val solutionViewTreeItem: SolutionViewTreeItem,
  private val path: TreePath,
  private val adjustedTreeItemOpts: TreeItemOpts,
  private val menuOriginState: StateCell<MenuOrigin>,
  private val actionContextCollector: ActionContextCollector,
  private val dndRootState: StateCell<DnDRoot>,
) : (ElnoviaContext) -> Unit {

  override fun invoke(context: ElnoviaContext) {
    // An item that is being renamed shows the inline rename editor instead of the context-menu popup
    if (solutionViewTreeItem is SolutionViewTreeItemWithRename
        && solutionViewTreeItem.view.renamingItem?.key == solutionViewTreeItem.key) {
      // The item is matched to the renaming state by key, so an equal-keyed item counts as the one
      // being renamed even if it is a different instance.
      context.renameTreeItem(path, solutionViewTreeItem, adjustedTreeItemOpts)
    } else {
      // The popup gets a lens over menuOriginState rather than the raw cell, so it reads and
      // writes the origin through that lens.
      val menuOriginLens = context.lens(menuOriginState, AdvancedTreeRenderSolutionViewItemClosure1x2x1,
                                        AdvancedTreeRenderSolutionViewItemClosure1x2x2)
      // The position comes from the origin value at the moment of this render, so a later change
      // to the origin affects only later renders.
      val position = context.read(menuOriginState).toPopupPosition()
      // The same menuOriginState instance goes to the action closure and the content closure, so
      // both see the origin the popup is anchored to.
      context.withCloseablePopup(menuOriginLens,
                                 AdvancedTreeRenderSolutionViewItemClosure1x2x3(solutionViewTreeItem,
                                                                                actionContextCollector,
                                                                                menuOriginState),
                                 position,
                                 content = AdvancedTreeRenderSolutionViewItemClosure1x2x4(solutionViewTreeItem, path,
                                                                                          menuOriginState,
                                                                                          adjustedTreeItemOpts,
                                                                                          dndRootState))
    }
  }
}
