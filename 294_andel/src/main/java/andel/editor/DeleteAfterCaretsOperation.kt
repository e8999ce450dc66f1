package andel.editor

import andel.operation.Operation
import andel.operation.composeAll
import andel.text.TextRange
import andel.text.substring

/** One operation deleting after each caret named in [counts] as many chars as given for it (or its selection). */
fun MutableEditor.deleteAfterCaretOperation(counts: Map<CaretId, Long>): Operation {
  val text = document.text
  val ranges = multiCaret.carets.mapNotNull { caret ->
    val count = counts[caret.caretId] ?: return@mapNotNull null
    caret.selectionOrNull() ?: TextRange(caret.offset, (caret.offset + count).coerceAtMost(text.charCount))
  }.filter { it.start < it.end }.sortedByDescending { it.start }
  var length = text.charCount
  val ops = ArrayList<Operation>()
  for (r in ranges) {
    ops.add(Operation.deleteAt(r.start, text.substring(r), length))
    length -= r.end - r.start
  }
  return ops.composeAll()
}
