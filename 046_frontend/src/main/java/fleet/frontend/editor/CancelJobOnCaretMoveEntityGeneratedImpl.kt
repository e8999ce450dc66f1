/*
 * Implements CancelJobOnCaretMoveEntity's five properties as reads and writes of database
 * attributes, including document and editor, which come through EditorComponentEntity. Each getter
 * passes its attribute id from entitySchema to RTget and casts the result to the declared type, so
 * a stored value of another type fails at the cast.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class CancelJobOnCaretMoveEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: CancelJobOnCaretMoveEntityGeneratedSchema): BaseEntity(eid, CancelJobOnCaretMoveEntity::class, initialized), CancelJobOnCaretMoveEntity {
  override var document: fleet.common.document.DocumentEntity
    get() {
      return RTget(this, entitySchema.documentAttr) as fleet.common.document.DocumentEntity
    }
    set(value) {
      RTset(this, entitySchema.documentAttr, value)
    }
  override var editor: fleet.common.document.EditorEntity
    get() {
      return RTget(this, entitySchema.editorAttr) as fleet.common.document.EditorEntity
    }
    set(value) {
      RTset(this, entitySchema.editorAttr, value)
    }
  override var cancellableJob: kotlinx.coroutines.Job
    get() {
      return RTget(this, entitySchema.cancellableJobAttr) as kotlinx.coroutines.Job
    }
    set(value) {
      RTset(this, entitySchema.cancellableJobAttr, value)
    }
  override var initialOffsetAnchor: fleet.common.document.LocalAnchor
    get() {
      return RTget(this, entitySchema.initialOffsetAnchorAttr) as fleet.common.document.LocalAnchor
    }
    set(value) {
      RTset(this, entitySchema.initialOffsetAnchorAttr, value)
    }
  override var sourceId: kotlin.Any
    get() {
      // No cast is needed because sourceId is declared as Any; whatever is stored is returned as
      // is.
      return RTget(this, entitySchema.sourceIdAttr)
    }
    set(value) {
      RTset(this, entitySchema.sourceIdAttr, value)
    }
}
