/*
 * Entity implementation for RunTaskRequestEntity, where every property reads and writes the entity
 * database and holds no field of its own. Each accessor passes this entity and one attribute from
 * entitySchema to RTget or RTset, so the schema must define an attribute for every property,
 * including uid.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.IOError
import fleet.common.user.UserEntity
import fleet.protocol.run.RunTask
import fleet.util.UID

/**
 * eid and the initialized flag are passed unchanged to BaseEntity along with
 * RunTaskRequestEntity::class.
 */
class RunTaskRequestEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: RunTaskRequestEntityGeneratedSchema) : BaseEntity(eid, RunTaskRequestEntity::class, initialized), RunTaskRequestEntity {
  override var activateRunTab: Boolean?
    get() = RTget(this, entitySchema.activateRunTabAttr)
    set(value) = RTset(this, entitySchema.activateRunTabAttr, value)
  /**
   * Same pattern as the other accessors, using the addToRecent attribute.
   */
  override var addToRecent: Boolean?
    get() = RTget(this, entitySchema.addToRecentAttr)
    set(value) = RTset(this, entitySchema.addToRecentAttr, value)
  override var error: IOError?
    get() = RTget(this, entitySchema.errorAttr)
    set(value) = RTset(this, entitySchema.errorAttr, value)
  /**
   * Non-null type, so RTget is expected to yield a value for this attribute.
   */
  override var isHidden: Boolean
    get() = RTget(this, entitySchema.isHiddenAttr)
    set(value) = RTset(this, entitySchema.isHiddenAttr, value)
  override var outputKind: RunOutputKind?
    get() = RTget(this, entitySchema.outputKindAttr)
    set(value) = RTset(this, entitySchema.outputKindAttr, value)
  override var requestor: UserEntity?
    get() = RTget(this, entitySchema.requestorAttr)
    set(value) = RTset(this, entitySchema.requestorAttr, value)
  override var runConfigEntity: RunConfigEntity?
    get() = RTget(this, entitySchema.runConfigEntityAttr)
    set(value) = RTset(this, entitySchema.runConfigEntityAttr, value)
  override var runNodeEntity: RunNodeEntity?
    get() = RTget(this, entitySchema.runNodeEntityAttr)
    set(value) = RTset(this, entitySchema.runNodeEntityAttr, value)
  /**
   * Non-null like isHidden, read from the runTask attribute.
   */
  override var runTask: RunTask
    get() = RTget(this, entitySchema.runTaskAttr)
    set(value) = RTset(this, entitySchema.runTaskAttr, value)
  /**
   * Read and written through the sharedRunNodeIdentity attribute, like the other references.
   */
  override var sharedRunNodeIdentity: SharedRunNodeIdentity?
    get() = RTget(this, entitySchema.sharedRunNodeIdentityAttr)
    set(value) = RTset(this, entitySchema.sharedRunNodeIdentityAttr, value)
  /**
   * Backed by its own uid attribute in the schema; it overrides the declaration inherited from its supertypes.
   */
  override var `uid`: UID
    get() = RTget(this, entitySchema.uidAttr)
    set(value) = RTset(this, entitySchema.uidAttr, value)
}
