/*
 * Records the run destinations picked for a run configuration and reads them back, keyed by the
 * configuration's navigation key in a shared database entity. The suspend selectDestination
 * overloads open a change with a shared scope and delegate to the scope-bound overload. That
 * overload removes duplicates from the list, can also remember it for the configuration's task
 * type, and then upserts the entity.
 */
package fleet.plugins.runDestination.common.api

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.upsert
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.getDefaultNavigationKey
import fleet.kernel.SharedChangeScope
import fleet.kernel.change
import fleet.kernel.shared
import fleet.plugins.runDestination.common.RunConfigDestinationEntity
import fleet.plugins.runDestination.common.rememberTaskTypeDestinations
import fleet.plugins.runDestination.protocol.RunDestination
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList

/**
 * Configs without an explicit navigation key fall back to the default key, so reads and writes
 * agree on one key.
 */
val RunConfigEntity.destinationNavigationKey: String
  get() = navigationKey ?: getDefaultNavigationKey()

fun findRunConfigDestinations(runConfigEntity: RunConfigEntity): List<RunDestination>? {
  val navigationKey = runConfigEntity.destinationNavigationKey

  // Yields null when nothing was ever stored for this key, unlike the empty list that
  // clearSelectedDestinations leaves.
  val runConfigDestinationEntity = (RunConfigDestinationEntity.DestinationNavigationKeyAttr.entity(navigationKey))
  return runConfigDestinationEntity?.runDestinations
}

suspend fun selectDestination(runConfigEntity: RunConfigEntity, vararg destination: RunDestination) {
  selectDestination(runConfigEntity, destination.asIterable())
}

suspend fun selectDestination(runConfigEntity: RunConfigEntity, destinations: Iterable<RunDestination>) {
  // Empty input returns before any change is opened, so nothing is written.
  if (destinations.isEmpty()) return
  change {
    shared {
      selectDestination(runConfigEntity, destinations)
    }
  }
}

fun SharedChangeScope.selectDestination(runConfigEntity: RunConfigEntity, destinations: Iterable<RunDestination>, rememberTaskTypeDestinations: Boolean = true) {
  if (destinations.isEmpty()) return
  // distinct keeps first occurrences in their order, e.g. [A, B, A] becomes [A, B].
  val uniqueDestinations = destinations.distinct().toPersistentList()

  if (rememberTaskTypeDestinations) {
    this.rememberTaskTypeDestinations(runConfigEntity.type, uniqueDestinations)
  }

  upsert(RunConfigDestinationEntity, RunConfigDestinationEntity.DestinationNavigationKeyAttr, runConfigEntity.destinationNavigationKey) {
    it.set(RunConfigDestinationEntity.RunDestinationsAttr, uniqueDestinations)
  }
}

/**
 * Keeps the entity but stores an empty list, so findRunConfigDestinations then returns an empty
 * list, not null; remembered task-type destinations stay as they were.
 */
fun SharedChangeScope.clearSelectedDestinations(runConfigEntity: RunConfigEntity) {
  upsert(RunConfigDestinationEntity, RunConfigDestinationEntity.DestinationNavigationKeyAttr, runConfigEntity.destinationNavigationKey) {
    it.set(RunConfigDestinationEntity.RunDestinationsAttr, persistentListOf())
  }
}

/**
 * Only asks the iterator for a first element instead of counting all elements.
 */
private fun Iterable<RunDestination>.isEmpty() = !iterator().hasNext()
