package andel

import andel.editor.SimpleDocumentState
import andel.operation.Operation
import andel.text.Text
import andel.undo.DocumentUndoStack
import andel.undo.TypeUndoGroupKey
import kotlin.test.Test
import kotlin.test.assertEquals

class UndoTest {
  @Test
  fun `undo then redo gives the same text`() {
    val document = SimpleDocumentState(Text.fromString("fun main"))
    val undo = DocumentUndoStack(document)
    undo.command { document.edit(Operation.insertAt(8L, "()", document.text.charCount)) }
    undo.command(TypeUndoGroupKey) { document.edit(Operation.insertAt(10L, " {", document.text.charCount)) }
    undo.command(TypeUndoGroupKey) { document.edit(Operation.insertAt(12L, "}", document.text.charCount)) }
    val edited = document.text
    assertEquals("fun main() {}", edited.toString())

    undo.undo()
    assertEquals("fun main()", document.text.toString())
    undo.undo()
    assertEquals("fun main", document.text.toString())
    undo.redo()
    undo.redo()
    assertEquals(edited, document.text)
  }

  @Test
  fun `undo reverts a group after later edits elsewhere`() {
    val document = SimpleDocumentState(Text.fromString("a b"))
    val undo = DocumentUndoStack(document)
    undo.command { document.edit(Operation.insertAt(1L, "1", document.text.charCount)) }
    document.edit(Operation.insertAt(0L, ">", document.text.charCount))
    undo.undo()
    assertEquals(">a b", document.text.toString())
  }
}
