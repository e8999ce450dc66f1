package fleet.frontend.editor.actions

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

/**
 * Priority is stored in the database under the schema's attribute id.
 */
class SaveHooksEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SaveHooksEntityGeneratedSchema) : BaseEntity(eid, SaveHooksEntity::class, initialized), SaveHooksEntity {
  /**
   * The getter casts to Int, so a non-Int stored value throws a ClassCastException.
   */
  override var priority: Int
      get() = RTget(this, entitySchema.priorityAttr) as Int
      set(newValue) {
        return RTset(this, entitySchema.priorityAttr, newValue)
      }

  // An entity of the base type holds no hook, so saving does nothing here.
  override suspend fun onSave(document: fleet.common.document.DocumentEntity, documentFile: fleet.common.document.DocumentFileEntity) {}
}
