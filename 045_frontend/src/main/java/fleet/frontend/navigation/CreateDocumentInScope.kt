package fleet.frontend.navigation

import andel.text.Text
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.common.document.DocumentEntity
import fleet.frontend.core.FrontendDbStorageKey
import fleet.kernel.SharedChangeScope

/**
 * A writable document holding [text], created in [scope]; a document made [onFly] lives only in
 * memory, any other is kept in the frontend's storage.
 */
fun createDocument(
  scope: SharedChangeScope,
  text: Text,
  onFly: Boolean,
  languageId: LanguageId? = null,
  mediaType: MediaType? = null,
  location: DocumentLocation? = null,
): DocumentEntity =
  scope.createDocument(initialText = text, writable = true, languageId = languageId, mediaType = mediaType,
                       location = location, storageKey = if (onFly) null else FrontendDbStorageKey)
