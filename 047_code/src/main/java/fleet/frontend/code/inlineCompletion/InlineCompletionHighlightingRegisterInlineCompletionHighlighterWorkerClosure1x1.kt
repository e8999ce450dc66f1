/*
 * Runs once per inline completion as a chain of nested reactive queries: the enabled setting, then
 * the document text, then the inlay and interline ids. Because each level uses collectLatest, a
 * new outer value cancels any inner work still running. Each pass collects shreds, times
 * performHighlighting and stores the result in a transaction as the completion's highlights
 * entity, replacing any earlier one.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.entities
import fleet.kernel.change
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.query
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlin.time.TimeSource

/**
 * Re-highlights an inline completion while highlighting is enabled, restarting whenever
 * the document text or the completion's inlays change.
 */
internal class InlineCompletionHighlightingRegisterInlineCompletionHighlighterWorkerClosure1x1 :
    suspend (CoroutineScope, InlineCompletionEntity) -> Unit {

    override suspend fun invoke(scope: CoroutineScope, entity: InlineCompletionEntity) {
        // When the setting turns off, the nested flows are cancelled and no new pass starts, but
        // highlights already stored are not deleted here.
        query { CompletionHighlightingSettings.isHighlightingEnabled() }.asValuesFlow().collectLatest { isHighlightingEnabled ->
            if (!isHighlightingEnabled) {
                return@collectLatest
            }
            // The text value itself is unused; it only restarts the inner collection after every
            // edit.
            query { entity.document.text }.asValuesFlow()
                .collectLatest {
                    query { entity.inlayIds to entity.interlineId }.asValuesFlow()
                        .collectLatest {
                            val baseShreds = collectCompletionShreds(entity)
                            val document = entity.document
                            logger.trace { "Base shreds for $document: $baseShreds" }
                            // With no shreds there is nothing to highlight, so the pass ends and
                            // any stored highlights are left as they are.
                            if (baseShreds.isEmpty()) {
                                return@collectLatest
                            }
                            // The completion's start anchor offset marks how far into the document
                            // the highlighting reaches.
                            val textEnd = entity.startAnchor.offset
                            val mark = TimeSource.Monotonic.markNow()

                            // Passes in the currently stored highlights entity, or null when there
                            // is none or more than one.
                            val result = performHighlighting(document, entity.editor, baseShreds, textEnd, entities(InlineCompletionHighlightsEntity.completionEntity, entity).singleOrNull())

                            val took = mark.elapsedNow()
                            logger.debug { "Total highlighting for $document (up to $textEnd) took $took" }
                            logger.trace { "Highlights for $document: ${result?.first?.joinToString("\n")}" }
                            // A null result leaves the previous highlights in place; otherwise the
                            // pair holds the highlights and the adjusted text hash.
                            result?.let { (highlights, adjustedTextHash) ->
                                change {
                                    // replace any previously stored highlights for this completion
                                    val existingHighlightsEntity = entities(InlineCompletionHighlightsEntity.completionEntity, entity).singleOrNull()
                                    // Deleting before creating keeps a single highlights entity
                                    // per completion, which the singleOrNull lookups depend on.
                                    if (existingHighlightsEntity != null) {
                                        existingHighlightsEntity.delete()
                                    }
                                    new(InlineCompletionHighlightsEntity) {
                                        set(InlineCompletionHighlightsEntity.completionEntity, entity)
                                        set(InlineCompletionHighlightsEntity.adjustedTextHash, adjustedTextHash)
                                        set(InlineCompletionHighlightsEntity.highlights, highlights)
                                    }
                                }
                            }
                        }

                }
        }
    }
}
