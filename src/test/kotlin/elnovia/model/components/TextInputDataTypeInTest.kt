package elnovia.model.components

import elnovia.ui.components.createTextInputData
import kotlin.test.Test
import kotlin.test.assertEquals

class TextInputDataTypeInTest {
  @Test
  fun typeInReplacesTheSelectionAndPutsTheCaretAfterTheText() {
    val data = createTextInputData("hello world").withValue("hello world", anchor = 6L, caretOffset = 11L)
    val typed = data.typeIn("there")
    assertEquals("hello there", typed.content)
    assertEquals(11L, typed.caretOffset)
    assertEquals(typed.selectionStart, typed.selectionEnd)
  }

  @Test
  fun clearLeavesNoTextAndTheCaretAtTheStart() {
    val cleared = createTextInputData("query", selectAll = true).clear()
    assertEquals("", cleared.content)
    assertEquals(0L, cleared.caretOffset)
  }
}
