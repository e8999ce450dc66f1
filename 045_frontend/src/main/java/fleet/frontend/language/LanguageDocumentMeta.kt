package fleet.frontend.language

import andel.editor.DocumentMeta
import fleet.frontend.document.detectLanguage
import fleet.frontend.document.documentMetaContributor
import fleet.kernel.plugins.ContributionScope
import fleet.util.openmap.BoundedOpenMap

/** Puts the detected language of each document into its meta, under [LanguageIdDocumentMetaKey]; nothing when none is detected. */
fun ContributionScope.languageDocumentMetaContributor() {
  documentMetaContributor { document ->
    val languageId = detectLanguage(document)?.languageId
    val meta = BoundedOpenMap.empty<DocumentMeta, Any>()
    if (languageId == null) meta else meta.assoc(LanguageIdDocumentMetaKey, languageId)
  }
}
