package fleet.git.frontend

import kotlin.ranges.LongRange

/** Returns the line ranges lying between the given modified ranges, up to [lastLineNo]. */
private fun List<LongRange>.unmodifiedLines(lastLineNo: Long): List<LongRange> {
  val list = mutableListOf<LongRange>()
  var start = 0L
  for (range in this) {
    // Ranges must be sorted and non-overlapping; for [2..3, 6..6] and lastLineNo 8 this gives
    // 0..1, 4..5, 7..8.
    if (start < range.first) {
      list += (start..range.first - 1)
    }
    start = range.last + 1
  }
  // After the last modified range, the tail up to lastLineNo is unmodified; an empty list yields
  // the whole 0..lastLineNo.
  if (start <= lastLineNo) {
    list += (start..lastLineNo)
  }
  return list
}
