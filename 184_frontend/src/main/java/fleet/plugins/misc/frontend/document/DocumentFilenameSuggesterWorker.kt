/*
 * Registers two contributions for scratch documents: a language detector that picks a language
 * from a document's suggested file name, and a worker that maps each scratch document, filters the
 * results and launches the handler on each one that passes.
 */
package fleet.plugins.misc.frontend.document

import com.jetbrains.rhizomedb.entities
import fleet.common.document.ScratchDocumentEntity
import fleet.common.document.extensions.SuggestedDocumentNameEntity
import fleet.frontend.document.languageDetector
import fleet.frontend.language.languageByFileName
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map

fun ContributionScope.documentFilenameSuggesterWorker() {
  languageDetector(10001) {
    // Only the first suggested-name entity for the document is used; with none, the lambda returns
    // null.
    entities(SuggestedDocumentNameEntity.documentAttr, it)
      .firstOrNull()
      ?.let { suggestedName ->
        languageByFileName(suggestedName.filename, null)
      }
  }

  worker("Document filename suggester") {
    val suggestedDocumentNamesFlow =
      ScratchDocumentEntity.each().map(::documentFilenameMapper).filter(::documentFilenameFilter)

    suggestedDocumentNamesFlow.launchOnEach { documentFilenameHandler(it) }
  }
}
