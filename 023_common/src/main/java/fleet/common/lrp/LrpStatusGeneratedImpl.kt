/*
 * Stores LrpStatus in the database: each property reads and writes its own attribute through RTget
 * and RTset. The attribute ids come from the LrpStatusGeneratedSchema that built this instance.
 */
package fleet.common.lrp

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.IOError
import fleet.api.lrp.LrpTaskStatus
import fleet.util.UID

/**
 * Built by LrpStatusGeneratedSchema.create, which passes itself in as entitySchema, so every
 * accessor depends on that schema's ids.
 */
class LrpStatusGeneratedImpl(
  `$eid`: Int,
  `$initialize`: Boolean,
  val entitySchema: LrpStatusGeneratedSchema,
) : BaseEntity(`$eid`, LrpStatus::class, `$initialize`), LrpStatus {
  override var uid: UID
    get() = RTget(this, entitySchema.`uidAttr`) as UID
    set(value) = RTset(this, entitySchema.`uidAttr`, value)

  /**
   * Casts to a nullable type, so a null read passes, while the task getter below casts to a
   * non-null type.
   */
  override var `error`: IOError?
    get() = RTget(this, entitySchema.`errorAttr`) as IOError?
    set(value) = RTset(this, entitySchema.`errorAttr`, value)

  override var `status`: LrpTaskStatus?
    get() = RTget(this, entitySchema.`statusAttr`) as LrpTaskStatus?
    set(value) = RTset(this, entitySchema.`statusAttr`, value)

  override var `task`: LrpTask
    get() = RTget(this, entitySchema.`taskAttr`) as LrpTask
    set(value) = RTset(this, entitySchema.`taskAttr`, value)
}
