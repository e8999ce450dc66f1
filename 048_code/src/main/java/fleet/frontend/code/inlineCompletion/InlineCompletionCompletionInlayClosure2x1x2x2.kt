/*
 * Suspend callback that turns highlighting ranges into shreds for one completion inlay and stores
 * them in a shared state cell. It watches the completion's inlay intervals, finds this inlay by id
 * and sums the text of earlier completion inlays. It then queries this inlay's offset and hands
 * each non-null result to a closure that updates the cell. collectLatest drops stale work whenever
 * the intervals change.
 */
package fleet.frontend.code.inlineCompletion

import andel.lines.inlayOffset
import fleet.common.document.EditorEntity
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.query
import fleet.kernel.withEntities
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import elnovia.StateCell

internal class InlineCompletionCompletionInlayClosure2x1x2x2(
  private val highlightingShreds: StateCell<List<HighlightingShred>>,
  private val inlay: InlineCompletionInlay,
  private val suggestion: String,
  private val editor: EditorEntity,
) : suspend (List<HighlightingRange>?) -> Unit {
  override suspend fun invoke(highlights: List<HighlightingRange>?) {
    // Without ranges, the shreds are rebuilt from the suggestion alone and nothing is watched.
    if (highlights == null) {
      highlightingShreds.update(InlineCompletionCompletionInlayClosure2x1x2x2x1(suggestion))
      return
    }
    val completionEntity = inlay.completionEntity
    withEntities(completionEntity) {
      queryInlayIntervals(completionEntity)
        .map { inlayIntervals ->
          inlayIntervals?.firstOrNull { it.id == inlay.id }?.let { inlayIntervals to it }
        }
        .filterNotNull()
        .collectLatest { (inlayIntervals, inlayInterval) ->
          // Total text length of the completion inlays placed before this one
          val inlayLength = inlayIntervals
            .filter { it.inlayOffset < inlayInterval.inlayOffset }
            .map { it.data }
            .filterIsInstance<InlineCompletionInlay>()
            .sumOf { it.text.length }

          // Earlier inlays of 3 and 5 chars give a length of 8 here.
          query(InlineCompletionCompletionInlayInlayOffsetQueryClosure2x1x2x2x2x2x1(editor, inlay, inlayLength))
            .asValuesFlow()
            .filterNotNull()
            .collectLatest(InlineCompletionCompletionInlayClosure2x1x2x2x2x2x1(suggestion, highlights, highlightingShreds))
        }
    }
  }
}
