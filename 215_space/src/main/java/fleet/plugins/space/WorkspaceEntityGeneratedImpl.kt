/*
 * Implements WorkspaceEntity as a BaseEntity whose properties keep no backing fields: every getter
 * calls RTget and every setter calls RTset, passing this entity and the attribute that
 * entitySchema holds for that property. The schema instance is the only link between a property
 * and its attribute, so a property must stay paired with its own attribute field.
 */
package fleet.plugins.space

import circlet.rd.api.DevEnvironmentDisplayState
import circlet.rd.api.EnvDelayedDeletion
import circlet.rd.api.RdWorkspaceState

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import java.time.LocalDateTime

/**
 * eid and initialized go straight to BaseEntity together with WorkspaceEntity::class, and
 * entitySchema supplies the attribute handles used by all the accessors below.
 */
class WorkspaceEntityGeneratedImpl(
  eid: Int, initialized: Boolean, val entitySchema: WorkspaceEntityGeneratedSchema
) : BaseEntity(eid, WorkspaceEntity::class, initialized), WorkspaceEntity {

  /**
   * Each read goes through RTget on every access, so no value is cached in this object.
   */
  override var account: SpaceAccount get() = RTget(this, entitySchema.accountAttr)
    set(value) {
      RTset(this, entitySchema.accountAttr, value)
    }
  override var branch: String get() = RTget(this, entitySchema.branchAttr)
    set(value) {
      RTset(this, entitySchema.branchAttr, value)
    }
  override var created: LocalDateTime get() = RTget(this, entitySchema.createdAttr)
    set(value) {
      RTset(this, entitySchema.createdAttr, value)
    }
  /**
   * Declared nullable, so callers must handle null when reading it.
   */
  override var deletionState: EnvDelayedDeletion? get() = RTget(this, entitySchema.deletionStateAttr)
    set(value) {
      RTset(this, entitySchema.deletionStateAttr, value)
    }
  override var displayState: DevEnvironmentDisplayState get() = RTget(this, entitySchema.displayStateAttr)
    set(value) {
      RTset(this, entitySchema.displayStateAttr, value)
    }
  override var externalId: String get() = RTget(this, entitySchema.externalIdAttr)
    set(value) {
      RTset(this, entitySchema.externalIdAttr, value)
    }
  override var id: String get() = RTget(this, entitySchema.idAttr)
    set(value) {
      RTset(this, entitySchema.idAttr, value)
    }
  override var ideVersion: String? get() = RTget(this, entitySchema.ideVersionAttr)
    set(value) {
      RTset(this, entitySchema.ideVersionAttr, value)
    }
  override var name: String get() = RTget(this, entitySchema.nameAttr)
    set(value) {
      RTset(this, entitySchema.nameAttr, value)
    }
  /**
   * Stores a suspend function rather than plain data, using the same RTget and RTset path, and a
   * caller needs a coroutine to invoke the value it reads.
   */
  override var open: suspend (timeout: Long) -> Unit get() = RTget(this, entitySchema.openAttr)
    set(value) {
      RTset(this, entitySchema.openAttr, value)
    }
  /**
   * Nullable like deletionState and ideVersion, so a read may yield no owner.
   */
  override var owner: WorkspaceUserProfile? get() = RTget(this, entitySchema.ownerAttr)
    set(value) {
      RTset(this, entitySchema.ownerAttr, value)
    }
  override var repoName: String get() = RTget(this, entitySchema.repoNameAttr)
    set(value) {
      RTset(this, entitySchema.repoNameAttr, value)
    }
  override var stateReason: String get() = RTget(this, entitySchema.stateReasonAttr)
    set(value) {
      RTset(this, entitySchema.stateReasonAttr, value)
    }
  override var status: RdWorkspaceState get() = RTget(this, entitySchema.statusAttr)
    set(value) {
      RTset(this, entitySchema.statusAttr, value)
    }
  /**
   * Follows the same pattern as the other accessors, writing through templateIdAttr.
   */
  override var templateId: String get() = RTget(this, entitySchema.templateIdAttr)
    set(value) {
      RTset(this, entitySchema.templateIdAttr, value)
    }
}
