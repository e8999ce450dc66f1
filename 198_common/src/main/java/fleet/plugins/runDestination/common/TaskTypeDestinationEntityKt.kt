/*
 * Records which run destinations belong to a task type, as one TaskTypeDestinationEntity keyed on
 * that task type.
 */
@file:JvmName("TaskTypeDestinationEntityKt")

package fleet.plugins.runDestination.common

import com.jetbrains.rhizomedb.upsert
import fleet.kernel.SharedChangeScope
import fleet.plugins.runDestination.protocol.RunDestination
import fleet.protocol.run.TaskType

import kotlinx.collections.immutable.toPersistentList

fun SharedChangeScope.rememberTaskTypeDestinations(
  taskType: TaskType,
  destinations: List<RunDestination>,
) {
  upsert(TaskTypeDestinationEntity, TaskTypeDestinationEntity.TaskTypeAttr, taskType) {
    // The list is copied into a persistent list, so later changes to the caller's list do not
    // reach the stored value.
    it[TaskTypeDestinationEntity.RunDestinationsAttr] = destinations.toPersistentList()
  }
}
