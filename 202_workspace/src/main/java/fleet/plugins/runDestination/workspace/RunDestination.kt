/*
 * Chooses and updates which run destinations are selected for a run config entity, and raises a
 * shared notification when a run destination cannot be installed. preselectRunDestinations tries
 * three sources in turn, and each one can fall through to the next: the config's own previously
 * selected destinations, then the destinations recorded for its task type, then the first
 * destination offered. overwriteRunDestinationWithHighestPriority changes a stored selection only
 * when a new destination ranks strictly higher. All selection changes run inside a
 * SharedChangeScope, and the notification opens its own change block.
 */
package fleet.plugins.runDestination.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.notifications.initSharedNotification
import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.api.ProvidedRunConfigEntity
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunTaskConfigEntity
import fleet.common.run.api.findProjectDirectory
import fleet.common.run.api.guessLocation
import fleet.kernel.SharedChangeScope
import fleet.kernel.change
import fleet.kernel.newShared
import fleet.plugins.runDestination.common.SharedRunDestinationNotificationEntity
import fleet.plugins.runDestination.common.api.clearSelectedDestinations
import fleet.plugins.runDestination.common.api.findRunConfigDestinations
import fleet.plugins.runDestination.common.api.findTaskTypeDestinations
import fleet.plugins.runDestination.common.api.selectDestination
import fleet.plugins.runDestination.protocol.RunDestination

private const val InstallationNotStartedTitle = "Couldn't install run destination"

/**
 * Writes a new shared notification entity inside its own change block, so the caller does not need
 * a SharedChangeScope.
 */
internal suspend fun createInstallationNotStartedNotification(
  description: String,
  type: SharedRunDestinationNotificationEntity.Type,
) {
  change {
    newShared(SharedRunDestinationNotificationEntity::class) {
      initSharedNotification()
      title = InstallationNotStartedTitle
      // The explicit receiver is needed because the parameters share their names with the entity's
      // properties.
      this.description = description
      this.type = type
    }
  }
}

/**
 * Tries to find a destination for a given [runConfigEntity] among [runDestinations]:
 * - previously selected destinations of the run config that are still available
 * - first previously used destination of the run config's task type that is still available
 * - otherwise the first of [runDestinations]
 */
internal fun SharedChangeScope.preselectRunDestinations(
  runConfigEntity: RunConfigEntity,
  runDestinations: List<RunDestination>,
) {
  // toSet keeps the list order, so firstOrNull below still returns the first destination of the
  // list.
  val runDestinationsSet = runDestinations.toSet()
  // Example: the config previously used {A, B}, and the destinations offered are [B, C], so {B} is
  // selected. If the config had used neither, and its task type history is [D, C], then {C} is
  // selected.
  val preselectedRunDestinations = runConfigEntity.findPreviousRunConfigDestinations(runDestinationsSet)
                                   ?: runConfigEntity.findFirstPreviousTaskTypeDestination(runDestinationsSet)
                                   ?: runDestinationsSet.firstOrNull()?.let(::setOf)
  if (preselectedRunDestinations != null) {
    selectDestination(runConfigEntity, preselectedRunDestinations, false)
  }
  else {
    // This branch runs only when runDestinations is empty, because the last fallback always gives
    // a set otherwise.
    clearSelectedDestinations(runConfigEntity)
  }
}

/**
 * The result keeps the previous order, and it is null when nothing previous is still available, so
 * the caller moves on to the next fallback.
 */
private fun RunConfigEntity.findPreviousRunConfigDestinations(
  availableDestinations: Set<RunDestination>,
): Set<RunDestination>? = findRunConfigDestinations(this)
  ?.filterTo(LinkedHashSet<RunDestination>()) { previousDestination -> previousDestination in availableDestinations }
  ?.takeIf { it.isNotEmpty() }

private fun RunConfigEntity.findFirstPreviousTaskTypeDestination(
  availableDestinations: Set<RunDestination>,
): Set<RunDestination>? = findTaskTypeDestinations(type)
  ?.firstOrNull { previousDestination -> previousDestination in availableDestinations }
  ?.let(::setOf)

/**
 * Returns without changes when no destination was stored before, or when newDestinations is empty.
 */
internal fun SharedChangeScope.overwriteRunDestinationWithHighestPriority(
  runConfigEntity: RunConfigEntity,
  newDestinations: List<RunDestination>,
) {
  val previous = findRunConfigDestinations(runConfigEntity)?.maxByOrNull { it.priority } ?: return
  val potential = newDestinations.maxByOrNull { it.priority } ?: return
  // The comparison is strict, so equal priority keeps the old selection. Example: stored max 2 and
  // new max 3 replaces the whole stored set with that single destination.
  if (potential.priority > previous.priority) selectDestination(runConfigEntity, listOf(potential), false)
}

/**
 * Root of a project or application where a [RunConfigEntity] originated from
 */
internal fun RunConfigEntity.guessProjectRoot(): SharedProjectRootEntity? = when (this) {
  is DocumentBasedRunConfigEntity -> type.guessLocation(findProjectDirectory())
  is ProvidedRunConfigEntity -> this.sharedProjectRootEntity
  is RunTaskConfigEntity -> this.sharedProjectRootEntity
  else -> error("Unknown type of run node entity $this")
}
