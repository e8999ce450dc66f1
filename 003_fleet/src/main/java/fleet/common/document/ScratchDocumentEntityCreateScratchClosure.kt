/*
 * Creates a scratch document in a shared change scope as three linked entities: the document
 * holding the text, a code profile giving its location, media type and language, and a scratch
 * wrapper with a new random id. They are built in that order because the later two reference the
 * document.
 */
package fleet.common.document

import andel.AnchorStorage
import andel.text.Text
import fleet.api.child
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.workspaceDbStorageKey
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.util.UID

internal class ScratchDocumentEntityCreateScratchClosure(
  private val text: String,
  private val writable: Boolean,
  private val mediaType: MediaType?,
  private val languageId: LanguageId?,
  private val fallbackName: String,
) : (SharedChangeScope) -> ScratchDocumentEntity {
  override fun invoke(scope: SharedChangeScope): ScratchDocumentEntity {
    val doc = scope.new(DocumentEntity) {
      it[DocumentEntity.textAttr] = Text.fromString(text)
      it[DocumentEntity.writableAttr] = writable
      it[DocumentEntity.editLogAttr] = scope.createEmptyEditLog(workspaceDbStorageKey)
      it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      it[Durable.storageKeyAttr] = workspaceDbStorageKey
    }

    scope.new(DocumentCodeProfileEntity) {
      it[DocumentCodeProfileEntity.documentAttr] = doc
      // Uses the first shared workspace root, if any, with fallbackName appended. With no root,
      // the location stays null.
      it[DocumentCodeProfileEntity.locationAttr] = SharedWorkspaceRootEntity.all().firstOrNull()?.let { root ->
        DocumentLocation(root.dirAddress.child(fallbackName), true)
      }
      it[DocumentCodeProfileEntity.mediaTypeAttr] = mediaType ?: MediaType("text", "plain") // we still want to at least default to text
      it[DocumentCodeProfileEntity.languageIdAttr] = languageId
      // Marks the language source as user-defined only when both media type and language id were
      // given. Otherwise it is left unset.
      if (mediaType != null && languageId != null) {
        it[DocumentCodeProfileEntity.languageSourceAttr] = LanguageSource.UserDefined
      }
      it[Durable.storageKeyAttr] = workspaceDbStorageKey
    }

    return scope.new(ScratchDocumentEntity) {
      // Each call draws a new random id, so repeated calls with the same name still create
      // distinct scratches.
      it[ScratchDocumentEntity.scratchIdAttr] = ScratchId(UID.random())
      it[ScratchDocumentEntity.documentAttr] = doc
      it[ScratchDocumentEntity.fallbackNameAttr] = fallbackName
      it[Durable.storageKeyAttr] = workspaceDbStorageKey
    }
  }
}
