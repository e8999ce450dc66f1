package fleet.diff.common

import andel.operation.Op
import andel.operation.Operation
import andel.text.Text
import andel.text.substring

/** The edit turning [leftText] into [rightText]: each fragment's left lines replaced by its right lines. */
fun SideBySideDiff.toOperation(leftText: Text, rightText: Text): Operation {
  val ops = ArrayList<Op>()
  var position = 0L
  var rightPosition = 0L
  for (fragment in fragments) {
    // the unchanged lines before the fragment are as long on both sides, but before lines added or deleted after the
    // last line of one side (which has no separator) the other side's separator goes with those lines
    val unchanged = minOf(fragment.leftRange.start - position, fragment.rightRange.start - rightPosition)
    if (unchanged > 0) ops.add(Op.Retain(unchanged))
    val delete = leftText.substring(position + unchanged, fragment.leftRange.end)
    val insert = rightText.substring(rightPosition + unchanged, fragment.rightRange.end)
    if (delete.isNotEmpty() || insert.isNotEmpty()) ops.add(Op.Replace(delete, insert))
    position = maxOf(position, fragment.leftRange.end)
    rightPosition = fragment.rightRange.end
  }
  if (leftText.charCount > position) ops.add(Op.Retain(leftText.charCount - position))
  return Operation(ops)
}
