/*
 * Implements the update entity's properties on top of database attributes. Each getter reads the
 * schema's attribute with RTget and casts it to the property type, and each setter writes through
 * RTset, so the object keeps no values in fields of its own.
 */
package fleet.common.plugins

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.util.UID

// THIS CODE IS GENERATED. EDIT IT AT YOUR OWN PERIL.
class WorkspaceResolvedPluginsConfigUpdateEntityGeneratedImpl(eid: Int, initialized: Boolean,
                                                              val entitySchema: WorkspaceResolvedPluginsConfigUpdateEntityGeneratedSchema) : BaseEntity(eid, WorkspaceResolvedPluginsConfigUpdateEntity::class, initialized), WorkspaceResolvedPluginsConfigUpdateEntity {

  override var uid: UID
    get() = RTget(entitySchema.uidAttr) as UID
    set(value) = RTset(entitySchema.uidAttr, value)

  override var time: Long
    get() = RTget(entitySchema.timeAttr) as Long
    set(value) = RTset(entitySchema.timeAttr, value)

  /**
   * The stored attribute value is cast to another entity type, not a plain value.
   */
  override var update: WorkspaceConfigUpdateEntity
    get() = RTget(entitySchema.updateAttr) as WorkspaceConfigUpdateEntity
    set(value) = RTset(entitySchema.updateAttr, value)
}
