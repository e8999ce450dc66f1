package andel.editor

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Interline
import andel.lines.LineBasedHeight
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

  // A run tab's process header (the command above the output, an interline) went away after Rerun and came back only
  // with more output: the terminal sends its screen again unchanged, and the replace of the text by itself dropped it.
  @Test
  fun `an edit that leaves the text as it was keeps the interlines`() {
    val text = Text.fromString("ab")
    val header = object : Interline {
      override val binding = Interline.Binding.AboveLine
      override val height = LineBasedHeight.fromRatio(2f)
    }
    val component = SimpleEditorLayoutComponent(SimpleEditorLayout.fromText(text).copy(interlines = Intervals.fromIntervals(listOf(Interval(0L, 0L, 1L, false, false, header)))))
    component.edit(text, text, Operation(listOf(Op.Replace("ab", "ab"))))
    assertEquals(listOf<Interline>(header), component.state.interlines.asIterable().map { it.data })
  }
}
