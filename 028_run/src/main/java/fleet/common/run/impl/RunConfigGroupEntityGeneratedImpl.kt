/*
 * Provides the concrete RunConfigGroupEntity, where each property read and write goes through
 * RTget or RTset using the attribute the schema object holds for it.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.util.UID

// Entity whose properties are read from and written to the attributes held in entitySchema.
class RunConfigGroupEntityGeneratedImpl(eid: Int,  initialized: Boolean,
      val entitySchema: RunConfigGroupEntityGeneratedSchema) :  BaseEntity(eid, RunConfigGroupEntity::class, initialized), RunConfigGroupEntity {
  /**
   * The as cast throws if the stored value is null or not a UID.
   */
  override var uid: UID
  get() = RTget(this as Entity, entitySchema.uidAttr) as UID
  set(value) = RTset(this as Entity, entitySchema.uidAttr, value)
  override var groupName: String
  get() = RTget(this as Entity, entitySchema.groupNameAttr) as String
  set(value) = RTset(this as Entity, entitySchema.groupNameAttr, value)
}
