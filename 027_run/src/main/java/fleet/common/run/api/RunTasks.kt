/*
 * Chooses the shared project root that a task type most likely belongs to, starting from a project
 * directory. Roots at the directory and at its parents are gathered and kept only if they have
 * configurators. The first root whose configurator plugin matches the task type's plugin wins.
 * Failing that, the first root whose debug capabilities list this task type as available wins, and
 * after that the first root at the directory itself.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.api.parents
import fleet.bundles.PluginName
import fleet.common.fs.SharedConfiguratorEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.impl.TaskTypePluginRelation
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.kernel.plugins.PluginLayerEntity
import fleet.protocol.run.TaskType

@Deprecated(
    message = "Workaround proposed by Jane Doe to use instead " +
            "`RunTask.providedLocation(projectDirectory: FileAddress): SharedProjectRootEntity?` " +
            "as this function is not available from `fleet.run.common` at that moment.",
)
fun TaskType.guessLocation(projectDirectory: FileAddress): SharedProjectRootEntity? {
  val projectRoots: Set<SharedProjectRootEntity> = SharedProjectRootEntity.fileAddressAttr entities projectDirectory
  val parentProjectRoots: List<SharedProjectRootEntity> = projectDirectory.parents.flatMap { parent ->
    SharedProjectRootEntity.fileAddressAttr entities parent
  }.toList()
  // Adding the list to a Set yields a set, so a root found twice appears once, and the directory's
  // own roots stay ahead of parent roots.
  val projectRootsWithConfigurators: List<SharedProjectRootEntity> = (projectRoots + parentProjectRoots).filter { root ->
    root.configurators.isNotEmpty()
  }

  val taskPluginLayerName: PluginName? = pluginLayerName()
  val rootWithConfigurator = projectRootsWithConfigurators.firstOrNull { root ->
    root.configurators.any { configuratorId ->
      val configuratorEntity = configuratorId.let { configId ->
        SharedConfiguratorEntity.configuratorIdAttr entity configId
      }
      val configuratorPluginName: PluginName? = configuratorEntity?.pluginName
      val pluginAttr = PluginLayerEntity.pluginAttr
      val pluginEntity = configuratorPluginName?.let { pluginName ->
        LoadedPluginEntity.pluginNameAttr entity pluginName
      }

      // A configurator whose entity or loaded plugin cannot be found never matches. Otherwise the
      // task's plugin name must be among the names of the layers attached to that plugin.
      pluginEntity != null && (pluginAttr entities pluginEntity).map { pluginLayer ->
        pluginLayer.plugin.pluginName
      }.contains(taskPluginLayerName)
    }
  }
  if (rootWithConfigurator == null) {
    val rootWithDebug = projectRootsWithConfigurators.firstOrNull { root ->
      (SharedProjectRootDebugCapabilities.sharedProjectRootAttr entities root).any { debugCapabilities ->
        debugCapabilities.supportedRunTaskTypes.contains(this) && debugCapabilities.debugAvailability == DebugAvailability.Available
      }
    }
    // This last fallback ignores parent roots and the configurator filter, so with no root
    // registered at the directory itself the result is null.
    return rootWithDebug ?: projectRoots.firstOrNull()
  }
  else return rootWithConfigurator
}

/**
 * Null when no plugin relation is recorded for this task type.
 */
private fun TaskType.pluginLayerName(): PluginName? =
  (TaskTypePluginRelation.taskTypeAttr entity this)?.pluginName
