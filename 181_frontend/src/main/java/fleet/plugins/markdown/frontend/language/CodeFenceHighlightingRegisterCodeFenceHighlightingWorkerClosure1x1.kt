/*
 * Runs a worker for one document that keeps its code fence highlighting in step with the language
 * and settings. An outer reactive query yields whether the document is Markdown with highlighting
 * enabled. While this holds, each text change reruns performCodeFencesHighlighting. Otherwise, the
 * document's fence markup entities are deleted in a change transaction.
 */
package fleet.plugins.markdown.frontend.language

import fleet.common.document.DocumentEntity
import fleet.common.document.languageId
import fleet.kernel.change
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.plugins.markdown.frontend.MarkdownSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.conflate

internal class CodeFenceHighlightingRegisterCodeFenceHighlightingWorkerClosure1x1 : suspend (CoroutineScope, DocumentEntity) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, document: DocumentEntity) {
        // Both conditions are read inside the query, so a change to either the language or the
        // setting yields a new boolean to collect.
        query {
            document.languageId == markdownLanguageId && MarkdownSettings.isCodeFenceEditorHighlightingEnabled
        }.collect { enabled ->
            if (enabled) {
                query { document.text }.asValuesFlow()
                    // a newer text cancels the highlighting still running for an older one
                    .conflate()
                    .collectLatest {
                        performCodeFencesHighlighting(document)
                    }
            } else {
                // On disable, this document's code fence markup is removed.
                change {
                    // Only markup tied to this document is deleted, so other documents keep
                    // theirs; if none exists, the transaction deletes nothing.
                    for (markupEntity in MarkdownCodeFenceMarkupEntity.all().filter { it.document == document }) {
                        delete(markupEntity)
                    }
                }
            }
        }
    }
}
