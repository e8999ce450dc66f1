package fleet.frontend.language

import andel.editor.DocumentMeta
import fleet.frontend.document.detectLanguage
import fleet.frontend.document.documentMetaContributor
import fleet.frontend.editor.plainTextLanguageId
import fleet.kernel.plugins.ContributionScope
import fleet.util.openmap.BoundedOpenMap

/**
 * Puts the detected language of each document into its meta, under [LanguageIdDocumentMetaKey]; a document of no
 * language (a media type without one, such as a .txt file's, or none) is plain text.
 */
fun ContributionScope.languageDocumentMetaContributor() {
  documentMetaContributor { document ->
    val languageId = detectLanguage(document)?.languageId ?: plainTextLanguageId
    BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, languageId)
  }
}
