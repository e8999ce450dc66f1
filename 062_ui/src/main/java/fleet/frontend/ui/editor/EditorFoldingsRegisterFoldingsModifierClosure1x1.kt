package fleet.frontend.ui.editor

import androidx.compose.ui.input.pointer.PointerInputChange

import fleet.frontend.editor.SimpleFold
import fleet.frontend.editor.actions.EditorFoldingActionId
import fleet.frontend.editor.actions.foldIdKey

import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class EditorFoldingsRegisterFoldingsModifierClosure1x1(
  private val fold: SimpleFold,
) : (HandlerScope, PointerInputChange) -> Unit {
  override fun invoke(handlerScope: HandlerScope, change: PointerInputChange) {
    performAction(handlerScope.actionContext.put(foldIdKey, fold.id), EditorFoldingActionId.ToggleFolding.id)
  }
}
