/*
 * Reads the destinations remembered for a task type through the unique task-type index, returning
 * null when nothing is stored for that type.
 */
package fleet.plugins.runDestination.common.api

import com.jetbrains.rhizomedb.entity
import fleet.plugins.runDestination.common.TaskTypeDestinationEntity
import fleet.plugins.runDestination.protocol.RunDestination
import fleet.protocol.run.TaskType

fun findTaskTypeDestinations(taskType: TaskType): List<RunDestination>? {
  return (TaskTypeDestinationEntity.TaskTypeAttr.entity(taskType))?.runDestinations
}
