package andel

import andel.editor.SimpleDocumentState
import andel.undo.DocumentUndoGroup
import andel.undo.TypeUndoGroupKey
import andel.undo.UndoLogData
import andel.undo.addGroupChange
import kotlin.test.Test
import kotlin.test.assertEquals

class UndoLogDataTest {
  @Test
  fun `an adjoining group of the same merge key merges into the last while the log is open`() {
    val document = SimpleDocumentState()
    val one = UndoLogData.EMPTY.addGroupChange(DocumentUndoGroup(0, 2, TypeUndoGroupKey), document).apply(UndoLogData.EMPTY)
    val two = one.addGroupChange(DocumentUndoGroup(2, 3, TypeUndoGroupKey), document).apply(one)
    assertEquals(1L, two.size())
    assertEquals((0L until 3L).toList(), (two.last()!!.group as DocumentUndoGroup).entryIndices)
    val closed = two.copy(openForMerge = false)
    assertEquals(2L, closed.addGroupChange(DocumentUndoGroup(3, 4, TypeUndoGroupKey), document).apply(closed).size())
  }
}
