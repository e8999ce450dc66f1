package fleet.frontend.editor

import andel.intervals.Intervals
import andel.operation.Operation
import elnovia.model.components.editor.MarkupData

/**
 * The form taking the occurrence count as an Int, as a list size gives it.
 */
internal fun Intervals<Long, out MarkupData>.editSearchIntervals(edits: Operation, size: Int): Pair<Intervals<Long, out MarkupData>, Long> =
  editSearchIntervals(edits, size.toLong())
