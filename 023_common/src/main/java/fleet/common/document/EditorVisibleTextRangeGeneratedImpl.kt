/*
 * Implements EditorVisibleTextRange without keeping any property values in fields. Every property
 * reads and writes through RTget and RTset for this entity, using the attribute handles held in
 * entitySchema.
 */
package fleet.common.document

import andel.text.TextRange

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.util.UID

class EditorVisibleTextRangeGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: EditorVisibleTextRangeGeneratedSchema) : BaseEntity(eid, EditorVisibleTextRange::class, initialized), EditorVisibleTextRange {
  /**
   * uid is not declared in EditorVisibleTextRange itself; it is inherited through SharedEntity and
   * mapped to uidAttr from the schema.
   */
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) = RTset(this, entitySchema.uidAttr, value)
  /**
   * Getters cast the stored value without a check, so a stored value of another type raises
   * ClassCastException here.
   */
  override var document: DocumentEntity
    get() = RTget(this, entitySchema.documentAttr) as DocumentEntity
    set(value) = RTset(this, entitySchema.documentAttr, value)
  override var editor: EditorEntity
    get() = RTget(this, entitySchema.editorAttr) as EditorEntity
    set(value) = RTset(this, entitySchema.editorAttr, value)
  override var selectionRange: TextRange
    get() = RTget(this, entitySchema.selectionRangeAttr) as TextRange
    set(value) = RTset(this, entitySchema.selectionRangeAttr, value)
  override var visibleTextRange: TextRange
    get() = RTget(this, entitySchema.visibleTextRangeAttr) as TextRange
    set(value) = RTset(this, entitySchema.visibleTextRangeAttr, value)
}
