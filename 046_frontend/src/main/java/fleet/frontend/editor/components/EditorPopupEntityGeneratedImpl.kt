/*
 * Implements the popup entity with four properties that each read and write one attribute id held
 * by the schema, through `RTget` and `RTset`. Each read is cast to the property's declared type.
 */
package fleet.frontend.editor.components

import androidx.compose.ui.unit.DpOffset

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor

class EditorPopupEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: EditorPopupEntityGeneratedSchema) : BaseEntity(eid, EditorPopupEntity::class, initialized), EditorPopupEntity {
  /**
   * `document` and `editor` override members inherited through the popup interface; they use the
   * same get/set pattern as `anchor` and `point`.
   */
  override var document: DocumentEntity
    get() = RTget(this, entitySchema.documentAttr) as DocumentEntity
    set(v) {
      RTset(this, entitySchema.documentAttr, v)
    }
  override var editor: EditorEntity
    get() = RTget(this, entitySchema.editorAttr) as EditorEntity
    set(v) {
      RTset(this, entitySchema.editorAttr, v)
    }
  override var anchor: LocalAnchor
    get() = RTget(this, entitySchema.anchorAttr) as LocalAnchor
    set(v) {
      RTset(this, entitySchema.anchorAttr, v)
    }
  /**
   * The cast is to a nullable type, so a null read passes the cast instead of failing it.
   */
  override var point: DpOffset?
    get() = RTget(this, entitySchema.pointAttr) as DpOffset?
    set(v) {
      RTset(this, entitySchema.pointAttr, v)
    }
}
