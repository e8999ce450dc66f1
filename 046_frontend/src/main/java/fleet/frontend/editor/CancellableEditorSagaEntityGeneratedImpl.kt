/*
 * Implements CancellableEditorSagaEntity as a BaseEntity whose five properties keep no fields of
 * their own. Each getter and setter passes the matching attribute id from the shared entitySchema
 * to RTget or RTset, so the values live in the entity store under this eid.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.util.UID

import kotlinx.coroutines.Job

class CancellableEditorSagaEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: CancellableEditorSagaEntityGeneratedSchema,
) : BaseEntity(eid, CancellableEditorSagaEntity::class, initialized), CancellableEditorSagaEntity {
  override var cancelOnEdit: Boolean
    get() {
      // The stored value is cast with as, so a missing value or one of another type throws here
      // instead of being returned.
      return this.RTget(entitySchema.cancelOnEditAttr) as Boolean
    }
    set(value) {
      this.RTset(entitySchema.cancelOnEditAttr, value)
    }
  override var document: DocumentEntity
    get() {
      return this.RTget(entitySchema.documentAttr) as DocumentEntity
    }
    set(value) {
      this.RTset(entitySchema.documentAttr, value)
    }
  override var editor: EditorEntity
    get() {
      return this.RTget(entitySchema.editorAttr) as EditorEntity
    }
    set(value) {
      this.RTset(entitySchema.editorAttr, value)
    }
  override var job: Job
    get() {
      return this.RTget(entitySchema.jobAttr) as Job
    }
    set(value) {
      this.RTset(entitySchema.jobAttr, value)
    }
  override var jobId: UID
    get() {
      return this.RTget(entitySchema.jobIdAttr) as UID
    }
    set(value) {
      this.RTset(entitySchema.jobIdAttr, value)
    }
}
