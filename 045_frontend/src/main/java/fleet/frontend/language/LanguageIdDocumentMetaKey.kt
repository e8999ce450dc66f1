package fleet.frontend.language

import andel.editor.DocumentMetaKey
import fleet.api.workspace.document.LanguageId

/**
 * Document meta key holding the document's [LanguageId].
 */
object LanguageIdDocumentMetaKey : DocumentMetaKey<LanguageId>
