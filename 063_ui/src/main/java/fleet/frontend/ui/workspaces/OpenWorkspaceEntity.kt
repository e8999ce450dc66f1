package fleet.frontend.ui.workspaces

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/** One registered [OpenWorkspaceExtension]; entries are listed by [order]. */
data class OpenWorkspaceEntity(override val eid: EID) : Entity {
  val order: Long by orderAttr
  val extension: OpenWorkspaceExtension by extensionAttr

  companion object : EntityType<OpenWorkspaceEntity>(OpenWorkspaceEntity::class, ::OpenWorkspaceEntity) {
    val orderAttr = requiredTransient<Long>("order")
    val extensionAttr = requiredTransient<OpenWorkspaceExtension>("extension")
  }
}
