package fleet.common.plugins

import com.jetbrains.rhizomedb.EID

import fleet.bundles.ResolvedPluginsConfig
import fleet.kernel.DurableEntityType
import fleet.kernel.SharedEntity

/**
 * A plugins config proposed to the user for the workspace and not yet approved; at most one is kept.
 */
interface WorkspaceConfigUpdateEntity : SharedEntity {
  var proposedConfig: ResolvedPluginsConfig

  companion object : DurableEntityType<WorkspaceConfigUpdateEntity>(
    WorkspaceConfigUpdateEntity::class, ::WorkspaceConfigUpdate
  ) {
    val proposedConfigAttr = requiredValue("proposedConfig", ResolvedPluginsConfig.serializer())
  }
}

/** The entity made for [WorkspaceConfigUpdateEntity]'s type: its property reads and writes the type's attribute. */
private data class WorkspaceConfigUpdate(override val eid: EID) : WorkspaceConfigUpdateEntity {
  override var proposedConfig: ResolvedPluginsConfig by WorkspaceConfigUpdateEntity.proposedConfigAttr
}
