package fleet.common.document

import com.jetbrains.rhizomedb.byEntityType
import fleet.api.fileHash
import fleet.common.workspaceDbStorageKey
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.api.getString
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.tracing.spannedScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import java.nio.ByteBuffer
import java.util.Base64

/**
 * Part of every storage key; content written under another version is not found by lookups here.
 */
private const val UNSAVED_DOCUMENTS_STORAGE_VERSION = "1"

suspend fun prepareUnsavedDocumentsData(
    documentFile: DocumentFileEntity,
    document : DocumentEntity
): UnsavedDocumentData {
    // Content is taken as bytes of the current text, so the key below changes whenever the text
    // does; the file address is hashed with it, so each file has its own storage entry.
    val content = document.text.charSequence().toString().toByteArray()
    // The storage key is the base64 hash of file address and content with '/' replaced so it is path-safe
    val key = Base64.getEncoder()
        .encodeToString((documentFile.fileAddress.toString().toByteArray() + 0.toByte() + content).fileHash().bytes)
        .replace("/", "_")
    storeUnsavedDocument(key, content)
    return UnsavedDocumentData(
        fileAddress = documentFile.fileAddress,
        key = key,
        lastSavedHash = documentFile.hashToOverwrite)
}

suspend fun storeAllUnsavedDocuments() = spannedScope("storeAllUnsavedDocuments") {
    // Dirty files without a loaded document are dropped by mapNotNull and get no entity.
    val data = byEntityType(DocumentFileEntity::class).filter {
       it.isDirty()
    }.mapNotNull { file ->
        file.document?.let { document -> prepareUnsavedDocumentsData(file, document) }
    }
    // All content is written to local storage before this transaction, so every entity created
    // here points at an already stored key.
    change {
        data.forEach { (fileAddress, key, lastSavedHash) ->
            new(UnsavedDocumentEntity) {
                it[UnsavedDocumentEntity.fileAddressAttr] = fileAddress
                it[UnsavedDocumentEntity.keyAttr] = key
                it[UnsavedDocumentEntity.lastSavedHashAttr] = lastSavedHash
                it[Durable.storageKeyAttr] = workspaceDbStorageKey
            }
        }
    }
}

private suspend fun storeUnsavedDocument(key : String, data : ByteArray) {
    LocalStorage.withPrefix("documents") withPrefix@{
        // withPrefix installs the prefixed storage in the coroutine context, so it is read from
        // there rather than from the outer value.
        val localStorage = requireNotNull(coroutineContext[LocalStorage])
        localStorage.put(LocalStorageKey(key, UNSAVED_DOCUMENTS_STORAGE_VERSION), ByteBuffer.wrap(data))
    }
}

// Runs body with the stored content for key (null when there is no key); the stored content is removed afterwards
suspend fun <T> withUnsavedDocumentContent(
    key : String?,
    body : suspend CoroutineScope.(String?) -> T
): T {
    if (key == null) {
        return coroutineScope {
            body(null)
        }
    } else {
        return LocalStorage.withPrefix("documents") withPrefix@{
            val localStorage = requireNotNull(coroutineContext[LocalStorage])
            val content = localStorage.getString(LocalStorageKey(key, UNSAVED_DOCUMENTS_STORAGE_VERSION))
            // The entry is removed only after body returns normally; if body throws, the stored
            // content stays in storage.
            return@withPrefix coroutineScope { body(content) }.also {
                localStorage.remove(LocalStorageKey<String>(key, UNSAVED_DOCUMENTS_STORAGE_VERSION))
            }
        }
    }
}
