package andel.operation

import andel.text.TextRange

/**
 * The parts of [edit] that fall inside each of [ranges] (offsets of the text before the edit), each as an
 * operation over the text of its range alone. An insert belongs to the range it starts in, ends included.
 */
fun splitEditsByRanges(edit: Operation, ranges: List<TextRange>): List<Operation> = ranges.map { range ->
  val ops = ArrayList<Op>()
  fun retain(n: Long) { if (n > 0) ops.add(Op.Retain(n)) }
  var pos = 0L
  for (op in edit.ops) {
    when (op) {
      is Op.Retain -> {
        retain(minOf(pos + op.len, range.end) - maxOf(pos, range.start))
        pos += op.len
      }
      is Op.Replace -> {
        val dl = op.delete.length.toLong()
        val from = maxOf(pos, range.start)
        val to = minOf(pos + dl, range.end)
        val startsInside = pos >= range.start && pos <= range.end
        if (from <= to && (startsInside || from < to)) {
          val delete = op.delete.substring((from - pos).toInt(), (to - pos).toInt())
          val insert = if (startsInside) op.insert else ""
          if (delete.isNotEmpty() || insert.isNotEmpty()) ops.add(Op.Replace(delete, insert))
        }
        pos += dl
      }
    }
  }
  Operation(ops)
}
