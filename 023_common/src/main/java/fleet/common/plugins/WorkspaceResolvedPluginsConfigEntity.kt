package fleet.common.plugins

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Version

import fleet.bundles.ResolvedPluginsConfig
import fleet.kernel.DurableEntityType
import fleet.kernel.SharedEntity

/**
 * [ResolvedPluginsConfig] saved on the user's workspace.
 * */
@Version("5")
interface WorkspaceResolvedPluginsConfigEntity : SharedEntity {

  var resolvedPluginsConfig: ResolvedPluginsConfig

  companion object : DurableEntityType<WorkspaceResolvedPluginsConfigEntity>(
    WorkspaceResolvedPluginsConfigEntity::class, 5, ::WorkspaceResolvedPluginsConfig
  ) {
    val resolvedPluginsConfigAttr = requiredValue("resolvedPluginsConfig", ResolvedPluginsConfig.serializer())
  }
}

/** The entity made for [WorkspaceResolvedPluginsConfigEntity]'s type: its property reads and writes the type's attribute. */
private data class WorkspaceResolvedPluginsConfig(override val eid: EID) : WorkspaceResolvedPluginsConfigEntity {
  override var resolvedPluginsConfig: ResolvedPluginsConfig by WorkspaceResolvedPluginsConfigEntity.resolvedPluginsConfigAttr
}
