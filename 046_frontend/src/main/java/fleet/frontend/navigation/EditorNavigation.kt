/*
 * Registers default navigation offset and fold contributions, opens or retains text documents,
 * derives an editor's location, and builds document entities. Opening a document resolves the
 * document API for the file address and delegates to the common document functions. retainDocument
 * creates a retainer in its own change before running the caller's body. The two document builders
 * differ in writability, storage key and the kind of change scope they need, and both follow the
 * same rule for attaching a code profile.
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
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentRetainer
import fleet.common.document.EditorEntity
import fleet.common.document.LanguageSource
import fleet.common.document.createEmptyEditLog
import fleet.common.document.getDocumentFileEntity
import fleet.frontend.FrontendPlugin
import fleet.frontend.document.findDocumentApi
import fleet.frontend.editor.getMultiCaret
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.kernel.StorageKey
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.findPluginScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

import org.jetbrains.annotations.TestOnly

@ContributionPoint
fun ContributionScope.defaultNavigationOffset(offset: DefaultNavigationOffset) {
  // Each call adds a new entity, so several contributions can coexist.
  new(DefaultNavigationOffsetEntity) {
    it[DefaultNavigationOffsetEntity.offsetAttr] = offset
  }
}

@ContributionPoint
fun ContributionScope.defaultFolds(folds: DefaultFolds) {
  new(DefaultFoldsEntity) {
    it[DefaultFoldsEntity.foldsAttr] = folds
  }
}

@TestOnly
suspend fun openAndLeakTextDocument(fileAddress: FileAddress): DocumentEntity? {
  // The document API is looked up per file address and then passed to the common implementation,
  // whose result is returned unchanged.
  val documentApi = findDocumentApi(fileAddress)
  return fleet.common.document.openAndLeakTextDocument(documentApi, fileAddress)
}

suspend fun <T : Any> openTextDocument(
  fileAddress: FileAddress,
  body: suspend CoroutineScope.(DocumentEntity) -> T?,
): T? {
  val documentApi = findDocumentApi(fileAddress)
  return fleet.common.document.openTextDocument(documentApi, fileAddress, body)
}

suspend fun <T : Any> retainDocument(
  document: DocumentEntity,
  body: suspend CoroutineScope.(DocumentEntity) -> T?,
): T? {
  // The retainer is committed in a separate change before the body starts, so the document stays
  // retained while the body runs.
  val retainer = change { DocumentRetainer(document) }
  return withEntities(retainer) {
    try {
      // coroutineScope returns only after every coroutine launched inside the body has finished,
      // so the finally block runs after all of that work.
      coroutineScope(EditorNavigationRetainDocumentClosure3x1x1(body, document))
    }
    finally {
      // the retainer is handed to a saga in the frontend plugin scope, whether body succeeded or not
      findPluginScope(FrontendPlugin).saga(body = EditorNavigationRetainDocumentClosure3x1x2(retainer))
    }
  }
}

fun EditorEntity.currentLocation(includeCaret: Boolean = true): EditorLocation {
  // With includeCaret set to false, carets is null rather than an empty list.
  val location = navigationLocation(document)
  return EditorLocation(
    location = location,
    carets = if (includeCaret) getMultiCaret().carets.map { NavigationCaretPosition.Offset(it.position) } else null
  )
}

/**
 * Current non-transient location of the editor if any
 */
fun EditorEntity.persistentLocation(): EditorLocation? {
  // A backing file wins. Otherwise, a document is used only if it has a durable storage key, and a
  // document with neither yields null.
  val documentFileEntity = document.getDocumentFileEntity()
  val location =
    documentFileEntity?.fileAddress?.let { fileAddress ->
      NavigationLocation.File(fileAddress)
    } ?: run {
      document
      .takeIf {
        it.getOptional(Durable.storageKeyAttr) != null
      }?.let { navigationLocation(it) }
    }
  return location?.let {
    EditorLocation(
      location = it,
      carets = getMultiCaret().carets.map { NavigationCaretPosition.Offset(it.position) }
    )
  }
}

/**
 * Local documents are always read-only, and their edit log has no storage key.
 */
fun ChangeScope.createLocalDocument(
  text: Text,
  languageId: LanguageId? = null,
  mediaType: MediaType? = null,
  location: DocumentLocation? = null
): DocumentEntity {
  val doc = new(DocumentEntity) {
    it[DocumentEntity.textAttr] = text
    it[DocumentEntity.editLogAttr] = createEmptyEditLog()
    it[DocumentEntity.writableAttr] = false
    it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
  }

  // A profile is attached only if at least one of the three is given. For example, a call with
  // only a languageId gets a profile whose location and mediaType are null and whose language
  // source is unset.
  if (location != null
      || mediaType != null
      || languageId != null
  ) {
    new(DocumentCodeProfileEntity) {
      it[DocumentCodeProfileEntity.documentAttr] = doc
      it[DocumentCodeProfileEntity.locationAttr] = location
      it[DocumentCodeProfileEntity.mediaTypeAttr] = mediaType
      it[DocumentCodeProfileEntity.languageIdAttr] = languageId
      // UserDefined is recorded only when both the media type and the language id are supplied.
      if (mediaType != null && languageId != null) {
        it[DocumentCodeProfileEntity.languageSourceAttr] = LanguageSource.UserDefined
      }
    }
  }
  return doc
}

fun SharedChangeScope.createDocument(
  initialText: Text,
  writable: Boolean,
  languageId: LanguageId? = null,
  mediaType: MediaType? = null,
  location: DocumentLocation? = null,
  storageKey: StorageKey? = null
): DocumentEntity {
  val doc = new(DocumentEntity) {
    it[DocumentEntity.textAttr] = initialText
    it[DocumentEntity.writableAttr] = writable
    // The same storage key goes to both the edit log and the durable attribute. A non-null key
    // lets persistentLocation fall back to the document's navigation location.
    it[DocumentEntity.editLogAttr] = createEmptyEditLog(storageKey)
    it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
    it[Durable.storageKeyAttr] = storageKey
  }
  // The profile rule matches createLocalDocument, so both builders give the same result for the
  // same language, media type and location.
  if (location != null || mediaType != null || languageId != null) {
    new(DocumentCodeProfileEntity) {
      it[DocumentCodeProfileEntity.documentAttr] = doc
      it[DocumentCodeProfileEntity.languageIdAttr] = languageId
      it[DocumentCodeProfileEntity.mediaTypeAttr] = mediaType
      it[DocumentCodeProfileEntity.locationAttr] = location
      if (mediaType != null && languageId != null) {
        it[DocumentCodeProfileEntity.languageSourceAttr] = LanguageSource.UserDefined
      }
    }
  }
  return doc
}
