/*
 * Ends a drag by first marking a history place and then removing every anchor created when the
 * drag started: the origin, the last target, and each caret's offset and selection bounds.
 */
package elnovia.ui.components.editor

import andel.editor.MutableEditor
import andel.editor.addHistoryPlace

internal class EditorViewEditorPointerInputModifierClosure13x1(private val dragState: EditorDragState) : (MutableEditor) -> Unit {
  override fun invoke(mutate: MutableEditor) {
    mutate.addHistoryPlace()
    // Either anchor may be null, and a null anchor is skipped.
    dragState.originAnchor?.also { mutate.document.removeAnchor(it) }
    dragState.lastTargetAnchor?.also { mutate.document.removeAnchor(it) }
    dragState.originalCaretAnchors.forEach {
      mutate.document.removeAnchor(it.offset)
      mutate.document.removeAnchor(it.selectionStart)
      mutate.document.removeAnchor(it.selectionEnd)
    }
  }
}
