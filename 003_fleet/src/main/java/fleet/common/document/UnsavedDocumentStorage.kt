/*
 * Saves the text of dirty documents in local storage under keys derived from a hash of their
 * content, then records per-file data for all of them in one kernel change. Later, stored text is
 * read back by key, handed to a caller, and deleted.
 */
package fleet.common.document

import andel.text.charSequence

import fleet.api.fileHash
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.api.getString
import fleet.kernel.change
import fleet.tracing.spannedScope

import java.nio.ByteBuffer
import java.util.Base64

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Part of every storage key, so reads only find entries written with the same version.
 */
private const val UNSAVED_DOCUMENTS_STORAGE_VERSION: String = "1"

suspend fun prepareUnsavedDocumentsData(documentFile: DocumentFileEntity, document: DocumentEntity): UnsavedDocumentData {
  // Kotlin's toByteArray encodes as UTF-8.
  val bytes = document.text.view().charSequence().toString().toByteArray()
  // Equal text gives equal hashes, so the same key is reused and its entry overwritten.
  val key = Base64.getEncoder().encodeToString(fileHash(bytes).bytes).replace("/", "_")
  storeUnsavedDocument(key, bytes)
  return UnsavedDocumentData(
    fileAddress = documentFile.fileAddress,
    key = key,
    lastSavedHash = documentFile.hashToOverwrite
  )
}

suspend fun storeAllUnsavedDocuments() {
  spannedScope("storeAllUnsavedDocuments") {
    val data = DocumentFileEntity.Companion.all()
      .filter { it.isDirty() }
      .mapNotNull { documentFile -> documentFile.document?.let { document -> prepareUnsavedDocumentsData(documentFile, document) } }

    change {
      storeAllUnsavedDocumentsChange(data)
    }
  }
}

private suspend fun storeUnsavedDocument(key: String, content: ByteArray) {
  LocalStorage.Companion.withPrefix("documents") {
    val localStorage = requireNotNull(coroutineContext[LocalStorage])
    localStorage.put(LocalStorageKey(key, UNSAVED_DOCUMENTS_STORAGE_VERSION), ByteBuffer.wrap(content))
  }
}

suspend fun <T> withUnsavedDocumentContent(key: String?, body: suspend CoroutineScope.(String?) -> T): T {
  return when (key) {
    // No key: body gets null and storage is untouched.
    null -> coroutineScope { body(null) }
    else -> LocalStorage.Companion.withPrefix("documents") {
      val localStorage = requireNotNull(coroutineContext[LocalStorage])
      val content = localStorage.getString(LocalStorageKey(key, UNSAVED_DOCUMENTS_STORAGE_VERSION))
      val res = coroutineScope { body(content) }
      // Reached only if body returns normally; if it throws, the entry is kept.
      localStorage.remove(LocalStorageKey(key, UNSAVED_DOCUMENTS_STORAGE_VERSION))
      res
    }
  }
}
