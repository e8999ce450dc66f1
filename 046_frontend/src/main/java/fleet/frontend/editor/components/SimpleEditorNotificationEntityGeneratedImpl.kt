/*
 * Entity implementation whose six properties hold no fields of their own: each getter and setter
 * goes through the matching attribute in the schema object given at construction, so values are
 * read from and written to the database.
 */
package fleet.frontend.editor.components

import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class SimpleEditorNotificationEntityGeneratedImpl(eid: Int, initialized: kotlin.Boolean, val entitySchema: SimpleEditorNotificationEntityGeneratedSchema) : com.jetbrains.rhizomedb.impl.BaseEntity(eid, SimpleEditorNotificationEntity::class, initialized), SimpleEditorNotificationEntity {
  override var document: fleet.common.document.DocumentEntity
    get() = RTget(entitySchema.documentAttr) as fleet.common.document.DocumentEntity
    set(v) = RTset(entitySchema.documentAttr, v)
  override var editor: fleet.common.document.EditorEntity
    get() = RTget(entitySchema.editorAttr) as fleet.common.document.EditorEntity
    set(v) = RTset(entitySchema.editorAttr, v)
  override var anchor: fleet.common.document.LocalAnchor
    get() = RTget(entitySchema.anchorAttr) as fleet.common.document.LocalAnchor
    set(v) = RTset(entitySchema.anchorAttr, v)
  /**
   * Point and icon are the only nullable properties; the casts for document, editor, anchor and
   * message throw if the stored value is null.
   */
  override var point: androidx.compose.ui.unit.DpOffset?
    get() = RTget(entitySchema.pointAttr) as androidx.compose.ui.unit.DpOffset?
    set(v) = RTset(entitySchema.pointAttr, v)
  override var icon: elnovia.model.ThemeKey<kotlin.String>?
    get() = RTget(entitySchema.iconAttr) as elnovia.model.ThemeKey<kotlin.String>?
    set(v) = RTset(entitySchema.iconAttr, v)
  override var message: kotlin.String
    get() = RTget(entitySchema.messageAttr) as kotlin.String
    set(v) = RTset(entitySchema.messageAttr, v)
}
