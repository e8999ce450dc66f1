// Stand-in for the platform's line and word comparison.
package com.intellij.diff.comparison

import com.intellij.diff.fragments.DiffFragment
import com.intellij.diff.fragments.DiffFragmentImpl
import com.intellij.diff.fragments.MergeLineFragment
import com.intellij.diff.util.Range
import com.intellij.util.diff.Diff

enum class ComparisonPolicy { DEFAULT, TRIM_WHITESPACES, IGNORE_WHITESPACES }

/** Asked now and then whether to stop; throws to stop. */
fun interface CancellationChecker {
  fun checkCanceled()

  companion object {
    @JvmField val EMPTY: CancellationChecker = CancellationChecker { }
  }
}

/** The changed ranges of a comparison. */
class FairDiffIterable(private val changes: List<Range>) {
  fun iterateChanges(): List<Range> = changes
}

private fun key(line: String, policy: ComparisonPolicy): String = when (policy) {
  ComparisonPolicy.DEFAULT -> line
  ComparisonPolicy.TRIM_WHITESPACES -> line.trim()
  ComparisonPolicy.IGNORE_WHITESPACES -> line.filterNot { it.isWhitespace() }
}

object ByLineRt {
  @JvmStatic
  fun compare(lines1: List<String>, lines2: List<String>, policy: ComparisonPolicy, indicator: CancellationChecker): FairDiffIterable {
    indicator.checkCanceled()
    return FairDiffIterable(Diff.buildChanges(lines1.map { key(it, policy) }, lines2.map { key(it, policy) }))
  }

  /** Three-way: changes of the first and of the third text, both against the second, joined where they touch in it. */
  @JvmStatic
  fun compare(lines1: List<String>, lines2: List<String>, lines3: List<String>, policy: ComparisonPolicy, indicator: CancellationChecker): List<MergeLineFragment> {
    val left = compare(lines2, lines1, policy, indicator).iterateChanges()
    val right = compare(lines2, lines3, policy, indicator).iterateChanges()
    // both lists hold ranges of the second text as side 1
    val all = (left.map { it to true } + right.map { it to false }).sortedBy { it.first.start1 }
    val result = ArrayList<MergeLineFragment>()
    var i = 0
    while (i < all.size) {
      var start = all[i].first.start1
      var end = all[i].first.end1
      var j = i + 1
      while (j < all.size && all[j].first.start1 <= end) {
        end = maxOf(end, all[j].first.end1)
        j++
      }
      start = minOf(start, all.subList(i, j).minOf { it.first.start1 })
      result += MergeLineFragment(map(left, start, true), map(left, end, false), start, end, map(right, start, true), map(right, end, false))
      i = j
    }
    return result
  }

  /** Where line [line] of the common side falls on the other side of [changes]. */
  private fun map(changes: List<Range>, line: Int, start: Boolean): Int {
    var shift = 0
    for (r in changes) {
      if (line < r.start1 || (line == r.start1 && start)) break
      if (line <= r.end1) return if (start) r.start2 else r.end2
      shift = r.end2 - r.end1
    }
    return line + shift
  }
}

object ByWordRt {
  private val token = Regex("""[\p{L}\p{N}_]+|\s+|.""")

  /** Changed character ranges of [text1] and [text2], compared word by word. */
  @JvmStatic
  fun compare(text1: CharSequence, text2: CharSequence, policy: ComparisonPolicy, indicator: CancellationChecker): List<DiffFragment> {
    indicator.checkCanceled()
    val t1 = token.findAll(text1).toList()
    val t2 = token.findAll(text2).toList()
    fun wordKey(s: String) = if (policy != ComparisonPolicy.DEFAULT && s.isBlank()) " " else s
    return Diff.buildChanges(t1.map { wordKey(it.value) }, t2.map { wordKey(it.value) }).map { r ->
      val s1 = if (r.start1 < t1.size) t1[r.start1].range.first else text1.length
      val e1 = if (r.end1 > r.start1) t1[r.end1 - 1].range.last + 1 else s1
      val s2 = if (r.start2 < t2.size) t2[r.start2].range.first else text2.length
      val e2 = if (r.end2 > r.start2) t2[r.end2 - 1].range.last + 1 else s2
      DiffFragmentImpl(s1, e1, s2, e2)
    }.filter { p -> policy != ComparisonPolicy.IGNORE_WHITESPACES || text1.subSequence(p.startOffset1, p.endOffset1).isNotBlank() || text2.subSequence(p.startOffset2, p.endOffset2).isNotBlank() }
  }
}
