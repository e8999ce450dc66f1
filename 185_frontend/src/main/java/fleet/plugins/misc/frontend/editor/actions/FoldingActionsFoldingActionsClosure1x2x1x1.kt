/*
 * Holds a layout and a list of folds as a callback that removes those folds when invoked in a
 * change scope.
 */
package fleet.plugins.misc.frontend.editor.actions

import andel.intervals.Interval
import andel.lines.Fold
import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.editor.EditorLayoutEntity

// Unfolds the given folds of the layout.
internal class FoldingActionsFoldingActionsClosure1x2x1x1(
  private val layout: EditorLayoutEntity,
  private val folds: List<Interval<Long, Fold>>,
) : (PerformChangeScope) -> Unit {
  override fun invoke(scope: PerformChangeScope) {
    with(scope) {
      // The empty first list adds nothing, since toggleFolds takes adds before removes.
      layout.toggleFolds(emptyList(), folds)
    }
  }
}
