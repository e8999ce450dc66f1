/*
 * Reclaims managed documents after a wait, saving unsaved edits to content storage first.
 * `documentsReclaiming` builds a reactive query over managed documents, filters out shared ones
 * unless allowed, and narrows the rest through closures before launching a coroutine per match.
 * `okToReclaim` allows reclaiming only when no retainer points at the document and its file isn't
 * dirty.
 */
package fleet.common.document

import andel.text.charSequence
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookupOne
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.api.toJavaCharset
import fleet.api.workspace.document.ContentStorageApi
import fleet.common.undo.service
import fleet.kernel.SharedChangeScope
import fleet.kernel.change
import fleet.kernel.isShared
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.rpc.core.Blob
import kotlinx.coroutines.delay

// A document may be reclaimed when nothing retains it and its file isn't dirty
internal fun okToReclaim(document: DocumentEntity) : Boolean {
  val owners = lookupImpl(DbContext.threadBound.impl, DocumentsReclaimingOkToReclaimOwnersClosure, document,
                          DocumentRetainerEntity::class)
  val documentFile: DocumentFileEntity? = lookupOne(DocumentFileEntity::document, document)
  // Elvis binds tighter than `!=`, so a document with no file counts as not dirty. For example, a
  // null file gives `false != true`, which is true.
  return owners.isEmpty() && documentFile?.isDirty ?: false != true
}

/**
 * Reclaims documents that have no retainers and aren't dirty, storing their content first if needed.
 */
internal suspend fun documentsReclaiming(includingShared: Boolean = true) {
  // With `includingShared` false, documents for which `isShared()` is true are never launched on.
  each(ManagedDocumentEntity::class)
    .filter { managedDocument ->
      includingShared || !managedDocument.document.isShared()
    }
    .map(DocumentsReclaimingDocumentsReclaimingClosure3)
    .filter(DocumentsReclaimingDocumentsReclaimingClosure4)
    .launchOnEach {
      // Each match waits five seconds, then stores its content before the change runs.
      delay(5_000)
      storeDocumentContentIfNeeded(it)
      change(DocumentsReclaimingDocumentsReclaimingClosure5x1(it))
    }
}

internal suspend fun storeDocumentContentIfNeeded(document: DocumentEntity) {
  document.documentFileEntity?.let { documentFile ->
    if (documentFile.editLogEntity.editLog.isNotEmpty()) {
      val writeCharset = documentFile.writeCharset
      val content = document.text.view().charSequence().toString().toByteArray(writeCharset.toJavaCharset())
      // If the storage service is absent the reference is null, and null is still assigned below.
      val lastSeenContentRef = service(ContentStorageApi)?.api?.createBlob(Blob(content), writeCharset)
      change {
        documentFile[DocumentFileEntity.lastSeenContentAttr] = lastSeenContentRef
      }
    }
  }
}
