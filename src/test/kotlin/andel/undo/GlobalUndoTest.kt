package andel.undo

import andel.editor.SimpleDocumentState
import andel.operation.Operation
import andel.text.Text
import kotlin.test.Test
import kotlin.test.assertEquals

class GlobalUndoTest {
  private fun SimpleDocumentState.insert(offset: Long, s: String) = edit(Operation.insertAt(offset, s, text.charCount))

  @Test
  fun `reverting the entries of a group gives back the text before it and keeps the edits in between`() {
    val document = SimpleDocumentState(Text.fromString("a b"))
    document.insert(1, "1")   // entry 0: group
    document.insert(0, ">")   // entry 1: another author's edit
    document.insert(5, "2")   // entry 2: group
    assertEquals(">a1 b2", document.text.toString())
    document.edit(composeSpreadInverted(document.edits, 0, 3, listOf(0L, 2L)))
    assertEquals(">a b", document.text.toString())
  }

  @Test
  fun `the undo stack skips undo groups and what they undid, the redo stack holds the undo groups`() {
    val log = UndoLogData.EMPTY
      .let { UndoLogData.UndoLogChange(0, DocumentUndoGroup(0, 1), false).apply(it) }
      .let { UndoLogData.UndoLogChange(1, DocumentUndoGroup(1, 2), false).apply(it) }
    val second = UndoGroupReference(SameUndoLogDataReference, 1)
    val undone = UndoLogData.UndoLogChange(2, DocumentUndoGroup(2, 3, UndoUndoGroupKey(listOf(second))), false).apply(log)
    assertEquals(listOf(0L), undone.asUndoStack(false).map { it.index.undoGroupPosition }.toList())
    assertEquals(listOf(2L), undone.asUndoStack(true).map { it.index.undoGroupPosition }.toList())
    assertEquals(listOf(second), undoInfo(SimpleDocumentState(), log)!!.groupsToUndo)
  }
}
