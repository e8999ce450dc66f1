/*
 * Stores each contributed frontend preprocessor as a database entity holding its task type and
 * priority; lookups filter these entities by task type and sort them by priority.
 */
package fleet.plugins.runDestination.frontend.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.protocol.run.TaskType
import kotlinx.serialization.builtins.serializer

internal class RunDestinationContextFrontendPreprocessorEntity(override val eid: EID) : Entity {
  companion object : EntityType<RunDestinationContextFrontendPreprocessorEntity>(RunDestinationContextFrontendPreprocessorEntity::class, ::RunDestinationContextFrontendPreprocessorEntity) {
    val taskTypeAttr = requiredValue("taskType", TaskType.serializer(), Indexing.INDEXED)

    val priorityAttr = requiredValue("priority", Int.serializer())

    /**
     * Transient, unlike the two serialized values above, since the preprocessor object has no
     * serializer.
     */
    val preprocessorAttr = requiredTransient<RunDestinationContextFrontendPreprocessor>("preprocessor")
  }

  var taskType by taskTypeAttr
  var priority by priorityAttr
  var preprocessor by preprocessorAttr
}
