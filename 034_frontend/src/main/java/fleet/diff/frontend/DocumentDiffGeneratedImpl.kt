/*
 * Backs each DocumentDiff property with a database attribute: getters read through RTget and cast
 * the result to the declared type, setters write through RTset, and every attribute id comes from
 * the entitySchema passed in at construction.
 */
package fleet.diff.frontend

import andel.operation.Operation
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.document.DocumentEntity
import fleet.diff.common.SideBySideDiff

/**
 * document uses the id registered for DocumentComponentEntity::document, so it reads and writes
 * the same attribute that component entities expose.
 */
class DocumentDiffGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: DocumentDiffGeneratedSchema) : BaseEntity(eid, DocumentDiff::class, initialized), DocumentDiff {
  override var diff: SideBySideDiff
    get() {
      // The cast is to a non-null type, so a null or differently typed stored value throws here.
      return RTget(this@DocumentDiffGeneratedImpl, entitySchema.diffAttr) as SideBySideDiff
    }
    set(diff) {
      RTset(this@DocumentDiffGeneratedImpl, entitySchema.diffAttr, diff)
    }
  override var diffOperation: Operation
    get() {
      return RTget(this@DocumentDiffGeneratedImpl, entitySchema.diffOperationAttr) as Operation
    }
    set(operation) {
      RTset(this@DocumentDiffGeneratedImpl, entitySchema.diffOperationAttr, operation)
    }
  override var oldDocument: DocumentEntity
    get() {
      return RTget(this@DocumentDiffGeneratedImpl, entitySchema.oldDocumentAttr) as DocumentEntity
    }
    set(entity) {
      RTset(this@DocumentDiffGeneratedImpl, entitySchema.oldDocumentAttr, entity)
    }
  override var document: DocumentEntity
    get() {
      return RTget(this@DocumentDiffGeneratedImpl, entitySchema.documentAttr) as DocumentEntity
    }
    set(entity) {
      RTset(this@DocumentDiffGeneratedImpl, entitySchema.documentAttr, entity)
    }
}
