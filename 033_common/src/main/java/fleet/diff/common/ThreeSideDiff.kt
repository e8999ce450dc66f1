package fleet.diff.common

import andel.text.Text
import andel.text.TextRange
import andel.text.textLines
import com.intellij.diff.comparison.ByLineRt
import com.intellij.diff.comparison.CancellationChecker
import com.intellij.diff.comparison.ComparisonPolicy

/** A side of a three-way comparison: ours (left), the common base, theirs (right). */
enum class ThreeSideDiffSide { LEFT, BASE, RIGHT }

/** One changed block of a three-way comparison, as line ranges [start, end) of each side. */
data class ThreeSideDiffFragment(
  val leftStart: Int, val leftEnd: Int,
  val baseStart: Int, val baseEnd: Int,
  val rightStart: Int, val rightEnd: Int,
) {
  fun startLine(side: ThreeSideDiffSide): Int = when (side) {
    ThreeSideDiffSide.LEFT -> leftStart
    ThreeSideDiffSide.BASE -> baseStart
    ThreeSideDiffSide.RIGHT -> rightStart
  }

  fun endLine(side: ThreeSideDiffSide): Int = when (side) {
    ThreeSideDiffSide.LEFT -> leftEnd
    ThreeSideDiffSide.BASE -> baseEnd
    ThreeSideDiffSide.RIGHT -> rightEnd
  }

  fun linesCount(side: ThreeSideDiffSide): Int = endLine(side) - startLine(side)

  /** Char offsets of the fragment's lines on [side] in [text], separators included; [linesOffset] shifts the lines. */
  fun editRange(side: ThreeSideDiffSide, text: Text, linesOffset: Int = 0): TextRange =
    offsetRange(startLine(side) + linesOffset, endLine(side) + linesOffset, text)
}

/** The changed blocks of a three-way comparison, in line order. */
data class ThreeSideDiff(val fragments: List<ThreeSideDiffFragment>) {
  val size: Int get() = fragments.size

  fun isEmpty(): Boolean = fragments.isEmpty()
}

/** Line comparison of [left] and [right], each against [base]. */
fun buildThreeSideDiff(left: Text, base: Text, right: Text): ThreeSideDiff {
  fun lines(text: Text): List<String> = text.view().textLines().map { it.toString() }
  val changes = ByLineRt.compare(lines(left), lines(base), lines(right), ComparisonPolicy.DEFAULT, CancellationChecker.EMPTY)
  return ThreeSideDiff(changes.map { ThreeSideDiffFragment(it.start1, it.end1, it.start2, it.end2, it.start3, it.end3) })
}

/** A reader of the fragments of [diff] on [side], whose text is [text]. */
fun threeSideDiffReader(diff: ThreeSideDiff, text: Text, side: ThreeSideDiffSide): DiffFragmentReader {
  val fragments = diff.fragments.map { fragment ->
    val range = fragment.editRange(side, text)
    val others = ThreeSideDiffSide.entries.filter { it != side }.map { fragment.linesCount(it) }
    val type = when {
      fragment.linesCount(side) == 0 -> DiffFragmentType.DELETED
      others.all { it == 0 } -> DiffFragmentType.ADDED
      else -> DiffFragmentType.MODIFIED
    }
    SideBySideDiffFragment(range, range, type, emptyList())
  }
  return DiffFragmentReader(fragments, text, left = true)
}
