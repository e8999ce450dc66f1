/*
 * Returns a suspending handler that, for each inlay-interval list, follows the interline's
 * non-null interval and rebuilds the suggestion's highlighting shreds into highlightingShreds.
 * collectLatest cancels an unfinished rebuild when a newer interval arrives, and a null inlay list
 * counts as empty.
 */
package fleet.frontend.code.inlineCompletion

import andel.intervals.Interval
import andel.lines.Inlay
import andel.lines.Interline
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import elnovia.StateCell

internal fun InlineCompletionInlineCompletionInterlineClosure1x1x2x2x1x1x2(
    interlineEntity: InlineCompletionInterlineEntity,
    suggestion: String,
    highlights: List<HighlightingRange>,
    highlightingShreds: StateCell<List<HighlightingShred>>
): suspend (List<Interval<Long, Inlay>>?) -> Unit = { inlayIntervals ->
  queryInterlineIntervals(interlineEntity).filterNotNull().collectLatest { interlineInterval ->
    val inlays: List<InlineCompletionInlay> = (inlayIntervals ?: emptyList())
      .asSequence()
      .map { inlay -> inlay.data }
      .filterIsInstance<InlineCompletionInlay>()
      .toList()
    // Sums the text of the completion inlays: "ab" and "cde" give 5; no inlays give 0.
    val completionOffset = inlays.fold(0) { length, inlay -> length + inlay.text.length }

    // Above-line blocks start at the interval's start, below-line blocks at its end, plus
    // completionOffset.
    val blockOffset = when (interlineInterval.data.binding) {
      Interline.Binding.AboveLine -> interlineInterval.from
      Interline.Binding.BelowLine -> interlineInterval.to
    } + completionOffset.toLong()

    val prefix = "\n"
    val actualText = prefix + suggestion

    val shredsWithPrefix = buildHighlightingShreds(blockOffset.toInt(), actualText, highlights)
    // The leading newline is highlighted together with the suggestion, then its length, 1, is
    // passed here.
    val shreds = removePrefix(shredsWithPrefix, prefix.length)

    logger.trace { "Got interline highlighting shreds for '$actualText'@$blockOffset:\n$shreds" }
    highlightingShreds.update { shreds }
  }
}
