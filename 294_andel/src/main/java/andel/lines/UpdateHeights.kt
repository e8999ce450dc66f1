package andel.lines

import andel.intervals.IntervalsQuery

/** [linesCache] after the heights of [interlines] or of [folds] changed at [invalidatedHeightOffsets]. */
fun updateHeights(
  linesCache: LinesCache,
  interlines: IntervalsQuery<Long, Interline>,
  folds: IntervalsQuery<Long, Fold>,
  invalidatedHeightOffsets: Collection<Long>,
): LinesCache = linesCache.updateHeights(interlines, folds, invalidatedHeightOffsets)
