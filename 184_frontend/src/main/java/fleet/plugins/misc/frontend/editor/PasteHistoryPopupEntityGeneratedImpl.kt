/*
 * Implements PasteHistoryPopupEntity on top of a database entity. Each property reads and writes
 * its own attribute from the schema through RTget and RTset, and getters cast the stored value to
 * the declared type.
 */
package fleet.plugins.misc.frontend.editor

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

/**
 * entitySchema supplies the attribute handle that each accessor below reads and writes.
 */
class PasteHistoryPopupEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: PasteHistoryPopupEntityGeneratedSchema) : BaseEntity(eid, PasteHistoryPopupEntity::class, initialized), PasteHistoryPopupEntity {
  override var document: fleet.common.document.DocumentEntity
    get() = RTget(entitySchema.documentAttr) as fleet.common.document.DocumentEntity
    set(value) = RTset(entitySchema.documentAttr, value)
  override var editor: fleet.common.document.EditorEntity
    get() = RTget(entitySchema.editorAttr) as fleet.common.document.EditorEntity
    set(value) = RTset(entitySchema.editorAttr, value)
  override var anchor: fleet.common.document.LocalAnchor
    get() = RTget(entitySchema.anchorAttr) as fleet.common.document.LocalAnchor
    set(value) = RTset(entitySchema.anchorAttr, value)
  /**
   * point is the only nullable property; the other getters cast to non-null types.
   */
  override var point: androidx.compose.ui.unit.DpOffset?
    get() = RTget(entitySchema.pointAttr) as androidx.compose.ui.unit.DpOffset?
    set(value) = RTset(entitySchema.pointAttr, value)
  override var lines: List<String>
    get() = RTget(entitySchema.linesAttr) as List<String>
    set(value) = RTset(entitySchema.linesAttr, value)
}
