/*
 * Creates scratch documents in the shared workspace database and derives a display title for them.
 * createScratch builds a document, its code profile and the scratch entity pointing at it, and
 * tags all three with the workspace storage key. The title falls back from a suggested name to the
 * first line's text, and then to the stored fallback name.
 */
@file:JvmName("ScratchDocumentEntityKt")

package fleet.common.document

import andel.AnchorStorage
import andel.text.Text
import andel.text.charSequence
import andel.text.line

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities

import fleet.api.child
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.common.document.extensions.SuggestedDocumentNameEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.workspaceDbStorageKey
import fleet.kernel.Durable
import fleet.kernel.shared
import fleet.util.UID

// Suggested name if present, otherwise up to 30 chars of the first line, otherwise the fallback name.
val ScratchDocumentEntity.title: String
  get() {
    // A blank suggested name is skipped. The first line is cut at 30 chars before trimming, so "
    // hello" gives "hello". An all-blank first line gives an empty string, which falls through to
    // fallbackName.
    return suggestedName
           ?.takeIf { it.isNotBlank() }
           ?: document.text.charSequence(0L, 30L.coerceAtMost(document.text.line(0).toCharExcludingSeparator))
             .trim()
             .toString()
             .takeIf { it.isNotEmpty() }
           ?: fallbackName
  }

/**
 * Uses the filename of the first suggested-name entity found for this document, or null when there
 * is none.
 */
val ScratchDocumentEntity.suggestedName: String?
  get() = SuggestedDocumentNameEntity.DocumentAttr.entities(document).firstOrNull()?.filename

fun ChangeScope.createScratch(
  text: String,
  fallbackName: String,
  writable: Boolean = true,
  mediaType: MediaType? = null,
  languageId: LanguageId? = null,
): ScratchDocumentEntity = shared {
  val document = DocumentEntity.new {
    this[DocumentEntity.textAttr] = Text.makeText(text)
    this[DocumentEntity.writableAttr] = writable
    this[DocumentEntity.editLogAttr] = createEmptyEditLog(workspaceDbStorageKey)
    this[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
    this[Durable.storageKeyAttr] = workspaceDbStorageKey
  }
  DocumentCodeProfileEntity.new {
    this[DocumentCodeProfileEntity.documentAttr] = document
    // The location is set only when a shared workspace root exists, pointing at fallbackName under
    // the first root found. Otherwise it stays null.
    this[DocumentCodeProfileEntity.locationAttr] = SharedWorkspaceRootEntity.all().firstOrNull()
      ?.let { DocumentLocation(it.dirAddress.child(fallbackName), true) }
    this[DocumentCodeProfileEntity.mediaTypeAttr] = mediaType ?: MediaType("text", "plain")
    this[DocumentCodeProfileEntity.languageIdAttr] = languageId
    // The language source is marked user defined only when both the media type and the language id
    // are given.
    if (mediaType != null && languageId != null) {
      this[DocumentCodeProfileEntity.languageSourceAttr] = LanguageSource.UserDefined
    }
    this[Durable.storageKeyAttr] = workspaceDbStorageKey
  }
  ScratchDocumentEntity.new {
    this[ScratchDocumentEntity.ScratchIdAttr] = ScratchId(UID.random())
    this[ScratchDocumentEntity.DocumentAttr] = document
    this[ScratchDocumentEntity.FallbackNameAttr] = fallbackName
    this[Durable.storageKeyAttr] = workspaceDbStorageKey
  }
}
