/*
 * Keeps code fence highlighting for one document in step with its language, the highlighting
 * setting and its text. Three nested collectLatest calls cancel the inner work whenever an outer
 * value changes. A language switch stops everything below it, turning highlighting off deletes the
 * document's markup, and each text change restarts performCodeFencesHighlighting.
 */
package fleet.plugins.markdown.frontend.language

import com.jetbrains.rhizomedb.byEntityType

import fleet.common.document.DocumentEntity
import fleet.common.document.languageId
import fleet.kernel.change
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.query

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class CodeFenceHighlightingRegisterCodeFenceHighlightingWorkerClosure1x1 :
  suspend (CoroutineScope, DocumentEntity) -> Unit {

  override suspend fun invoke(scope: CoroutineScope, document: DocumentEntity) {
    query { document.languageId }.asValuesFlow().collectLatest { language ->
      // only markdown documents get code fence highlighting
      if (language != markdownLanguageId) {
        return@collectLatest
      }
      isHighlightingEnabled().collectLatest { isEnabled ->
        if (!isEnabled) {
          // delete this document's markup
          change {
            // Only this document's markup is removed; other documents keep theirs.
            byEntityType(MarkdownCodeFenceMarkupEntity::class).filter { it.document == document }.forEach {
              delete(it)
            }
          }
          return@collectLatest
        }
        val textUpdates = query { document.text }.asValuesFlow()
        textUpdates.collectLatest {
          performCodeFencesHighlighting(document)
        }
      }
    }
  }
}
