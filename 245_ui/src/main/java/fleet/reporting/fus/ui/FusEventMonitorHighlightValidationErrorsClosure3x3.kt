/*
 * Inside a rhizomedb change, turns error and warning ranges into intervals styled with the editor
 * scheme's error or warning attribute. It adds them to the markup through addAbsent, with errors
 * listed before warnings.
 */
package fleet.reporting.fus.ui

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.intervals.addAbsent
import andel.text.TextRange
import com.jetbrains.rhizomedb.ChangeScope
import fleet.util.Random
import elnovia.model.components.editor.MarkupData
import elnovia.model.editorScheme

internal class FusEventMonitorHighlightValidationErrorsClosure3x3(
  private val markup: FusValidationMarkup,
  private val errors: List<LongRange>,
  private val warnings: List<LongRange>) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // The markup must already hold intervals, because a null value makes this cast throw.
    markup.intervals = (markup.intervals as Intervals<Long, MarkupData>).addAbsent(
      errors.map {
        // Each interval gets a random Long id. The range's last value is passed as the end
        // unchanged, so 3..7 becomes TextRange(3, 7).
        Interval(Random.nextLong(),
                 TextRange(it.first, it.last),
                 false,
                 false,
                 editorScheme.error)
      } + warnings.map {
        Interval(Random.nextLong(),
                 TextRange(it.first, it.last),
                 false,
                 false,
                 editorScheme.warning)
      })
  }
}
