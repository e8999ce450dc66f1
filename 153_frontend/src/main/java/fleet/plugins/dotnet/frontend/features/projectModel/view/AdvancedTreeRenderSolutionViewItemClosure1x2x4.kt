/*
 * Renders the interactive layer of one solution tree row inside composition. Rows without
 * drag-and-drop support get only right-mouse handling. Other rows are first made a drop target and
 * then a drag source. Both branches finish with the same right-mouse down and up handlers. The
 * handlers are built from the captured tree path, the menu origin cell and the tree options. The
 * drop target and drag source share the DnD root state cell.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.DpOffset

import fleet.compose.theme.components.MenuOrigin
import fleet.compose.theme.density
import fleet.frontend.LocalPluginScope
import fleet.kernel.saga
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithDnD
import fleet.util.openmap.OpenMap

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TreePath
import elnovia.ui.components.DnDRoot
import elnovia.ui.components.ThumbnailKey
import elnovia.ui.components.dndDraggable
import elnovia.ui.components.dndDroppable
import elnovia.ui.components.withRightMouseInput
import elnovia.ui.components.tree.TreeItemOpts

internal class AdvancedTreeRenderSolutionViewItemClosure1x2x4(
  private val solutionViewTreeItem: SolutionViewTreeItem,
  private val path: TreePath,
  private val menuOriginState: StateCell<MenuOrigin?>,
  private val adjustedTreeItemOpts: TreeItemOpts,
  private val dndRootState: StateCell<DnDRoot>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withCloseablePopup: ElnoviaContext) {
    // The branch depends only on the item's runtime type, so one class serves both plain rows and
    // rows that can be moved.
    if (solutionViewTreeItem !is SolutionViewTreeItemWithDnD) {
      val localDensity = withCloseablePopup.density
      withCloseablePopup.withRightMouseInput(
        onDown = AdvancedTreeRenderSolutionViewItemClosure1x2x4x1(path, menuOriginState, localDensity),
        onUp = AdvancedTreeRenderSolutionViewItemClosure1x2x4x2(
          solutionViewTreeItem,
          path,
          adjustedTreeItemOpts
        )
      )
    } else {
      // The plugin scope is read here, during composition, so the later onEvent callback can
      // launch the saga without reading a composition local itself.
      val pluginScope = withCloseablePopup.getCurrent(LocalPluginScope)
      withCloseablePopup.dndDroppable(
        dropAction = AdvancedTreeRenderSolutionViewItemClosure1x2x4x3(dndRootState, solutionViewTreeItem),
        acceptsKind = AdvancedTreeRenderSolutionViewItemClosure1x2x4x4,
        onEvent = {
          // starts a saga once a dragged tree item has been dropped here
          it[SolutionViewTreeKeys.SolutionViewDndTargetFileKey]?.let { _ ->
            pluginScope.saga(body = AdvancedTreeRenderSolutionViewItemClosure1x2x4x5x1x1(this, solutionViewTreeItem))
          }
        },
        highlight = false,
        data = SolutionViewTreeKeys.SolutionViewDndMoveFilesEnabledKey,
      ) {
        dndDraggable(
          data = OpenMap<DnDRoot> {
            set(SolutionViewTreeKeys.SolutionViewDndMoveFilesEnabledKey, solutionViewTreeItem)
          },
          onDragStart = { data ->
            dndRootState.update {
              // The thumbnail shows every selected tree item, not just this row, and the selection
              // must already be in the action context. The update keeps only a Drag state with the
              // thumbnail added and the offset reset to zero; any other state becomes Idle.
              val draggedItems = actionContext[SolutionViewTreeKeys.selectedTreeItems]!!
              (it as? DnDRoot.Drag)?.copy(
                data = data.assoc(ThumbnailKey) { _ -> renderDraggedItems(draggedItems, path, adjustedTreeItemOpts) },
                localDragOffset = DpOffset.Zero) ?: DnDRoot.Idle
            }
          },
        ) {
          // Density comes from the draggable's own context, so the down handler gets the same kind
          // of inputs as in the branch without drag and drop.
          val localDensity = density

          withRightMouseInput(
            onDown = AdvancedTreeRenderSolutionViewItemClosure1x2x4x6x3x1(path, menuOriginState, localDensity),
            onUp = AdvancedTreeRenderSolutionViewItemClosure1x2x4x6x3x2(solutionViewTreeItem, path, adjustedTreeItemOpts)
          )
        }
      }
    }
  }
}
