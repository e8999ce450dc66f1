/*
 * Contributes run-task gutter entries for choosing where a run configuration runs. A configuration
 * with destinations gets a group with one action per destination, which selects it. When that list
 * is empty, a single non-popup message entry appears instead.
 */
package fleet.plugins.runDestination.frontend

import fleet.common.run.api.RunConfigEntity
import fleet.frontend.run.api.view.RunGutterElement.Action
import fleet.frontend.run.api.view.RunGutterElement.Group
import fleet.frontend.run.api.view.runTaskGutterActions
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.runDestination.common.api.findAvailableRunConfigDestinations
import fleet.plugins.runDestination.common.api.selectDestination
import fleet.protocol.run.TaskType

fun ContributionScope.runDestinationGutterActions(taskType: TaskType, installDestinationText: (() -> String)?) {
  runTaskGutterActions(taskType) { runConfigEntity ->
    val destinations = findAvailableRunConfigDestinations(runConfigEntity) ?: return@runTaskGutterActions null
    // Fallback order: the destination group, then the install prompt if its text supplier is
    // given, otherwise a fixed notice.
    destinations
      .map { destination ->
        Action(
          entity = runConfigEntity,
          label = { destination.name },
          run = { selectDestination(runConfigEntity, *arrayOf(destination)); true }
        )
      }
      .takeIf { it.isNotEmpty() }?.let { Group(entity = runConfigEntity, actions = it) }
      ?: installDestinationText?.let { message(runConfigEntity, it()) { installDestinations(contributorScope, runConfigEntity) } }
      ?: message(runConfigEntity, "No devices available")
  }
}

/**
 * Without an action, the entry's run lambda does nothing and returns false.
 */
private fun message(
  entity: RunConfigEntity,
  text: String,
  action: (suspend (RunConfigEntity) -> Unit)? = null,
) =
  Group(
    entity = entity,
    actions = listOf(Action(entity = entity, label = { text }, run = if (action != null) { { action(it); false } } else { { false } }, action != null)),
    popup = false,
  )
