/*
 * Builds the context menu for a plain debug variable row. The variable's context actions are added
 * one by one into the collected action context. A Menu then shows four items, Copy, copy-name,
 * GoToDefinition and GoToTypeDefinition, all sharing that context, while the same list is attached
 * through Modifier.contextActions.
 */
package fleet.frontend.debug

import androidx.compose.ui.Modifier

import fleet.common.debug.DebugVariableEntity
import fleet.compose.foundation.contextActions
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.Menu
import fleet.frontend.ui.components.ActionMenuItem

import elnovia.ElnoviaContext
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger

internal class DebugVariablesViewToTreeItemClosure7x1x2x3(
  private val debugValue: DebugVariableEntity,
  private val actionContextCollector: ActionContextCollector
) : (ElnoviaContext) -> Unit {
  override fun invoke(popupContext: ElnoviaContext) {
    val actions = debugVariableActions(debugValue)
    // every context action is added to the collected action context
    val context = actions.fold(actionContextCollector.collectActionContext()) { accumulator, contextAction ->
      accumulator.put(CommonDataKeys.contextActions, contextAction, CommonDataKeys.contextActions)
    }
    with(popupContext) {
      Menu(
        items = listOf(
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
