/*
 * Registers, for one task type, an integer priority and a suspend function that builds context
 * actions for a run configuration.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.common.run.api.RunConfigEntity
import fleet.protocol.run.TaskType

import kotlinx.serialization.builtins.serializer

import elnovia.model.Action

data class RunTaskContextActionsProviderEntity(override val eid: EID) : Entity {
  val taskType: TaskType by TaskTypeAttr
  val priority: Int by PriorityAttr
  val contextActionsProvider: suspend (RunConfigEntity) -> List<Action> by ContextActionsProviderAttr

  companion object : EntityType<RunTaskContextActionsProviderEntity>(RunTaskContextActionsProviderEntity::class, ::RunTaskContextActionsProviderEntity) {
    /**
     * The attribute is indexed so that providers can be looked up by task type.
     */
    val TaskTypeAttr = requiredValue("taskType", TaskType.serializer(), Indexing.INDEXED)
    val PriorityAttr = requiredValue("priority", Int.serializer())
    /**
     * It is kept transient because a function value has no serializer, unlike the two stored
     * attributes.
     */
    val ContextActionsProviderAttr = requiredTransient<suspend (RunConfigEntity) -> List<Action>>("contextActionsProvider")
  }
}
