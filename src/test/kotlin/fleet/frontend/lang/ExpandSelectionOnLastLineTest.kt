package fleet.frontend.lang

import andel.editor.CaretPosition
import andel.editor.SimpleDocumentState
import andel.editor.SimpleMultiCaretState
import andel.editor.SimpleMutableEditor
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import kotlin.test.Test
import kotlin.test.assertEquals

class ExpandSelectionOnLastLineTest {
  // Expand Selection did nothing with the caret in the last block of lines of a file (no blank line below it, as in a
  // file that ends without a line break): the adjacent lines block walked down with TextLine.next(), which threw at the
  // last line where the first commit's callers expect null.
  @Test
  fun `expand selection on the last line selects the word, then the block`() {
    val db = Database()
    val document = SimpleDocumentState(Text.fromString("alpha beta\ngamma delta"))
    val editor = SimpleMutableEditor(document, SimpleMultiCaretState(CaretPosition(13L)))
    val selections = List(2) {
      db.read { editor.expandSelection(false) }
      editor.multiCaret.carets.single().selection.let { document.text.toString().substring(it.start.toInt(), it.end.toInt()) }
    }
    assertEquals(listOf("gamma", "alpha beta\ngamma delta"), selections)
  }
}
