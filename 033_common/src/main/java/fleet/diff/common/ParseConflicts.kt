package fleet.diff.common

import andel.text.Text
import andel.text.TextRange

/**
 * The conflict blocks left by git in [text]: "ours" runs from the `<<<<<<<` line to the `=======`
 * line, "theirs" from the `=======` line through the `>>>>>>>` line (its separator included). A block
 * without its closing marker is not a conflict.
 */
fun parseConflicts(text: Text): List<MergeConflict> {
  val s = text.toString()
  val result = ArrayList<MergeConflict>()
  var start = -1
  var middle = -1
  var offset = 0
  while (offset < s.length) {
    val newline = s.indexOf('\n', offset)
    val end = if (newline < 0) s.length else newline + 1
    when {
      s.startsWith("<<<<<<<", offset) -> { start = offset; middle = -1 }
      s.startsWith("=======", offset) && start >= 0 -> middle = offset
      s.startsWith(">>>>>>>", offset) && start >= 0 && middle >= 0 -> {
        result.add(MergeConflict(TextRange(start.toLong(), middle.toLong()), TextRange(middle.toLong(), end.toLong())))
        start = -1
        middle = -1
      }
    }
    offset = end
  }
  return result
}
