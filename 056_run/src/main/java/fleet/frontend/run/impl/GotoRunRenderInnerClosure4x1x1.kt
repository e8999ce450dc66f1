package fleet.frontend.run.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import fleet.compose.theme.ActionContextCollector
import elnovia.ElnoviaContext
import elnovia.model.Action

/**
 * The content of the dots popup: the menu of [contextActions], with the first item selected when
 * the popup was opened from the keyboard.
 */
internal class GotoRunRenderInnerClosure4x1x1(
  private val contextActions: List<Action>,
  private val actionContextCollector: ActionContextCollector,
  private val selectFirstItemDelegate: MutableState<Boolean>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.dotsPopup(selectFirstItemDelegate.value, contextActions, actionContextCollector)
  }
}
