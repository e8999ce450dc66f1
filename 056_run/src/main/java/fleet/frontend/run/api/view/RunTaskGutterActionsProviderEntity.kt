package fleet.frontend.run.api.view

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.common.run.api.RunConfigEntity
import fleet.protocol.run.TaskType
import kotlinx.serialization.builtins.serializer

data class RunTaskGutterActionsProviderEntity(override val eid: EID) : Entity {
  val taskType: TaskType by TaskTypeAttr
  val priority: Int by PriorityAttr
  val runGutterElementsProvider: (RunConfigEntity) -> RunGutterElement? by RunGutterElementsProviderAttr

  companion object : EntityType<RunTaskGutterActionsProviderEntity>(
    RunTaskGutterActionsProviderEntity::class,
    ::RunTaskGutterActionsProviderEntity
  ) {
    /**
     * Indexed so providers can be looked up by task type, and several may share one type, with
     * priority available to choose among them.
     */
    val TaskTypeAttr = requiredValue("taskType", TaskType.serializer(), Indexing.INDEXED)
    val PriorityAttr = requiredValue("priority", Int.serializer())
    /**
     * Transient because a function value cannot be serialized; it lives only in memory, unlike the
     * serialized task type and priority. A provider gives null for a configuration it has nothing to offer for.
     */
    val RunGutterElementsProviderAttr: Required<(RunConfigEntity) -> RunGutterElement?> = requiredTransient("runGutterElementsProvider")
  }
}
