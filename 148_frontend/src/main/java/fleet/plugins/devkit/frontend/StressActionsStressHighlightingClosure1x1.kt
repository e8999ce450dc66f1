/*
 * Adds a one-character highlight [i, i+1), coloured with the scheme's deleted-diff colour, to a
 * StressHighlighting markup entity inside a database change. If the entity has no intervals yet,
 * it creates a single-interval set. Otherwise it appends to the existing set and writes the
 * combined set back.
 */
package fleet.plugins.devkit.frontend

import andel.intervals.Interval
import andel.intervals.Intervals
import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.document.DocumentMarkupEntity
import fleet.util.nextLongValue
import elnovia.model.editorScheme

internal class StressActionsStressHighlightingClosure1x1(
  private val stressHighlighting: StressHighlighting,
  private val i: Long,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    val markup = stressHighlighting.intervals
    // Each call draws a fresh id from nextLongValue, so intervals added at the same offset never
    // share an id.
    when (markup) {
      null -> changeScope.set(stressHighlighting, DocumentMarkupEntity.intervalsAttr, Intervals.fromSingle(
        start = i,
        end = i + 1,
        id = nextLongValue(),
        value = editorScheme.diffDeleted
      ))
      else -> changeScope.set(stressHighlighting, DocumentMarkupEntity.intervalsAttr, markup.addIntervals(listOf(
        Interval(
        id = nextLongValue(),
        start = i,
        end = i + 1,
        isSticky = true,
        isLeaning = true,
        value = editorScheme.diffDeleted
      ))))
    }
  }
}
