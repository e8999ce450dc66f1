package fleet.diff.common

import andel.operation.Op
import andel.operation.Operation
import andel.text.Text
import andel.text.substring

/** The edit turning [leftText] into [rightText]: each fragment's left lines replaced by its right lines. */
fun SideBySideDiff.toOperation(leftText: Text, rightText: Text): Operation {
  val ops = ArrayList<Op>()
  var position = 0L
  for (fragment in fragments) {
    if (fragment.leftRange.start > position) ops.add(Op.Retain(fragment.leftRange.start - position))
    val delete = leftText.substring(fragment.leftRange)
    val insert = rightText.substring(fragment.rightRange)
    if (delete.isNotEmpty() || insert.isNotEmpty()) ops.add(Op.Replace(delete, insert))
    position = maxOf(position, fragment.leftRange.end)
  }
  if (leftText.charCount > position) ops.add(Op.Retain(leftText.charCount - position))
  return Operation(ops)
}
