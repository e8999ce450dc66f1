package fleet.frontend.editor

import elnovia.model.components.TextInputData
import elnovia.model.components.TextInputEditor
import kotlin.test.Test
import kotlin.test.assertEquals

class TextInputDataEditsTest {
  @Test
  fun `selectAll selects the whole text and keeps it`() {
    val data = TextInputData(editor = TextInputEditor.of("needle")).selectAll()
    assertEquals("needle", data.content)
    assertEquals(0L, data.selectionStart)
    assertEquals(6L, data.selectionEnd)
  }

  @Test
  fun `clearAndTypeIn replaces the text and leaves the caret after it`() {
    val data = TextInputData(editor = TextInputEditor.of("old query")).selectAll().clearAndTypeIn("new")
    assertEquals("new", data.content)
    assertEquals(3L, data.caretOffset)
    assertEquals(data.selectionStart, data.selectionEnd)
  }
}
