/*
 * Composes the context menu for one debug variable, with up to four items: Copy, copy variable
 * name, go to definition and go to type definition. Every item gets the same action context, which
 * is the collected context enriched with the variable's own actions.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier
import fleet.common.debug.DebugVariableEntity
import fleet.compose.foundation.contextActions
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.Menu
import fleet.frontend.ui.components.ActionMenuItem
import fleet.frontend.ui.triggers.DebugVarsActionIds
import elnovia.ElnoviaContext
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger

internal class DebugVariablesViewToTreeItemClosure7x1x2x3(
  private val debugValue: DebugVariableEntity,
  private val actionContextCollector: ActionContextCollector,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(popup: ElnoviaContext) {
    val diContainer = debugValue.debugVariableActions()
    // fold adds each entry of diContainer under CommonDataKeys.contextActions in turn, starting
    // from the collected context. With no entries, the collected context is used unchanged.
    val actionContext = actionContextCollector.collectActionContext().let { context ->
      diContainer.fold(context) { acc, value -> acc.put(CommonDataKeys.contextActions, value, CommonDataKeys.contextActions) }
    }
    popup.Menu(
      items = listOfNotNull(
        popup.ActionMenuItem(
          trigger = CommonTrigger.Copy,
          context = actionContext,
        ),
        popup.ActionMenuItem(
          trigger = DebugVarsActionIds.CopyVarName.id,
          context = actionContext,
        ),
        popup.ActionMenuItem(
          trigger = CommonTrigger.GoToDefinition,
          context = actionContext,
        ),
        popup.ActionMenuItem(
          trigger = CommonTrigger.GoToTypeDefinition,
          context = actionContext,
        ),
      ),
      modifier = Modifier.contextActions(diContainer),
    )
  }
}
