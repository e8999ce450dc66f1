/*
 * Stores LrpTask in the database: every getter and setter goes through RTget or RTset with an
 * attribute id from the LrpTaskGeneratedSchema given at construction.
 */
package fleet.common.lrp

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.HostId
import fleet.api.lrp.LrpTaskArguments
import fleet.api.lrp.LrpTaskId
import fleet.util.UID

/**
 * Created by LrpTaskGeneratedSchema.create, which passes eid and initialize straight on to
 * BaseEntity.
 */
class LrpTaskGeneratedImpl(
  `$eid`: Int,
  `$initialize`: Boolean,
  val entitySchema: LrpTaskGeneratedSchema,
) : BaseEntity(`$eid`, LrpTask::class, `$initialize`), LrpTask {
  override var uid: UID
    get() = RTget(this, entitySchema.`uidAttr`) as UID
    set(value) = RTset(this, entitySchema.`uidAttr`, value)

  /**
   * The arguments, hostId and id casts are to non-null types, matching the requiredValue
   * attributes declared in LrpTask's companion.
   */
  override var `arguments`: LrpTaskArguments
    get() = RTget(this, entitySchema.`argumentsAttr`) as LrpTaskArguments
    set(value) = RTset(this, entitySchema.`argumentsAttr`, value)

  override var `hostId`: HostId
    get() = RTget(this, entitySchema.`hostIdAttr`) as HostId
    set(value) = RTset(this, entitySchema.`hostIdAttr`, value)

  override var `id`: LrpTaskId
    get() = RTget(this, entitySchema.`idAttr`) as LrpTaskId
    set(value) = RTset(this, entitySchema.`idAttr`, value)
}
