/*
 * Renders the context menu for one watch row. It builds the watch's context actions, folds each
 * into the action context that the collector gathers, and hands that combined context to every
 * menu item. The same actions are also attached to the menu through its modifier. Nothing is
 * cached, so the actions and their context are rebuilt on each invocation.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier
import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.compose.foundation.contextActions
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.Menu
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.ui.components.ActionMenuItem
import fleet.frontend.ui.triggers.DebugVarsActionIds
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.components.TreePath

/**
 * Holds the inputs for building the watch's actions, plus the collector that supplies the
 * surrounding action context.
 */
internal class DebugVariablesViewToTreeItemClosure3x1x2x3(
  private val boundWatch: BoundDebugWatchEntity,
  private val activeFrame: DebugStackFrameEntity?,
  private val treePath: TreePath,
  private val toolEntity: ViewEntity<*>,
  private val debugSessionEntity: DebugSessionEntity,
  private val pluginScope: PluginScope,
  private val actionContextCollector: ActionContextCollector,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(scope: ElnoviaContext) {
    // activeFrame may be null and is passed through unchanged as the stack frame.
    val contextActions = boundDebugWatchActions(
      boundWatch = boundWatch,
      stackFrame = activeFrame,
      treePath = treePath,
      toolEntity = toolEntity,
      sessionEntity = debugSessionEntity,
      pluginScope = pluginScope,
    )

    // every context action is added to the collected action context
    val contextActionData = actionContextCollector
      .collectActionContext()
      .run { contextActions.fold(this) { acc, e -> acc.put(CommonDataKeys.contextActions, e, CommonDataKeys.contextActions) } }

    // Menu is called with the ElnoviaContext as receiver.
    with(scope) {
      // Items are listed in order: edit watch, delete watch, copy, copy variable name, go to
      // definition, go to type definition. Each uses contextActionData, so every item sees the
      // same folded actions. If contextActions is empty, they see only the collected context.
      Menu(
        listOfNotNull(
          ActionMenuItem(DebugVarsActionIds.EditWatch.id, context = contextActionData),
          ActionMenuItem(DebugVarsActionIds.DeleteWatch.id, context = contextActionData),
          ActionMenuItem(CommonTrigger.Copy, context = contextActionData),
          ActionMenuItem(DebugVarsActionIds.CopyVarName.id, context = contextActionData),
          ActionMenuItem(CommonTrigger.GoToDefinition, context = contextActionData),
          ActionMenuItem(CommonTrigger.GoToTypeDefinition, context = contextActionData),
        ),
        modifier = Modifier.contextActions(contextActions)
      )
    }
  }
}
