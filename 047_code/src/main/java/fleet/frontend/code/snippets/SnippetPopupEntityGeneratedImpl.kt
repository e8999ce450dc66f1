/*
 * Implements SnippetPopupEntity as a thin view over the entity database: each property reads or
 * writes one attribute of entity eid through RTget and RTset, using the attribute ids held in the
 * schema passed in. The object caches no values, so each read reflects the database at call time.
 */
package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import androidx.compose.ui.unit.DpOffset

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor

class SnippetPopupEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SnippetPopupEntityGeneratedSchema) : BaseEntity(eid, SnippetPopupEntity::class, initialized), SnippetPopupEntity {
  override var document: DocumentEntity
    get() = RTget(this, entitySchema.documentAttr) as DocumentEntity
    set(value) {
      RTset(this, entitySchema.documentAttr, value)
    }
  override var editor: EditorEntity
    get() = RTget(this, entitySchema.editorAttr) as EditorEntity
    set(value) {
      RTset(this, entitySchema.editorAttr, value)
    }
  override var anchor: LocalAnchor
    get() = RTget(this, entitySchema.anchorAttr) as LocalAnchor
    set(value) {
      RTset(this, entitySchema.anchorAttr, value)
    }
  /**
   * point is the only nullable property, so its cast allows null; the other casts throw if nothing
   * is stored.
   */
  override var point: DpOffset?
    get() = RTget(this, entitySchema.pointAttr) as DpOffset?
    set(value) {
      RTset(this, entitySchema.pointAttr, value)
    }
  /**
   * The set cast is unchecked, so element types are not verified on read.
   */
  override var snippets: Set<SnippetDescriptor>
    get() = RTget(this, entitySchema.snippetsAttr) as Set<SnippetDescriptor>
    set(value) {
      RTset(this, entitySchema.snippetsAttr, value)
    }
}
