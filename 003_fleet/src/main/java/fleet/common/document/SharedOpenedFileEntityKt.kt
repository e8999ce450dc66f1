package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.workspace.document.DocumentApi
import fleet.common.CommonPlugin
import fleet.kernel.byUid
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.plugins.findPluginScope
import fleet.tracing.spannedScope
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import org.jetbrains.annotations.TestOnly

val Int.MB: FileSizeThreshold get() = FileSizeThreshold(this)

suspend fun openSharedBinaryFileEntity(documentApi: DocumentApi, fileAddress: FileAddress): SharedOpenedFileEntity? {
  // The empty change is kept before the lookup below; entity reads that follow go through the
  // database state it leaves behind.
  change {
  }
  val existingEntity = entity(SharedOpenedFileEntity.fileAddressAttr, fileAddress)
  // A binary entity already present is returned without asking the document API to open the file
  // again.
  if (existingEntity?.binaryFileEntity != null) return existingEntity
  val documentId = documentApi.openBinaryFile(fileAddress).getOrNull()
  return documentId?.let { byUidOrNull<SharedOpenedFileEntity>(it) }
}

@TestOnly
suspend fun openAndLeakTextDocument(documentApi: DocumentApi, fileAddress: FileAddress): DocumentEntity? {
  return spannedScope("openAndLeakTextDocument", {
    this["fileName"] = fileAddress.path.components.last()
  }) {
    val documentId = documentApi.openTextFile(fileAddress).getOrNull()
    val retainer = documentId?.let { byUidOrNull<DocumentRetainerEntity>(it) }
    retainer?.document
  }
}

suspend fun <T> openTextDocument(documentApi: DocumentApi, fileAddress: FileAddress, body: suspend CoroutineScope.(DocumentEntity) -> T): T? {
  return spannedScope("openTextDocument", {
    this["fileName"] = fileAddress.path.components.last()
  }) {
    val documentId = documentApi.openTextFile(fileAddress).getOrNull()
    val retainerEntity = documentId?.let { byUid<DocumentRetainerEntity>(it) } ?: return@spannedScope null
    try {
      coroutineScope {
        val documentEntity = retainerEntity.document
        //wait for initialization
        documentEntity.textDocumentCharsEntity.next()
        body(documentEntity)
      }
    }
    finally {
      saga(findPluginScope(CommonPlugin)) {
        Dispose::class.new {
          it[Dispose.disposed] = retainerEntity
        }
      }
    }
  }
}

suspend fun openTextDocuments(documentApi: DocumentApi, requests: Flow<OpenCloseTextDocumentRequest>, factory: (ChangeScope, DocumentEntity) -> Entity) {
  // One random tag per call, so Open and Close from this flow match only documents opened by this
  // flow.
  val tag = UID.random()
  requests.collect {
    val taggedFileAddress = TaggedFileAddress(it.fileAddress, tag)
    SharedOpenedFileEntity.logger.trace { "Got OpenCloseTextDocumentRequest ${it.fileAddress}" }
    when (it) {
      is OpenCloseTextDocumentRequest.Open -> {
        val existingEntity = entity(OpenedTaggedDocument.taggedFileAddressAttr, taggedFileAddress)
        // A repeated Open for the same tagged address is ignored while the first opening is still
        // present.
        if (existingEntity == null) {
          openTextDocument(documentApi, it.fileAddress) { document ->
            change {
              document.fragmentRetext(factory)
              val openedDocument = OpenedTaggedDocument.new {
                it[OpenedTaggedDocument.taggedFileAddressAttr] = taggedFileAddress
                it[OpenedTaggedDocument.document] = document
                it[OpenedTaggedDocument.fragmentRetextFactory] = factory
              }

              // The saga lives as long as openTextDocument's scope; its finally block is the
              // cleanup path when that scope ends.
              saga(this@openTextDocument) {
                try {
                  DelayForever()
                }
                finally {
                  val openedTaggedDocuments = openedTaggedDocuments
                  // Retext is undone only when every remaining tagged opening uses this same
                  // factory; a different factory keeps it.
                  if (openedTaggedDocuments.all { it.fragmentRetextFactory == factory }) {
                    document.unFragmentRetext()
                  }
                  openedDocument.asDisposed.let {
                    it.dispose(this).complete()
                  }
                }
              }
            }
          }
        }
      }
      is OpenCloseTextDocumentRequest.Close -> {
        change {
          taggedFileAddress.lookupEntity(SharedOpenedFileEntity.fileAddressAttr)?.let {
            it.openedTaggedDocuments.find { it.taggedFileAddress == taggedFileAddress }?.let { taggedDocument ->
              taggedDocument.delete()
            }
          }
        }
      }
    }
  }
}

fun FileDescriptor.lookupDocument(): DocumentEntity? {
  val descriptor = this
  return when (descriptor) {
    is FileDescriptor.Address -> entity(SharedOpenedFileEntity.fileAddressAttr, descriptor.fileAddress)?.documentEntity
    is FileDescriptor.Document -> byUidOrNull<DocumentEntity>(descriptor.documentId) ?: descriptor.fallbackFileAddress?.let {
      entity(SharedOpenedFileEntity.fileAddressAttr, it)?.documentEntity
    }
  }
}
