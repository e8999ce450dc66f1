package andel

import andel.editor.mutate
import andel.editor.insert
import andel.editor.simpleEditor
import andel.lines.FixedWidthSoftWrapBuilder
import andel.text.TextRange
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class SimpleEditorStateTest {
  @Test
  fun mutateKeepsTheLayoutInStepWithTheText() {
    val state = simpleEditor("one\ntwo")
    val next = state.mutate { insert(3L, "\nmiddle") }
    assertEquals("one\nmiddle\ntwo", next.document.text.toString())
    assertEquals(3L, next.editorLayout.linesCache.linesCount())
    assertEquals(2L, state.editorLayout.linesCache.linesCount())
    assertTrue(next.userActionTimestamp > state.userActionTimestamp)
  }

  @Test
  fun theRangeAnInputMethodComposesLastsUntilTheNextChangeClearsIt() {
    val composing = simpleEditor("abc").mutate { composableTextRange = TextRange(1L, 2L) }
    var seen: TextRange? = null
    val committed = composing.mutate {
      seen = composableTextRange
      composableTextRange = null
    }
    assertEquals(TextRange(1L, 2L), seen)
    assertNull(committed.composableTextRange)
  }

  @Test
  fun wrappingChangesOnlyWithTheWidthOrCharWidth() {
    val builder = FixedWidthSoftWrapBuilder(width = 80f, charWidth = 8f)
    assertFalse(builder.wrappingChanged(80f, 8f))
    assertTrue(builder.wrappingChanged(160f, 8f))
  }
}
