/*
 * Hooks a destination-adding preprocessor into run tasks of a given type and provides helpers that
 * narrow a task's destinations before it runs. takeWithAvailableLastUsedRunDestinations keeps only
 * the task's destinations that are still available and passes them to withSelectedDestinations
 * without selecting. withSelectedDestinations trims the list to one destination when debugging
 * several, can record the selection, and then notifies the user.
 */
package fleet.plugins.runDestination.frontend

import fleet.common.run.api.RunConfigEntity
import fleet.frontend.run.api.runTaskFrontendPreprocessor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.runDestination.common.SharedRunDestinationNotificationEntity
import fleet.plugins.runDestination.common.api.findAvailableRunConfigDestinations
import fleet.plugins.runDestination.common.api.selectDestination
import fleet.plugins.runDestination.protocol.RunDestination
import fleet.plugins.runDestination.protocol.getDestinations
import fleet.plugins.runDestination.protocol.withDestinations
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType

fun ContributionScope.runDestinationRunTaskFrontendPreprocessor(taskType: TaskType) {
  runTaskFrontendPreprocessor(
    taskType = taskType,
    runTaskPreprocessor = AddDestinationRunTaskFrontendPreprocessor,
    priority = Int.MIN_VALUE
  )
}

suspend fun RunTask.takeWithAvailableLastUsedRunDestinations(
  runConfigEntity: RunConfigEntity,
  debug: Boolean,
): RunTask? {
  // A null result means no available destinations are known, and the task is then left unchanged
  // by returning null.
  val availableDestinations = findAvailableRunConfigDestinations(runConfigEntity)
                                ?: return null
  // The filter keeps the task's own order: a task with [A, B, C] and B, C available gives [B, C],
  // and with debug true the result holds only [B].
  val destinations = getDestinations().filter {
    it in availableDestinations
  }

  if (destinations.isEmpty()) {
    return null
  }

  return withSelectedDestinations(
    select = false,
    runConfigEntity = runConfigEntity,
    debug = debug,
    destinations = destinations
  )
}

suspend fun RunTask.withSelectedDestinations(
  select: Boolean,
  runConfigEntity: RunConfigEntity,
  debug: Boolean,
  destinations: List<RunDestination>,
): RunTask {

  // The size check runs before first(), so an empty list passes through unchanged instead of
  // throwing.
  val selectOnlyFirst = debug && destinations.size > 1
  val selectedDestinations = if (selectOnlyFirst) listOf(destinations.first()) else destinations

  // With select false, no selection is stored and no notification is shown.
  if (!select) {
    return withDestinations(selectedDestinations)
  }

  selectDestination(runConfigEntity, selectedDestinations)

  // Debugging uses only the first destination; tell the user about it
  if (selectOnlyFirst) {
    change {
      showRunDestinationNotification(
        message = "Debugging the First Target Only",
        description = "To debug additional targets, create separate run configurations and debug them separately",
        type = SharedRunDestinationNotificationEntity.Type.Info
      )
    }
  }

  return withDestinations(selectedDestinations)
}
