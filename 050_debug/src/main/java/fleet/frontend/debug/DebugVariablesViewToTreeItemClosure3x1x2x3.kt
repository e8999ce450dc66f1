/*
 * Builds the context menu for a bound watch row. It first gets the watch's context actions, then
 * adds each one to the collected action context under the contextActions key. Finally it shows a
 * Menu of six items that all share that context. The same action list is also attached through
 * Modifier.contextActions, so the items and the modifier see the same actions.
 */
package fleet.frontend.debug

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
 * Popup content for a bound watch row's context menu, run with the popup's ElnoviaContext when the
 * menu opens.
 */
internal class DebugVariablesViewToTreeItemClosure3x1x2x3(
  private val boundWatch: BoundDebugWatchEntity,
  private val activeFrame: DebugStackFrameEntity,
  private val treePath: TreePath,
  private val toolEntity: ViewEntity<*>,
  private val debugSessionEntity: DebugSessionEntity,
  private val pluginScope: PluginScope,
  private val actionContextCollector: ActionContextCollector
) : (ElnoviaContext) -> Unit {
  override fun invoke(popupContext: ElnoviaContext) {
    // The actions must be computed before the fold, because both the context and the menu modifier
    // are built from this one list.
    val actions = boundDebugWatchActions(boundWatch, activeFrame, treePath, toolEntity, debugSessionEntity, pluginScope)
    // every context action is added to the collected action context
    val context = actions.fold(actionContextCollector.collectActionContext()) { accumulator, contextAction ->
      accumulator.put(CommonDataKeys.contextActions, contextAction, CommonDataKeys.contextActions)
    }
    with(popupContext) {
      // Edit and Delete Watch come first and are what this menu has over the plain variable menu.
      // Copy, copy-name and the two go-to items follow, and every item gets the same folded
      // context.
      Menu(
        items = listOf(
          ActionMenuItem(DebugVarsActionIds.EditWatch.id, context),
          ActionMenuItem(DebugVarsActionIds.DeleteWatch.id, context),
          ActionMenuItem(CommonTrigger.Copy, context),
          ActionMenuItem(CopyDebugVariableName, context),
          ActionMenuItem(CommonTrigger.GoToDefinition, context),
          ActionMenuItem(CommonTrigger.GoToTypeDefinition, context)
        ),
        modifier = Modifier.contextActions(actions = actions)
      )
    }
  }
}
