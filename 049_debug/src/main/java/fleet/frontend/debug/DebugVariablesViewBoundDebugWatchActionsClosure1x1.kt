/*
 * Runs an action that opens an editor for a bound watch, but only while that watch still exists
 * and the active frame has a source position. It then marks the watch as the one being edited in
 * the tool view and moves the variables tree selection to the given path.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.exists
import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.navigation.ViewEntity
import elnovia.model.Requirement
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeModel

internal class DebugVariablesViewBoundDebugWatchActionsClosure1x1(
  private val activeFrame: DebugStackFrameEntity,
  private val boundWatch: BoundDebugWatchEntity,
  private val debugSessionEntity: DebugSessionEntity,
  private val toolEntity: ViewEntity<*>,
  private val variablesTreeModel: Requirement<TreeModel<Any?>>,
  private val treePath: TreePath,
) : (PerformChangeScope) -> Unit {
  override fun invoke(intentCallback: PerformChangeScope) {
    val sourcePosition = activeFrame.position
    // If the watch is gone or the frame has no position, nothing happens at all: no editor is
    // created and the selection stays as it is.
    if (boundWatch.exists() && sourcePosition != null) {
      intentCallback.createWatchDocumentAndEditor(
        boundWatch,
        sourcePosition,
        debugSessionEntity.debugSessionId)
      setEditingWatchEntity(intentCallback, toolEntity, boundWatch)
      // The tree model is looked up through the change scope for each call. Any search is
      // cancelled before the saved path is selected.
      intentCallback.getValue(variablesTreeModel).cancelSearch()
      intentCallback.getValue(variablesTreeModel).select(treePath)
    }
  }
}
