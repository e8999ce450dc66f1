/*
 * Records, as a durable database entity, which plugin a task type belongs to; the companion
 * declares both required attributes, and the properties read their values through them.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.bundles.PluginName
import fleet.kernel.DurableEntityType
import fleet.protocol.run.TaskType

@Deprecated(message = "To be removed with `TaskType.guessLocation(projectDirectory: FileAddress): SharedProjectRootEntity?`")
data class TaskTypePluginRelation(override val eid: Int) : Entity {
  companion object : DurableEntityType<TaskTypePluginRelation>(TaskTypePluginRelation::class, ::TaskTypePluginRelation) {
    /**
     * Indexed as unique, so each task type has one relation and thus one plugin.
     */
    val taskTypeAttr: Attributes<TaskTypePluginRelation>.Required<TaskType> =
      requiredValue("taskType", TaskType.serializer(), Indexing.UNIQUE)
    val pluginNameAttr: Attributes<TaskTypePluginRelation>.Required<PluginName> =
      requiredValue("pluginName", PluginName.serializer())
  }

  val taskType: TaskType by taskTypeAttr
  val pluginName: PluginName by pluginNameAttr
}
