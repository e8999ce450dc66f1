/*
 * Keeps an inline completion's highlights current through nested reactive queries: a settings
 * flag, then the document text, then the completion's inlays and interline. Because each level
 * uses collectLatest, a change to an outer value cancels the work under it, so only the newest
 * state gets highlighted. Each pass collects shreds and runs performHighlighting under a timer. On
 * a non-null result, it replaces this completion's InlineCompletionHighlightsEntity inside one
 * change block.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.entities
import fleet.kernel.change
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.query
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlin.time.measureTimedValue

internal class InlineCompletionHighlightingRegisterInlineCompletionHighlighterWorkerClosure1x1x1(
  private val entity: InlineCompletionEntity
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    // When the flag turns false, collectLatest cancels the inner collectors and no new pass
    // starts, but stored highlight entities are not removed here.
    query { CompletionHighlightingSettings.isHighlightingEnabled() }.asValuesFlow().collectLatest { isEnabled ->
      if (!isEnabled) return@collectLatest
      // The text value itself is unused, and each text change only restarts the inlay query below.
      query { entity.document.text }.asValuesFlow().collectLatest {
        // Re-highlight whenever the completion's inlays or interline change
        query { entity.inlayIds to entity.interlineId }.asValuesFlow().collectLatest {
          val baseShreds = collectCompletionShreds(entity)
          val document = entity.document
          if (logger.isTraceEnabled) {
            logger.trace("Base shreds for $document: $baseShreds")
          }
          // With no shreds there is nothing to highlight, so earlier highlights stay stored.
          if (baseShreds.isEmpty()) {
            return@collectLatest
          }
          val startOffset = entity.startAnchor.offset
          val (highlightsWithHash, elapsed) =
            measureTimedValue {
              val editor = entity.editor
              // The earlier highlights entity is passed in only when exactly one exists, because
              // singleOrNull yields null for zero or several.
              val highlightsEntity = entities(InlineCompletionHighlightsEntity.completionEntity, entity).singleOrNull()
              performHighlighting(document, editor, baseShreds, startOffset, highlightsEntity)
            }
          if (logger.isDebugEnabled) {
            logger.debug("Total highlighting for $document (up to $startOffset) took $elapsed")
          }
          if (logger.isTraceEnabled) {
            logger.trace("Highlights for $document: ${highlightsWithHash?.first?.joinToString(separator = "\n")}")
          }
          // A null result skips the store and leaves any existing highlights untouched.
          if (highlightsWithHash != null) {
            val (highlights, adjustedTextHash) = highlightsWithHash
            change {
              val previous = entities(InlineCompletionHighlightsEntity.completionEntity, entity).singleOrNull()
              // Delete and create run in one change block, so the new entity replaces the old one
              // instead of sitting beside it.
              if (previous != null) {
                delete(previous)
              }
              new(InlineCompletionHighlightsEntity) { builder ->
                builder.set(InlineCompletionHighlightsEntity.completionEntity, entity)
                builder.set(InlineCompletionHighlightsEntity.adjustedTextHash, adjustedTextHash)
                builder.set(InlineCompletionHighlightsEntity.highlights, highlights)
              }
            }
          }
        }
      }
    }
  }
}
