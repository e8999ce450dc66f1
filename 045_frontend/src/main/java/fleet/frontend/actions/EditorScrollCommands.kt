package fleet.frontend.actions

import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import andel.editor.MutableEditor

/**
 * Runs [f], then asks the view to show the primary caret, placed horizontally as [xKind] and
 * vertically as [yKind].
 */
internal fun MutableEditor.withScrollCommand(xKind: EditorScrollKind, yKind: EditorScrollKind, f: MutableEditor.() -> Unit) {
  f()
  val offset = multiCaret.primaryCaret.offset
  scrollTo(EditorScrollCommand(from = offset, to = offset, fromKind = xKind, toKind = yKind, force = false,
                               timestamp = System.nanoTime()))
}
