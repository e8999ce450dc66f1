/*
 * Backs each EditorContextMenu property with a database attribute. Every getter reads through
 * RTget with the matching attribute from entitySchema and casts the result to the property type.
 * Every setter writes through RTset with that same attribute.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

/**
 * The entity id and the initialized flag go to BaseEntity together with the interface class;
 * entitySchema supplies the five attribute handles.
 */
class EditorContextMenuGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: EditorContextMenuGeneratedSchema): BaseEntity(eid, EditorContextMenu::class, initialized), EditorContextMenu {
  override var document: fleet.common.document.DocumentEntity
    get() {
      return RTget(this, entitySchema.documentAttr) as fleet.common.document.DocumentEntity
    }
    set(value) { RTset(this, entitySchema.documentAttr, value) }

  override var editor: fleet.common.document.EditorEntity
    get() {
      return RTget(this, entitySchema.editorAttr) as fleet.common.document.EditorEntity
    }
    set(value) { RTset(this, entitySchema.editorAttr, value) }

  override var anchor: fleet.common.document.LocalAnchor
    get() {
      return RTget(this, entitySchema.anchorAttr) as fleet.common.document.LocalAnchor
    }
    set(value) { RTset(this, entitySchema.anchorAttr, value) }

  /**
   * This is the only nullable cast: a null read here passes, while a null read from any of the
   * other four properties makes the non-null cast throw.
   */
  override var point: androidx.compose.ui.unit.DpOffset?
    get() {
      return RTget(this, entitySchema.pointAttr) as androidx.compose.ui.unit.DpOffset?
    }
    set(value) { RTset(this, entitySchema.pointAttr, value) }

  override var editorActionContext: elnovia.model.ActionContext
    get() {
      return RTget(this, entitySchema.editorActionContextAttr) as elnovia.model.ActionContext
    }
    set(value) { RTset(this, entitySchema.editorActionContextAttr, value) }
}
