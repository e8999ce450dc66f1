package andel.lines

import andel.intervals.IntervalsQuery
import andel.operation.Operation
import andel.text.Text

/**
 * The cache after [operation] turned [before] into [after], with the markup given; the lines are
 * laid out again from [after].
 */
@Suppress("UNUSED_PARAMETER")
fun LinesCache.edit(
  before: Text,
  after: Text,
  operation: Operation,
  inlays: IntervalsQuery<Long, Inlay> = this.inlays,
  interlines: IntervalsQuery<Long, Interline> = this.interlines,
  folds: IntervalsQuery<Long, Fold> = this.folds,
): LinesCache = edit(after, inlays, interlines, folds)
