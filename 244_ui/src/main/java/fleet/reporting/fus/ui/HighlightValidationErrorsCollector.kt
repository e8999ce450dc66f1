/*
 * Highlights validation findings in monitor text as it grows. Each emitted Text is searched from
 * the character count stored after the previous emission. Matches of badWordsRegex become errors,
 * and spans between >>> and <<< become warnings. The new count is then stored in the shared
 * accumulator.
 */
package fleet.reporting.fus.ui

import andel.text.Text

import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.editor.processOccurrences
import fleet.kernel.change

import kotlinx.coroutines.flow.FlowCollector

import java.util.concurrent.atomic.AtomicReference

class HighlightValidationErrorsCollector(private val accumulator: AtomicReference<Any?>, private val markup: FusValidationMarkup) :
  FlowCollector<Text> {
  override suspend fun emit(value: Text) {
    val text: Text = value
    // The accumulator must already hold a Number, for example 0, before the first emission, or
    // this cast fails.
    val fromOffset = (accumulator.get() as Number).toLong()
    // An empty Text resets the start to 0 even if the stored count is, say, 500.
    val correctedOffset = if (text.charCount == 0L) 0L else fromOffset
    val errors = mutableListOf<LongRange>()
    val warnings = mutableListOf<LongRange>()

    processOccurrences(text, TextSearchQuery(badWordsRegex, true, false, true, limit = Int.MAX_VALUE), firstLineToProcess = correctedOffset, lastLineOffset = null, ErrorRangeAdder(errors))
    processOccurrences(text, TextSearchQuery(">>>[^<]+<<<", true, false, true, limit = Int.MAX_VALUE), firstLineToProcess = correctedOffset, lastLineOffset = null, WarningRangeAdder(warnings))
    // Markup is written only when at least one error or warning was found.
    if (errors.isNotEmpty() || warnings.isNotEmpty()) change(ValidationMarkupChange(markup, errors, warnings))
    // Stored after the search, for example 620, so the next emission passes 620 instead of
    // rescanning from the start.
    accumulator.set(text.charCount)
  }
}
