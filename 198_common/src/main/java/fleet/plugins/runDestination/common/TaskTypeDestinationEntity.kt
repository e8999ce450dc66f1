/*
 * Keeps one durable database entity for each task type, holding the list of run destinations
 * remembered for that type; other code reads the list back by task type.
 */
package fleet.plugins.runDestination.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.kernel.DurableEntityType
import fleet.plugins.runDestination.protocol.RunDestination
import fleet.protocol.run.TaskType
import fleet.util.PersistentListSerializer
import kotlinx.collections.immutable.PersistentList

data class TaskTypeDestinationEntity(override val eid: EID) : Entity {
  val runDestinations: PersistentList<RunDestination> by RunDestinationsAttr
  val taskType: TaskType by TaskTypeAttr

  companion object : DurableEntityType<TaskTypeDestinationEntity>(TaskTypeDestinationEntity::class, ::TaskTypeDestinationEntity) {
    val RunDestinationsAttr = requiredValue("runDestinations", PersistentListSerializer(RunDestination.serializer()))
    /**
     * UNIQUE indexing makes a lookup by task type resolve to at most one entity, so each type
     * keeps a single list that gets overwritten.
     */
    val TaskTypeAttr = requiredValue("taskType", TaskType.serializer(), Indexing.UNIQUE)
  }
}
