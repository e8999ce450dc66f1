package andel.editor

import andel.text.Text
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class MultiCaretMetaTest {
  @Test
  fun `carets that only give their primary caret know its id and carry no meta`() {
    val caret = Caret(CaretPosition(2L))
    val multiCaret = object : MultiCaret {
      override val multiCaretData: MultiCaretData = MultiCaretData(listOf(caret))
      override val primaryCaret: Caret = caret
    }
    assertEquals(caret.caretId, multiCaret.primaryCaretId)
    assertTrue(multiCaret.meta.isEmpty())
  }

  @Test
  fun `a scroll asked of an editor working on one caret reaches the editor under it`() {
    val editor = SimpleMutableEditor(SimpleDocumentState(Text.fromString("one two")))
    val command = EditorScrollCommand(4L, 7L, EditorScrollKind.Center, EditorScrollKind.Center, force = false)
    CaretEditor(editor, editor.multiCaret.primaryCaret.caretId).scrollTo(command)
    assertEquals(command, editor.scrollCommand)
  }
}
