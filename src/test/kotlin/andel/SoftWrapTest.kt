package andel

import andel.lines.FixedWidthSoftWrapBuilder
import andel.lines.LinesCache
import andel.text.Text
import kotlin.test.Test
import kotlin.test.assertEquals

class SoftWrapTest {
  @Test
  fun `a long line breaks after its last space that fits the width`() {
    val text = Text.fromString("one two three four\nfive")
    val cache = LinesCache.fromText(text, softWrapBuilder = FixedWidthSoftWrapBuilder(width = 9f, charWidth = 1f))
    val lines = cache.lines(0L).map { text.toString().substring(it.from.toInt(), it.to.toInt()) }.toList()
    assertEquals(listOf("one two ", "three ", "four", "five"), lines)
    assertEquals(1L, cache.line(10L).lineIdx)
    assertEquals(3L, cache.line(20L).lineIdx)
  }
}
