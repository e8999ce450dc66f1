/*
 * Given the inlay's start offset, builds highlighting shreds for the suggestion from the highlight
 * ranges and writes them into the state cell, replacing its previous value.
 */
package fleet.frontend.code.inlineCompletion

import elnovia.StateCell

internal class InlineCompletionCompletionInlayClosure2x1x2x2x2x2x1(
  private val suggestion: String,
  private val highlights: List<HighlightingRange>,
  private val highlightingShreds: StateCell<List<HighlightingShred>>,
) : suspend (Long) -> Unit {

  override suspend fun invoke(startOffset: Long) {
    val shreds = buildHighlightingShreds(
      offset = startOffset.toInt(),
      actualText = suggestion,
      highlights = highlights)
    // The guard skips building the message text when tracing is off.
    if (logger.isTraceEnabled()) logger.trace("Got inlay highlighting shreds for '$suggestion'@$startOffset:\n$shreds")
    highlightingShreds.update { shreds }
  }
}
