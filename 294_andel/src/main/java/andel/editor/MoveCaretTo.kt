package andel.editor

/** Leaves a single caret, with no selection, at [offset]: where a navigation puts the caret. */
fun MutableEditor.moveCaretTo(offset: Long) {
  setCarets(listOf(CaretPosition(offset)))
}
