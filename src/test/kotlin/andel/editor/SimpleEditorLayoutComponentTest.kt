package andel.editor

import andel.operation.Op
import andel.operation.Operation
import andel.text.Text
import kotlin.test.Test
import kotlin.test.assertEquals

class SimpleEditorLayoutComponentTest {
  @Test
  fun `the layout kept as a component follows the edits of the text`() {
    val before = Text.fromString("ab")
    val component = SimpleEditorLayoutComponent(SimpleEditorLayout.fromText(before))
    val after = Text.fromString("a\nb")
    component.edit(before, after, Operation(listOf(Op.Retain(1L), Op.Replace("", "\n"), Op.Retain(1L))))
    assertEquals(2, component.state.linesCache.lines(0L).count())
  }
}
