/*
 * Backs a DiffEditorMarkup entity whose document and state are kept as database attributes rather
 * than fields: each getter reads its attribute through RTget and casts it, and each setter writes
 * through RTset.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.document.DocumentEntity

class DiffEditorMarkupGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: DiffEditorMarkupGeneratedSchema,
) : BaseEntity(eid,
               DiffEditorMarkup::class,
               initialized), DiffEditorMarkup {
  override var document: DocumentEntity
    get() = RTget(this, entitySchema.documentAttr) as DocumentEntity
    set(value) { RTset(this, entitySchema.documentAttr, value) }
  override var state: DiffEditorMarkupState
    get() = RTget(this, entitySchema.stateAttr) as DiffEditorMarkupState
    set(value) { RTset(this, entitySchema.stateAttr, value) }

}
