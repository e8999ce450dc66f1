/*
 * Keeps a cell of highlighting shreds for one interline suggestion in step with an enablement
 * query, the completion's highlights and its inlay intervals. Each nested collectLatest cancels
 * its inner work when its own value changes, so only the newest combination is rendered.
 */
package fleet.frontend.code.inlineCompletion

import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.query
import fleet.kernel.withEntities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import elnovia.StateCell

internal class InlineCompletionInlineCompletionInterlineClosure1x1(
  private val highlightingShreds: StateCell<List<HighlightingShred>>,
  private val interline: InlineCompletionInterline,
  private val suggestion: String,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // A new flag value cancels the running branch, so turning it off also stops any inner
    // highlight collection before the cell is rewritten from the suggestion alone.
    query(InlineCompletionInlineCompletionInterlineClosure1x1x1).asValuesFlow().collectLatest { isEnabled ->
      if (!isEnabled) {
        highlightingShreds.update(InlineCompletionInlineCompletionInterlineClosure1x1x2x1(suggestion))
      }
      else {
        // The entity is read once for each enabled emission and is then used by both nested
        // collectors.
        val interlineEntity = interline.entity
        withEntities(interlineEntity) {
          val completionEntity = interlineEntity.completionEntity
          withEntities(completionEntity) {
            val highlightsQuery = query { lookupInlineCompletionHighlights(completionEntity) }
            // Re-render the shreds whenever the highlights or the inlay intervals change
            highlightsQuery.asValuesFlow().collectLatest { highlights ->
              if (highlights == null) {
                // When the highlights value is null, the shreds are rebuilt from the suggestion
                // text alone.
                highlightingShreds.update(InlineCompletionInlineCompletionInterlineClosure1x1x2x2x1x1x1(suggestion))
              }
              else {
                // Each new highlights value restarts this interval collection, so intervals are
                // always paired with the latest highlights.
                queryInlayIntervals(completionEntity).collectLatest(
                  InlineCompletionInlineCompletionInterlineClosure1x1x2x2x1x1x2(interlineEntity, suggestion, highlights, highlightingShreds)
                )
              }
            }
          }
        }
      }
    }
  }
}
