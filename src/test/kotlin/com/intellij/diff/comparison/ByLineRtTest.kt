package com.intellij.diff.comparison

import com.intellij.diff.util.Range
import com.intellij.util.diff.Diff
import kotlin.test.Test
import kotlin.test.assertEquals

class ByLineRtTest {
  @Test
  fun `changed line ranges`() {
    val changes = ByLineRt.compare(listOf("a", "b", "c", "d"), listOf("a", "x", "c", "d", "e"), ComparisonPolicy.DEFAULT, CancellationChecker.EMPTY)
    assertEquals(listOf(Range(1, 2, 1, 2), Range(4, 4, 4, 5)), changes.iterateChanges())
  }

  @Test
  fun `whitespace policy`() {
    val changes = ByLineRt.compare(listOf("a b"), listOf("ab"), ComparisonPolicy.IGNORE_WHITESPACES, CancellationChecker.EMPTY)
    assertEquals(emptyList(), changes.iterateChanges())
  }

  @Test
  fun `words and line translation`() {
    val f = ByWordRt.compare("val x = 1", "val y = 1", ComparisonPolicy.DEFAULT, CancellationChecker.EMPTY).single()
    assertEquals(listOf(4, 5, 4, 5), listOf(f.startOffset1, f.endOffset1, f.startOffset2, f.endOffset2))
    assertEquals(3, Diff.translateLine("a\nb\nc", "new\nnew\na\nb\nc", 1, false))
  }
}
