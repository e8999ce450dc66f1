/*
 * Builds the presenter for an action that adds a watch to the active frame. When the action runs
 * and the frame has a position, a shared transaction creates a watch entity and a bound watch. The
 * code then opens an editor document for the watch at that position and marks it as the view's
 * editing watch. Finally it selects the watch in the tree and moves focus to the variables tree.
 */
package fleet.frontend.debug

import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugWatchEntity
import fleet.frontend.actions.intentCallback
import fleet.frontend.navigation.ViewEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import elnovia.StateCell
import elnovia.model.ActionBuilder
import elnovia.model.Presenter
import elnovia.model.components.TreePath
import elnovia.model.components.TreeState
import elnovia.model.components.select

internal class DebugVariablesViewVariablesViewClosure1x6(
  private val pluginScope: PluginScope,
  private val activeFrame: DebugStackFrameEntity,
  private val debugSessionEntity: DebugSessionEntity,
  private val toolEntity: ViewEntity<*>,
  private val treeStateCell: StateCell<TreeState>,
): (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter =
    buildAction.intentCallback(pluginScope) {
      // A frame without a position gives the watch editor nowhere to open, so the action then does
      // nothing.
      val position = activeFrame.position
      if (position != null) {
        // creates a new watch bound to the active frame and opens it for editing
        val boundWatch = shared {
          val watchPartEntity =
            DebugWatchEntity(
              activeFrame.stack.suspension.backend,
              debugSessionEntity.debuggerId
            )
          val boundWatchEntity =
            BoundDebugWatchEntity(
              watchPartEntity,
              activeFrame
            )
          set(boundWatchEntity, DebugEntity.childrenSyncStateAttr, ChildrenSyncState.NotFetched)
          boundWatchEntity
        }
        createWatchDocumentAndEditor(
          boundWatch,
          position,
          debugSessionEntity.debugSessionId
        )
        setEditingWatchEntity(toolEntity, boundWatch)
        val watchKey = boundWatch.toTreeKey()
        // The path places the watch key directly under the Unit root node, so the new watch
        // becomes the selected row.
        treeStateCell.update { treeState ->
          treeState.select(TreePath(watchKey, TreePath(Unit, null)))
        }
        // Focus moves only after the selection is updated, so the tree receives focus with the new
        // watch already selected.
        focusVariablesTree(toolEntity, activeFrame)
      }
    }
}
