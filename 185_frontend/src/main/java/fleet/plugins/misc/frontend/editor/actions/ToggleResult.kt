package fleet.plugins.misc.frontend.editor.actions

import andel.editor.Caret
import andel.intervals.Interval
import andel.lines.Fold

/** What one folding toggle does: the folds to remove, the folds to add and the carets to move. */
data class ToggleResult(
  val remove: List<Interval<*, Fold>>,
  val add: List<Interval<*, Fold>>,
  val carets: List<Caret>,
)
