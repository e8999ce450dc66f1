/*
 * Backs a DiffExpansionHolder entity by reading and writing its document, editor and expanded
 * properties through RTget and RTset, keyed by attribute ids held in the schema object. Each
 * getter casts the stored value to its declared type. The schema is passed in at construction, so
 * every property access relies on ids resolved during schema registration.
 */
package fleet.diff.frontend

import andel.editor.DocumentComponent
import andel.intervals.Intervals

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity

class DiffExpansionHolderGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: DiffExpansionHolderGeneratedSchema) : BaseEntity(eid, DiffExpansionHolder::class, initialized), DiffExpansionHolder {
  /**
   * Explicitly picks DiffExpansionHolder's default asComponent over any other inherited
   * implementation.
   */
  override fun asComponent(changeScope: ChangeScope): DocumentComponent =
    super<DiffExpansionHolder>.asComponent(changeScope = changeScope)

  override var document: DocumentEntity
    get() = RTget(entitySchema.documentAttr) as DocumentEntity
    set(`value`) { RTset(entitySchema.documentAttr, value) }

  override var editor: EditorEntity
    get() = RTget(entitySchema.editorAttr) as EditorEntity
    set(`value`) { RTset(entitySchema.editorAttr, value) }

  /**
   * The cast to Intervals<Long, Unit> is unchecked, and the Unit payload means only the ranges
   * themselves hold information.
   */
  override var expanded: Intervals<Long, Unit>
    get() = RTget(entitySchema.expandedAttr) as Intervals<Long, Unit>
    set(`value`) { RTset(entitySchema.expandedAttr, value) }
}
