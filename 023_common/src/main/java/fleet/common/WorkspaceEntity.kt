package fleet.common

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.HostId
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

/**
 * Workspace entity keyed by eid; attributes are stored in the database and read through the
 * companion's attribute descriptors.
 */
data class WorkspaceEntity(override val eid: EID) : Entity {
  val workspaceHostId: HostId by WorkspaceHostIdAttr

  var name: String? by NameAttr

  val smartModeEnabled: Boolean by SmartModeEnabledAttr
  var trusted: Boolean by TrustedAttr

  fun ChangeScope.startSmartMode(reason: SmartModeInitiationReason) {
    // Flag is set before recording the reason, so both land in the same change scope.
    this@WorkspaceEntity[SmartModeEnabledAttr] = true
    setSmartModeInitiationType(this, this@WorkspaceEntity, reason)
  }

  fun ChangeScope.stopSmartMode() {
    // Clearing the flag and deleting the initiation record together keeps the two in step.
    this@WorkspaceEntity[SmartModeEnabledAttr] = false
    // throws if more than one initiation type entity refers to this workspace
    lookupOne(SmartModeInitiationTypeEntity::workspace, this@WorkspaceEntity)?.apply {
      delete(this)
    }
  }

  companion object : DurableEntityType<WorkspaceEntity>(WorkspaceEntity::class, 1, ::WorkspaceEntity) {
    val NameAttr = optionalValue("name", String.serializer())
    /**
     * Defaults to false, so a new workspace starts with smart mode off and untrusted.
     */
    val SmartModeEnabledAttr = requiredValue("smartModeEnabled", Boolean.serializer()) { false }
    val TrustedAttr = requiredValue("trusted", Boolean.serializer()) { false }
    val WorkspaceHostIdAttr = requiredValue("workspaceHostId", HostId.serializer())
  }
}
