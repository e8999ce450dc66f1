package fleet.frontend.editor

import andel.intervals.Intervals
import com.jetbrains.rhizomedb.requireChangeScope
import elnovia.model.components.editor.MarkupData

/**
 * The intervals of the session's search matches; setting them needs a change scope.
 */
var TextSearchSessionEntity.intervals: Intervals<Long, out MarkupData>?
  get() = searchIntervals
  set(value) {
    requireChangeScope { setSearchIntervals(value) }
  }
