/*
 * Pointer handler that runs the terminal paste-from-clipboard action through the handler scope's
 * action context, with the scroll kind set to None; the pointer change is not used.
 */
package elnovia.ui.components.editor

import andel.editor.EditorScrollKind

import androidx.compose.ui.input.pointer.PointerInputChange

import elnovia.model.FleetActionIds
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal object EditorViewEditorPointerInputModifierClosure7 : (HandlerScope, PointerInputChange) -> Unit {
  override fun invoke(scope: HandlerScope, change: PointerInputChange) {
    val actionContext = scope.actionContext.withScrollKind(EditorScrollKind.None)
    actionContext.performAction(FleetActionIds.TerminalPasteFromClipboard.id)
  }
}
