/*
 * Composable renderer that wraps the inner content in a modifier chain. The chain collects action
 * context and overrides context actions with the Close variant built by
 * renderInnerBuildContextAction. The remembered collector, the actions list and the selection
 * state are then passed into GotoRunRenderInnerClosure4x1x1.
 */
package fleet.frontend.run.impl

import androidx.compose.runtime.Composable

import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import fleet.compose.foundation.overrideContextActions
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.model.Action
import elnovia.remember
import elnovia.ui.withModifier

internal class GotoRunRenderInnerClosure4x1(
    private val contextActions: List<Action>,
    private val popupShownState: StateCell<Boolean>,
    private val selectFirstItemDelegate: MutableState<Boolean>
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(p1: ElnoviaContext) {
    // Each enterScope and exitScope pair brackets one step under its own number: 82 for the
    // collector and 84 for the modifier.
    Runtime.enterScope(p1, 82)
    val actionContextCollector = p1.remember { ActionContextCollector() }
    Runtime.exitScope(p1)
    Runtime.enterScope(p1, 84)
    // Runtime.closure gets contextActions and the collector in its array, the same values the
    // inner closure captures.
    p1.withModifier(Modifier.actionContextCollector(actionContextCollector).overrideContextActions(renderInnerBuildContextAction(popupShownState, selectFirstItemDelegate, ContextMenuAction.Close)), Runtime.closure(arrayOf(contextActions, actionContextCollector), GotoRunRenderInnerClosure4x1x1(contextActions, actionContextCollector, selectFirstItemDelegate)))
    Runtime.exitScope(p1)
  }
}
