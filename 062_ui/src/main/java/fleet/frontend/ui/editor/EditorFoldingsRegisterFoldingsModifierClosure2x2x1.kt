package fleet.frontend.ui.editor

import androidx.compose.ui.input.pointer.PointerInputChange

import fleet.frontend.editor.SelectableFold
import fleet.frontend.editor.actions.foldIdKey

import elnovia.model.ActionId
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class EditorFoldingsRegisterFoldingsModifierClosure2x2x1(
  private val fold: SelectableFold,
  private val trigger: ActionId,
) : (HandlerScope, PointerInputChange) -> Unit {
  override fun invoke(handlerScope: HandlerScope, change: PointerInputChange) {
    performAction(handlerScope.actionContext.put(foldIdKey, fold.id), trigger)
  }
}
