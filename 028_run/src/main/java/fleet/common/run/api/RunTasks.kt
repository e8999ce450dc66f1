/*
 * Picks the shared project root that should host a run task of this type, starting from a project
 * directory. It gathers the roots registered at that directory and at each of its parents, keeps
 * those with configurators, and tries three ways in turn: configurator plugin, debug support, then
 * the directory's own root.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.FileAddress
import fleet.api.parents
import fleet.bundles.PluginName
import fleet.common.fs.SharedConfiguratorEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.impl.TaskTypePluginRelation
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.kernel.plugins.PluginLayerEntity
import fleet.protocol.run.TaskType

@Deprecated("Workaround proposed by Jordan Smith to use instead `RunTask.providedLocation(projectDirectory: FileAddress): SharedProjectRootEntity?` as this function is not available from `fleet.run.common` at that moment.")
fun TaskType.guessLocation(projectDirectory: FileAddress): SharedProjectRootEntity? {
  val projectRoots =
    entities(SharedProjectRootEntity.fileAddressAttr, projectDirectory)
  // Own-directory roots are placed before parent roots, so each `find` below prefers them.
  val parentProjectRoots =
    projectDirectory.parents.flatMap { entities(SharedProjectRootEntity.fileAddressAttr, it) }.toList()

  val projectRootsWithConfigurators =
    (projectRoots + parentProjectRoots).filter { it.configurators.isNotEmpty() }
  // Null when no plugin relation is stored for this task type.
  val taskPluginLayerName = pluginLayerName()

  // Prefer a root whose configurator comes from the plugin that provides this task type,
  // then a root that can debug this task type, then the directory's own root.
  val projectRoot =
    projectRootsWithConfigurators.find { sharedProjectRoot ->
      sharedProjectRoot.configurators.any { configuratorId ->
        val sharedConfiguratorEntity =
          entity(SharedConfiguratorEntity.configuratorIdAttr, configuratorId)
        // A configurator with no entity, or no plugin name, cannot match.
        val pluginName = sharedConfiguratorEntity?.pluginName ?: return@any false
        val loadedPluginEntity =
          lookupOne(LoadedPluginEntity::pluginName, pluginName)
            ?: return@any false
        // Layers are looked up by this loaded plugin, so the list is empty, and the root rejected,
        // when the plugin has no layers.
        val pluginLayers =
          lookup(PluginLayerEntity::plugin, loadedPluginEntity).map { it.plugin.pluginName }
        taskPluginLayerName in pluginLayers
      }
    }
      ?: run {
        // Only debug capabilities that list this exact task type and are marked Available count.
        projectRootsWithConfigurators.find { sharedProjectRoot ->
          entities(SharedProjectRootDebugCapabilities.sharedProjectRootAttr, sharedProjectRoot).any { debugCapabilities ->
            debugCapabilities.supportedRunTaskTypes.contains(this) &&
            debugCapabilities.debugAvailability == DebugAvailability.Available
          }
        }
      }
      ?: projectRoots.firstOrNull()
  // Null only when no root matches by plugin or debugging and the directory itself has no
  // registered root, since the last fallback ignores parent roots.
  return projectRoot
}

private fun TaskType.pluginLayerName(): PluginName? =
  entity(TaskTypePluginRelation.taskTypeAttr, this)?.pluginName
