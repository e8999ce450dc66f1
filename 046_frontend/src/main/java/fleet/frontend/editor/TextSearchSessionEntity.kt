/*
 * Declares a text search session's mutable state beyond BaseTextSearch: total count, mode, find
 * and replace inputs, range threshold, intervals and status.
 */
package fleet.frontend.editor

import andel.intervals.Intervals
import elnovia.model.components.TextInputData
import elnovia.model.components.editor.MarkupData

interface TextSearchSessionEntity : BaseTextSearch {
  var totalCount: Long
  var mode: SearchMode
  var findInputData: TextInputData
  var replaceInputData: TextInputData
  var rangeThreshold: TextSearchRangeThreshold
  var intervals: Intervals<Long, out MarkupData>?
  var searchStatus: TextSearchStatus
}
