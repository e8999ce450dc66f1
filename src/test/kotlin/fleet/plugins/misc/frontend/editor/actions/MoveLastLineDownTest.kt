package fleet.plugins.misc.frontend.editor.actions

import andel.editor.CaretPosition
import andel.editor.SimpleDocumentState
import andel.editor.SimpleMultiCaretState
import andel.editor.SimpleMutableEditor
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import kotlin.test.Test
import kotlin.test.assertEquals

class MoveLastLineDownTest {
  // Our lines end a text that ends with a line break with an empty line: Move Line Down on the last line with text swapped
  // it with that empty line, and the file lost its final line break.
  @Test
  fun `move line down on the last line with text leaves the text as it is`() {
    val document = SimpleDocumentState(Text.fromString("one\ntwo\n"))
    val editor = SimpleMutableEditor(document, SimpleMultiCaretState(CaretPosition(5L)))
    Database().read { editor.moveLinesDown() }
    assertEquals("one\ntwo\n", document.text.toString())
  }
}
