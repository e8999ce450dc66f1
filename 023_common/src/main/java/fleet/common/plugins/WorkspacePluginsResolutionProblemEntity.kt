package fleet.common.plugins

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing
import fleet.bundles.PluginName
import fleet.kernel.DurableEntityType
import fleet.kernel.SharedEntity

/** A plugin that the workspace's plugin configuration could not be resolved for. */
interface WorkspacePluginsResolutionProblemEntity : SharedEntity {
  var pluginName: PluginName

  companion object : DurableEntityType<WorkspacePluginsResolutionProblemEntity>(
    WorkspacePluginsResolutionProblemEntity::class, ::WorkspacePluginsResolutionProblem
  ) {
    val pluginNameAttr = requiredValue("pluginName", PluginName.serializer(), Indexing.INDEXED)
  }
}

/** The entity made for [WorkspacePluginsResolutionProblemEntity]'s type: its property reads and writes the type's attribute. */
private data class WorkspacePluginsResolutionProblem(override val eid: EID) : WorkspacePluginsResolutionProblemEntity {
  override var pluginName: PluginName by WorkspacePluginsResolutionProblemEntity.pluginNameAttr
}
