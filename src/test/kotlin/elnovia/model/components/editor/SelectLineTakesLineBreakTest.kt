package elnovia.model.components.editor

import andel.editor.CaretPosition
import andel.editor.SimpleDocumentState
import andel.editor.SimpleMultiCaretState
import andel.editor.SimpleMutableEditor
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import kotlin.test.Test
import kotlin.test.assertEquals

class SelectLineTakesLineBreakTest {
  // Select Line (the first commit's expandSelectionLine) selects its line with the line break, from the line's text taken
  // with its breaks: our TextLine ended such a line before its break.
  @Test
  fun `select line selects the caret's line with its line break`() {
    val db = Database()
    val document = SimpleDocumentState(Text.fromString("one\ntwo\nthree"))
    val editor = SimpleMutableEditor(document, SimpleMultiCaretState(CaretPosition(5L)))
    db.read { editor.navigateAllCarets(expandSelectionLine, true) }
    val selection = editor.multiCaret.carets.single().selection
    assertEquals("two\n", document.text.toString().substring(selection.start.toInt(), selection.end.toInt()))
  }
}
