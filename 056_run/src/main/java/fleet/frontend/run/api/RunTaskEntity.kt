/*
 * Records a run task per task type as a database entity: the task type is a serialized attribute
 * indexed as unique, so no two entities share one, while the task data is a lazy transient value
 * with no serializer.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.protocol.run.TaskType

data class RunTaskEntity(override val eid: EID) : Entity {
  val taskType: TaskType by TaskTypeAttr

  val runTaskData: Lazy<RunTaskData> by RunTaskDataAttr

  companion object : EntityType<RunTaskEntity>(RunTaskEntity::class, ::RunTaskEntity) {
    val TaskTypeAttr: Required<TaskType> = requiredValue(name = "taskType", serializer = TaskType.serializer(), Indexing.UNIQUE)
    @get:JvmName("taskTypeAttr") val taskTypeAttr get() = TaskTypeAttr

    val RunTaskDataAttr: Required<Lazy<RunTaskData>> = requiredTransient(name = "runTaskData")
    @get:JvmName("runTaskDataAttr") val runTaskDataAttr get() = RunTaskDataAttr
  }
}
