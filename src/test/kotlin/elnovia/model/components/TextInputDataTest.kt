package elnovia.model.components

import andel.editor.insertAtAllCarets
import andel.editor.setCaretAtOffset
import elnovia.ui.components.TextInputMode
import elnovia.ui.components.createTextInputData
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertSame
import kotlin.test.assertTrue

class TextInputDataTest {
  @Test
  fun typedTextIsReadBackWithTheCaretAfterIt() {
    val data = createTextInputData("ab")
    val typed = data.copy(editor = data.editor.mutate { insertAtAllCarets("cd") })
    assertEquals("abcd", typed.content)
    assertEquals(4L, typed.caretOffset)
  }

  @Test
  fun typingReplacesTheSelectionMadeBySelectAll() {
    val data = createTextInputData("old name", selectAll = true)
    assertEquals(0L, data.selectionStart)
    assertEquals(8L, data.selectionEnd)
    val typed = data.copy(editor = data.editor.mutate { insertAtAllCarets("new") })
    assertEquals("new", typed.content)
    assertEquals(typed.selectionStart, typed.selectionEnd)
  }

  @Test
  fun caretMovedByTheViewKeepsTheAnchorOfTheSelection() {
    val data = createTextInputData("hello world")
    val selected = data.withValue("hello world", anchor = 6L, caretOffset = 11L)
    assertEquals(11L, selected.caretOffset)
    assertEquals(6L, selected.selectionStart)
    assertEquals(11L, selected.selectionEnd)
    val backwards = selected.withValue("hello world", anchor = 6L, caretOffset = 0L)
    assertEquals(0L, backwards.caretOffset)
    assertEquals(0L, backwards.selectionStart)
    assertEquals(6L, backwards.selectionEnd)
    assertSame(backwards, backwards.withValue("hello world", 6L, 0L))
  }

  @Test
  fun mutatingKeepsModeAndWritability() {
    val data = createTextInputData("x", mode = TextInputMode.MultiLine(minLines = 1))
    val locked = data.copy(editor = data.editor.copy(writable = false).mutate { setCaretAtOffset(0) })
    assertEquals(0L, locked.caretOffset)
    assertTrue(!locked.editor.writable)
    assertEquals(TextInputMode.MultiLine(minLines = 1), locked.mode)
  }
}
