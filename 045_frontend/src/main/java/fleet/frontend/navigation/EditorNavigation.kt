/*
 * Helpers for opening, retaining and creating documents, and for reading an editor's location. The
 * two contribution points each turn a default navigation offset or default folds into a new
 * entity. The open helpers first resolve a document API for the file address and then hand it to
 * the common document functions. retainDocument holds a DocumentRetainer while its body runs, then
 * starts a saga in the plugin scope. The create functions build a DocumentEntity with an empty
 * edit log and empty anchor storage, and add a code profile only when a location, media type or
 * language is given.
 */
package fleet.frontend.navigation

import andel.AnchorStorage
import andel.text.Text

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.getOptional

import fleet.api.FileAddress
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentRetainer
import fleet.common.document.EditorEntity
import fleet.common.document.LanguageSource
import fleet.common.document.createCodeProfileEntity
import fleet.common.document.createEmptyEditLog
import fleet.common.document.documentFileEntity
import fleet.common.document.openAndLeakTextDocument
import fleet.common.document.openTextDocument
import fleet.frontend.FrontendPlugin
import fleet.frontend.core.FrontendDbStorageKey
import fleet.frontend.editor.multiCaret
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.kernel.StorageKey
import fleet.kernel.change
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.kernel.withEntities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

import org.jetbrains.annotations.TestOnly

/**
 * Each call adds a new entity, so contributing twice gives two entities.
 */
@ContributionPoint
fun ContributionScope.defaultNavigationOffset(offset: DefaultNavigationOffset) {
  new(DefaultNavigationOffsetEntity) {
    it[DefaultNavigationOffsetEntity.offsetAttr] = offset
  }
}

@ContributionPoint
fun ContributionScope.defaultFolds(folds: DefaultFolds) {
  new(DefaultFoldsEntity) { it[DefaultFoldsEntity.foldsAttr] = folds }
}

@TestOnly
suspend fun openAndLeakTextDocument(fileAddress: FileAddress): DocumentEntity {
  val api = fleet.frontend.document.findDocumentApi(fileAddress)
  return openAndLeakTextDocument(api, fileAddress)
}

/**
 * The document API is looked up from the file address on every call, before the common
 * openTextDocument runs the body.
 */
suspend fun <T> openTextDocument(fileAddress: FileAddress, body: suspend CoroutineScope.(documentEntity: DocumentEntity) -> T): T {
  val api = fleet.frontend.document.findDocumentApi(fileAddress)
  return openTextDocument(api, fileAddress, body)
}

suspend fun <T> retainDocument(document: DocumentEntity, body: suspend CoroutineScope.(documentEntity: DocumentEntity) -> T): T =
  findPluginScope(FrontendPlugin).run {
    // The retainer is created in its own change before the body starts, so the document is
    // retained for the whole time the body runs.
    val rentainer = change { DocumentRetainer(document) }
    withEntities(rentainer) {
      try {
        coroutineScope {
          body(document)
        }
      }
      finally {
        // the release runs in the plugin scope, outside the retained-entities scope
        this@run.saga {
          retainDocumentSaga(rentainer)
        }
      }
    }
  }

fun EditorEntity.currentLocation(includeCaret: Boolean = true): EditorLocation {
  val navLoc = document.navigationLocation()
  return EditorLocation(
    location = navLoc,
    caretPositions = when {
               // Each caret becomes an Offset in caret order; when includeCaret is false the
               // result holds null rather than an empty list.
               includeCaret -> multiCaret.carets.map { NavigationCaretPosition.Offset(it.position) }
               else -> null
             },
    )
}

fun EditorEntity.persistentLocation(): EditorLocation? {
  // A file-backed document wins. A document with a storage key but no file falls back to its own
  // navigation location. Anything else has no persistent location.
  val persistedLoc = when {
    document.documentFileEntity?.fileAddress != null ->
      NavigationLocation.File(document.documentFileEntity!!.fileAddress)

    document.getOptional(Durable.storageKeyAttr) != null ->
      document.navigationLocation()

    else -> null
  }

  // Callers get null for documents that are neither file-backed nor durable; otherwise carets are
  // always included.
  persistedLoc ?: return null
  return EditorLocation(
    location = persistedLoc,
    caretPositions = multiCaret.carets.map {
      NavigationCaretPosition.Offset(it.position)
    }
  )
}

fun ChangeScope.createLocalDocument(
  text: Text,
  languageId: LanguageId? = null,
  mediaType: MediaType? = null,
  location: DocumentLocation? = null,
) =
  new(DocumentEntity) {
    it[DocumentEntity.textAttr] = text
    it[DocumentEntity.editLogAttr] = createEmptyEditLog()
    // Local documents are always read-only, and their edit log is created without a storage key.
    it[DocumentEntity.writableAttr] = false
    it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
  }.also {
    // If only languageId is given, the language source is null; it is UserDefined only when both
    // mediaType and languageId are set.
    if (location != null || mediaType != null || languageId != null)
      createCodeProfileEntity(it,
                              location,
                              mediaType,
                              if (mediaType != null && languageId != null) LanguageSource.UserDefined else null,
                              languageId)
  }

fun SharedChangeScope.createDocument(
  initialText: Text,
  writable: Boolean,
  languageId: LanguageId? = null,
  mediaType: MediaType? = null,
  location: DocumentLocation? = null,
  storageKey: StorageKey? = null,
) =
  new(DocumentEntity) {
    it[DocumentEntity.textAttr] = initialText
    it[DocumentEntity.writableAttr] = writable
    it[DocumentEntity.editLogAttr] = createEmptyEditLog(storageKey)
    it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
    // For temporary documents the storage key is null, and the same key is passed to the edit log
    // above.
    it[Durable.storageKeyAttr] = storageKey
  }.also {
    // No profile entity is made when location, media type and language are all null.
    createCodeProfile(it, location, mediaType, languageId)
  }

/** A writable document holding [text]; unless [asTemporary], it is kept in the frontend's storage. */
fun SharedChangeScope.createDocument(asTemporary: Boolean, text: Text): DocumentEntity =
  createDocument(initialText = text, writable = true, storageKey = if (asTemporary) null else FrontendDbStorageKey)

private fun ChangeScope.createCodeProfile(
  documentEntity: DocumentEntity,
  location: DocumentLocation?,
  mediaType: MediaType?,
  languageId: LanguageId?,
) {
  // This is the same rule as in createLocalDocument: at least one of the three must be set, and
  // the source is UserDefined only when both mediaType and languageId are set.
  if (location != null || mediaType != null || languageId != null)
    createCodeProfileEntity(
      documentEntity,
      location,
      mediaType,
      if (mediaType != null && languageId != null) LanguageSource.UserDefined else null,
      languageId
    )
}
