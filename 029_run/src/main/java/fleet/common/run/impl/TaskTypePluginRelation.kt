package fleet.common.run.impl

import com.jetbrains.rhizomedb.Unique

import fleet.bundles.PluginName
import fleet.kernel.SharedEntity
import fleet.protocol.run.TaskType

/**
 * Links a task type to the plugin that provides it.
 */
@Deprecated("To be removed with `TaskType.guessLocation(projectDirectory: FileAddress): SharedProjectRootEntity?`")
interface TaskTypePluginRelation: SharedEntity {
  /**
   * Each task type can appear in at most one relation, so it maps to a single plugin.
   */
  @Unique
  var taskType: TaskType
  /**
   * Not unique, so one plugin can provide many task types.
   */
  var pluginName: PluginName
}
