package fleet.frontend.debug

import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.frontend.actions.intentCallback
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.ui.triggers.DebugVarsActionIds
import fleet.kernel.plugins.PluginScope
import elnovia.model.Action
import elnovia.model.Requirement
import elnovia.model.buildAction
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeModel

/**
 * The actions of a watch row: edit the watch (only with a frame to evaluate it in) and delete it.
 */
internal fun boundDebugWatchActions(
  boundWatch: BoundDebugWatchEntity,
  stackFrame: DebugStackFrameEntity?,
  treePath: TreePath,
  toolEntity: ViewEntity<*>,
  sessionEntity: DebugSessionEntity,
  pluginScope: PluginScope,
): List<Action> = buildList {
  if (stackFrame != null) {
    add(buildAction(DebugVarsActionIds.EditWatch.id, "Edit Watch") {
      @Suppress("UNCHECKED_CAST")
      val variablesTreeModel = required(InternalDebugDataKeys.variablesTreeModel) as Requirement<TreeModel<Any?>>
      intentCallback(pluginScope, DebugVariablesViewBoundDebugWatchActionsClosure1x1(stackFrame, boundWatch, sessionEntity, toolEntity, variablesTreeModel, treePath))
    })
  }
  add(buildAction(DebugVarsActionIds.DeleteWatch.id, "Delete Watch") {
    intentCallback(pluginScope, DebugVariablesViewBoundDebugWatchActionsClosure2x1(boundWatch))
  })
}
