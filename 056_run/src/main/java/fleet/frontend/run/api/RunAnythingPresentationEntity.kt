package fleet.frontend.run.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.protocol.run.TaskType

/**
 * The run anything presentation contributed for one task type.
 */
data class RunAnythingPresentationEntity(override val eid: EID) : Entity {
  val taskType: TaskType by taskTypeAttr

  val presentation: RunAnythingPresentation by presentationAttr

  companion object : EntityType<RunAnythingPresentationEntity>(RunAnythingPresentationEntity::class, ::RunAnythingPresentationEntity) {
    /** Looked up by task type. */
    val taskTypeAttr = requiredValue("taskType", TaskType.serializer(), Indexing.INDEXED)

    val presentationAttr = requiredTransient<RunAnythingPresentation>("presentation")
  }
}
