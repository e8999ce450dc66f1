package fleet.diff.common

import andel.text.TextRange
import com.intellij.diff.comparison.ByWordRt
import com.intellij.diff.comparison.CancellationChecker
import com.intellij.diff.comparison.ComparisonPolicy

/** Fragments a file diff is built from, and the word diff of two lines. */
object FileDiffBuilder {
  /** Lines [start] until start + [length]. */
  class LineRange(val start: Int, val length: Int) : Iterable<Int> {
    override fun iterator(): Iterator<Int> = (start until start + length).iterator()
  }

  /** A changed block: its old lines and its new lines. */
  data class LineDiffFragment(val oldLines: LineRange, val newLines: LineRange)

  /** A changed piece of a line or block: its range on the old side and on the new side. */
  data class InlineDiffFragment(val oldRange: TextRange, val newRange: TextRange)

  /** Changed pieces of [a] against [b], as ranges relative to each line's start. */
  fun buildWordDiff(a: FileText.Line, b: FileText.Line, ignoreWhitespace: Boolean): List<InlineDiffFragment> {
    val policy = if (ignoreWhitespace) ComparisonPolicy.IGNORE_WHITESPACES else ComparisonPolicy.DEFAULT
    return ByWordRt.compare(a.lineText, b.lineText, policy, CancellationChecker.EMPTY).map { f ->
      InlineDiffFragment(TextRange(f.startOffset1, f.endOffset1), TextRange(f.startOffset2, f.endOffset2))
    }
  }
}
