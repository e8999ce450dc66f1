/*
 * Adds highlights for found ranges to a FusValidationMarkup entity. invoke builds one interval per
 * range, with a random id and either editorScheme error or warning data, merges them into the
 * existing intervals with addAbsent, and writes the result to intervalsAttr in the ChangeScope.
 */
package fleet.reporting.fus.ui

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.intervals.addAbsent
import andel.text.TextRange

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.document.DocumentMarkupEntity
import fleet.util.Random

import elnovia.model.components.editor.MarkupData
import elnovia.model.editorScheme

internal class ValidationMarkupChange(private val markup: FusValidationMarkup,
                                      private val errors: MutableList<LongRange>,
                                      private val warnings: MutableList<LongRange>) : (ChangeScope) -> Unit {
  override fun invoke(it: ChangeScope) {
    it[markup, DocumentMarkupEntity.intervalsAttr] = run {
      @Suppress("UNCHECKED_CAST")
      val intervals = markup.intervals as Intervals<Long, MarkupData>
      val errorIntervals = errors.map { range ->
        Interval(
          id = Random.nextLong(),
          range = TextRange(range.first, range.last),
          // Neither end floats: text typed at an edge stays outside the highlight.
          greedyLeft = false,
          greedyRight = false,
          data = editorScheme.error
        )
      }

      val warningIntervals = warnings.map { range ->
        Interval(
          id = Random.nextLong(),
          range = TextRange(range.first, range.last),
          // Neither end floats: text typed at an edge stays outside the highlight.
          greedyLeft = false,
          greedyRight = false,
          data = editorScheme.warning
        )
      }
      intervals.addAbsent(errorIntervals + warningIntervals)
    }
  }
}
