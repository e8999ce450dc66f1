/*
 * Lets an edit log entity find the document or document file that references it, creates empty
 * edit logs inside a change scope, and deletes logs that neither one references. The garbage
 * collector depends on both back-reference properties.
 */
package fleet.common.document

import andel.EditLog

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.lookupOne

import fleet.kernel.Durable
import fleet.kernel.StorageKey
import fleet.kernel.change
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.util.singleOrNullOrThrow

val EditLogEntity.documentFile: DocumentFileEntity?
  get() = lookupOne(DocumentFileEntity::editLogEntity, this)

/**
 * The storage key defaults to null when no key is given.
 */
fun ChangeScope.createEmptyEditLog(storageKey: StorageKey? = null): EditLogEntity = new(EditLogEntity) {
  it[EditLogEntity.editLogAttr] = EditLog.empty()
  it[Durable.storageKeyAttr] = storageKey
}

val EditLogEntity.document:DocumentEntity?
  get() = entities(DocumentEntity.editLogAttr, this).singleOrNullOrThrow()

/**
 * Deletes edit logs that are referenced neither by a document nor by a document file.
 */
suspend fun editLogEntityGc() {
  // A log is kept while either a document or a document file still points to it.
  each(EditLogEntity).filter { it.document == null && it.documentFile == null }.collectLatest { editLog ->
    change {
      delete(editLog)
    }
  }
}
