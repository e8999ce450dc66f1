package fleet.diff.common

import com.intellij.diff.comparison.ByLineRt
import com.intellij.diff.comparison.CancellationChecker
import com.intellij.diff.comparison.ComparisonPolicy

/**
 * Merges [left] and [right], both edited from [base], line by line: a block changed on one side
 * only takes that side, a block changed alike on both takes either; null when both sides changed
 * a block differently.
 */
fun tryResolveConflict(left: CharSequence, base: CharSequence, right: CharSequence): CharSequence? {
  val l = left.toString()
  val b = base.toString()
  val r = right.toString()
  if (l == r || r == b) return l
  if (l == b) return r
  val leftLines = l.split('\n')
  val baseLines = b.split('\n')
  val rightLines = r.split('\n')
  val blocks = ByLineRt.compare(leftLines, baseLines, rightLines, ComparisonPolicy.DEFAULT, CancellationChecker.EMPTY)
  val result = ArrayList<String>()
  var baseLine = 0
  for (block in blocks) {
    result.addAll(baseLines.subList(baseLine, block.start2))
    val ours = leftLines.subList(block.start1, block.end1)
    val theirs = rightLines.subList(block.start3, block.end3)
    val common = baseLines.subList(block.start2, block.end2)
    result.addAll(
      when {
        ours == theirs || theirs == common -> ours
        ours == common -> theirs
        else -> return null
      }
    )
    baseLine = block.end2
  }
  result.addAll(baseLines.subList(baseLine, baseLines.size))
  return result.joinToString("\n")
}
