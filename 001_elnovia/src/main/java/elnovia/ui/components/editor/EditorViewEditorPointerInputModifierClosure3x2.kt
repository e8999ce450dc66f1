/*
 * Places a single caret at a captured offset after rebasing that offset onto the current document;
 * if rebasing yields null, the mutation changes nothing.
 */
package elnovia.ui.components.editor

import andel.CapturedOffset
import andel.rebaseOrNull
import andel.editor.CaretPosition
import andel.editor.addHistoryPlace
import andel.editor.EditorCommandType
import andel.editor.MutableEditor
import andel.editor.setCarets

internal class EditorViewEditorPointerInputModifierClosure3x2(private val targetOffset: CapturedOffset) : (MutableEditor) -> Unit {
  override fun invoke(mutate: MutableEditor) {
    targetOffset.rebaseOrNull(mutate.document)?.also { rebasedOffset ->
      // place caret to this offset.
      mutate.command(commandType = EditorCommandType.NAVIGATION) {
        mutate.setCarets(listOf(CaretPosition(rebasedOffset)))
      }
      // The history place is added after the navigation command, and only when a rebased offset
      // exists.
      mutate.addHistoryPlace()
    }
  }
}
