/*
 * Implements the DockerSSHConnectionDialog entity on the rhizomedb BaseEntity and keeps every
 * property in the database, not in Kotlin fields. Each getter reads through RTget and each setter
 * writes through RTset. Both are keyed by the attribute id held in the supplied schema, so those
 * ids must match the attributes the entity type was registered with. Instances are built by
 * DockerSSHConnectionDialogGeneratedSchema.create, which passes itself in as the schema.
 */
package fleet.docker.frontend.ssh

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.LayoutEntity
import fleet.util.EnumSet

import kotlinx.coroutines.CompletableDeferred

import elnovia.model.ActionContext

/**
 * eid identifies the entity in the database; eid and initialized are passed to BaseEntity
 * unchanged, together with the DockerSSHConnectionDialog class.
 */
class DockerSSHConnectionDialogGeneratedImpl(
   eid: Int,
   initialized: Boolean,
   val entitySchema: DockerSSHConnectionDialogGeneratedSchema
): BaseEntity(eid, DockerSSHConnectionDialog::class, initialized), DockerSSHConnectionDialog {
  override var closeOn: EnumSet<CloseOn>
    get() = RTget(this, entitySchema.closeOnAttr)
    set(value) {
      RTset(this, entitySchema.closeOnAttr, value)
    }
  override var defaultAction: (suspend (ActionContext) -> ConfirmDialogCommand)?
    get() = RTget(this, entitySchema.defaultActionAttr)
    set(value) {
      RTset(this, entitySchema.defaultActionAttr, value)
    }
  override var focusPolicy: DialogFocusPolicy
    get() = RTget(this, entitySchema.focusPolicyAttr)
    set(value) {
      RTset(this, entitySchema.focusPolicyAttr, value)
    }
  override var promise: CompletableDeferred<SshConnectionSettings>
    get() = RTget(this, entitySchema.promiseAttr)
    set(value) {
      RTset(this, entitySchema.promiseAttr, value)
    }
  override var focusCounter: Pair<Int, Long>?
    get() = RTget(this, entitySchema.focusCounterAttr)
    set(value) {
      RTset(this, entitySchema.focusCounterAttr, value)
    }
  override var parent: LayoutEntity?
    get() = RTget(this, entitySchema.parentAttr)
    set(value) {
      RTset(this, entitySchema.parentAttr, value)
    }
  override var useCounter: Pair<Int, Long>?
    get() = RTget(this, entitySchema.useCounterAttr)
    set(value) {
      RTset(this, entitySchema.useCounterAttr, value)
    }
}
