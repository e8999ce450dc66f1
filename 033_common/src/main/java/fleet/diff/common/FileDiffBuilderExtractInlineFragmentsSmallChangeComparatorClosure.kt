/*
 * Treats two lines as matching when their word diff is small: at most ten fragments, and a changed
 * length within two thirds of the longer line.
 */
package fleet.diff.common

import kotlin.math.max

public class FileDiffBuilderExtractInlineFragmentsSmallChangeComparatorClosure(private val ignoreWhitespace: Boolean) : LowLevelDiff.Comparator<FileText.Line> {
  override fun compare(a: FileText.Line, b: FileText.Line): Boolean {
    val fragments = FileDiffBuilder.buildWordDiff(a, b, ignoreWhitespace)
    val modifiedLength = fragments.sumOf { max(it.oldRange.length.toInt(), it.newRange.length.toInt()) }
    // Example: lines of 30 and 24 characters allow up to 2 * 30 / 3 = 20 changed characters.
    return fragments.size <= 10 && modifiedLength <= 2 * max(a.range.length, b.range.length) / 3
  }

  override fun hash(a: FileText.Line): Int {
    // A constant hash means lines are matched by compare alone.
    return 0 // noop
  }
}
