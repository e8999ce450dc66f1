/*
 * Backs RunProgressEntity with database storage: every property read calls RTget and every write
 * calls RTset, passing this entity and the attribute id taken from the schema it was built with.
 * Null is a storable value for progresses; canceled is read back as a non-null Boolean.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.BackendProgress

class RunProgressEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: RunProgressEntityGeneratedSchema,
) : BaseEntity(eid, RunProgressEntity::class, initialized), RunProgressEntity {

  override var progresses: List<BackendProgress>?
    get() = RTget(this, entitySchema.progressesAttr) as List<BackendProgress>?
    set(value) { RTset(this, entitySchema.progressesAttr, value) }

  override var canceled: Boolean
    get() = RTget(this, entitySchema.canceledAttr) as Boolean
    set(value) { RTset(this, entitySchema.canceledAttr, value) }
}
