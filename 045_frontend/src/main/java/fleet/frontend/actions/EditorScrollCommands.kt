package fleet.frontend.actions

import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import andel.editor.MutableEditor
import fleet.util.nextLongValue

/**
 * Runs [f], then asks the view to show the primary caret, placed horizontally as [xKind] and
 * vertically as [yKind]. Its timestamp is of the one count that the other scroll requests of the program take theirs
 * from (a terminal's, as it follows its output), so that a view tells the newer of them.
 */
internal fun MutableEditor.withScrollCommand(xKind: EditorScrollKind, yKind: EditorScrollKind, f: MutableEditor.() -> Unit) {
  val caret = multiCaret.primaryCaret.position
  val text = document.text
  f()
  // an action that moved no caret and changed no text (a Copy) asks for no scroll: a terminal holds its view where an
  // action scrolled it, and follows its output no more until a key is pressed
  if (multiCaret.primaryCaret.position == caret && document.text === text) return
  val offset = multiCaret.primaryCaret.offset
  scrollTo(EditorScrollCommand(from = offset, to = offset, fromKind = xKind, toKind = yKind, force = false,
                               timestamp = nextLongValue()))
}
