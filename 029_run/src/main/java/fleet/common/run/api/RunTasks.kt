/*
 * Picks a shared project root for a task type, given a project directory. It gathers the roots
 * registered at the directory and at each of its parents, then keeps only the roots that have
 * configurators. It tries two preferences on those roots in turn. If neither matches, it falls
 * back to a root at the directory itself. The private helper supplies the task's plugin name
 * through a relation entity.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.entities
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

@Deprecated(
  message = "Workaround proposed by Sam Porter to use instead `RunTask.providedLocation(projectDirectory: FileAddress): SharedProjectRootEntity?` as this function is not available from `fleet.run.common` at that moment."
)
fun TaskType.guessLocation(projectDirectory: FileAddress): SharedProjectRootEntity? {
  val projectRoots = entities(SharedProjectRootEntity.fileAddressAttr, projectDirectory)
  // Parent roots come after the directory's own roots, so both passes below check the directory
  // first and then its parents in the order `parents` gives.
  val parentProjectRoots = projectDirectory.parents.flatMap { entities(SharedProjectRootEntity.fileAddressAttr, it) }.toList()
  val projectRootsWithConfigurators = (projectRoots + parentProjectRoots).filter { it.configurators.isNotEmpty() }
  val taskPluginLayerName = pluginLayerName()
  // Prefer a root with a configurator whose plugin belongs to the task's plugin layer,
  // then a root whose debug capabilities support this task type.
  val retrievedEntity = projectRootsWithConfigurators.firstNotNullOfOrNull {  root ->
    root.takeIf {
      // A configurator counts only when its entity, its loaded plugin and that plugin's layer
      // entries all resolve, and the resulting names include the task's plugin name; a failed
      // lookup at any step gives false.
      it.configurators.any { configuratorId ->
        configuratorId.lookupOne(SharedConfiguratorEntity::configuratorId)?.pluginName?.let { configuratorPluginName ->
          configuratorPluginName.lookupOne(LoadedPluginEntity::pluginName)?.let { loadedPlugin ->
            loadedPlugin.lookup(PluginLayerEntity::plugin).map { it.plugin.pluginName }
          }
        }?.contains(taskPluginLayerName) ?: false
      }
    }
  } ?: projectRootsWithConfigurators.firstNotNullOfOrNull { root ->
    root.takeIf {
      // This pass runs only when no root matched by plugin; it needs a capabilities entity that
      // lists this task type and reports `Available`.
      it.lookup(SharedProjectRootDebugCapabilities::sharedProjectRoot).any {
        this in it.supportedRunTaskTypes && it.debugAvailability == DebugAvailability.Available
      }
    }
  }
  // The last fallback ignores configurators and parents, and it gives null when no root is
  // registered at the directory itself.
  return retrievedEntity ?: projectRoots.firstOrNull()
}

/**
 * Null when no relation entity exists for this task type, so the plugin-based pass cannot match.
 */
private fun TaskType.pluginLayerName(): PluginName? =
  lookupOne(TaskTypePluginRelation::taskType)?.pluginName
