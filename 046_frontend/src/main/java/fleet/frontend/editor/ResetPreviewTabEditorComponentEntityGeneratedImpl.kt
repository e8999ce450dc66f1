/*
 * Backs the entity's document and editor properties with database attributes. Each getter reads
 * the attribute id held by the schema object passed in and casts the value it gets. Each setter
 * writes to that same attribute.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class ResetPreviewTabEditorComponentEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: fleet.frontend.editor.ResetPreviewTabEditorComponentEntityGeneratedSchema
): BaseEntity(
  eid = eid,
  entityClass = fleet.frontend.editor.ResetPreviewTabEditorComponentEntity::class,
  initialized = initialized
), ResetPreviewTabEditorComponentEntity {
  override var document: fleet.common.document.DocumentEntity
      get() {
    // The cast assumes that the document attribute of this entity holds a DocumentEntity.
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
}
