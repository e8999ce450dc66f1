package fleet.frontend.run.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.protocol.run.TaskType
import kotlinx.serialization.builtins.serializer

/**
 * One frontend preprocessor of run tasks of a task type, ordered against the others by priority.
 */
class RunFrontendPreprocessorEntity(override val eid: EID) : Entity {
  companion object : EntityType<RunFrontendPreprocessorEntity>(RunFrontendPreprocessorEntity::class, ::RunFrontendPreprocessorEntity) {
    val taskTypeAttr = requiredValue("taskType", TaskType.serializer(), Indexing.INDEXED)

    val priorityAttr = requiredValue("priority", Int.serializer())

    val preprocessorAttr = requiredTransient<RunTaskFrontendPreprocessor>("preprocessor")
  }

  val taskType by taskTypeAttr
  val priority by priorityAttr
  val preprocessor by preprocessorAttr
}
