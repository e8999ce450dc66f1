package fleet.frontend.editor.components

import androidx.compose.ui.unit.DpOffset

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor

/**
 * Reads and writes each property through the attribute ids of the schema.
 */
class EditorNotificationEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: EditorNotificationEntityGeneratedSchema) : BaseEntity(eid, EditorNotificationEntity::class, initialized), EditorNotificationEntity {
  override var document: DocumentEntity
    get() = RTget(this, entitySchema.documentAttribute) as DocumentEntity
    set(v) {
      RTset(this, entitySchema.documentAttribute, v)
    }
  override var editor: EditorEntity
    get() = RTget(this, entitySchema.editorAttribute) as EditorEntity
    set(v) {
      RTset(this, entitySchema.editorAttribute, v)
    }
  override var anchor: LocalAnchor
    get() = RTget(this, entitySchema.anchorAttribute) as LocalAnchor
    set(v) {
      RTset(this, entitySchema.anchorAttribute, v)
    }
  override var point: DpOffset?
    get() = RTget(this, entitySchema.pointAttribute) as DpOffset?
    set(v) {
      RTset(this, entitySchema.pointAttribute, v)
    }
}
