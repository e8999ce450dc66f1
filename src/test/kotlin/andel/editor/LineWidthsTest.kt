package andel.editor

import andel.intervals.Intervals
import andel.lines.Fold
import andel.lines.Inlay
import andel.lines.LinesCache
import andel.text.Text
import andel.text.TextRange
import kotlin.test.Test
import kotlin.test.assertEquals

class LineWidthsTest {
  private val text = Text.fromString("abcdef")
  private val cache = LinesCache.fromText(text)
  private val noInlays = Intervals.droppingCollapsed().empty<Long, Inlay>()
  private val noFolds = Intervals.droppingCollapsed().empty<Long, Fold>()

  @Test
  fun stopsAtTheLastOffsetThatFitsTheWidth() {
    assertEquals(OffsetWithWidth(3, 3f), cache.offsetOfWidth("abcdef", TextRange(0, 6), 3.5f, noInlays, noFolds))
  }

  @Test
  fun measuresTheWholeRangeWhenTheWidthIsUnbounded() {
    assertEquals(OffsetWithWidth(5, 3f), cache.offsetOfWidth("abcdef", TextRange(2, 5), Float.MAX_VALUE, noInlays, noFolds))
  }
}
