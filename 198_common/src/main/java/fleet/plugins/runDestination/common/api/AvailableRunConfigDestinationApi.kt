/*
 * Stores and reads the run destinations available to a run configuration, keyed by its destination
 * navigation key. The writer upserts the entity for that key, and the reader looks it up by the
 * same key.
 */
package fleet.plugins.runDestination.common.api

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.upsert
import fleet.common.run.api.RunConfigEntity
import fleet.plugins.runDestination.common.AvailableRunConfigDestinationEntity
import fleet.plugins.runDestination.protocol.RunDestination
import kotlinx.collections.immutable.toPersistentList

fun findAvailableRunConfigDestinations(runConfigEntity: RunConfigEntity): Set<RunDestination>? {
  val destinationNavigationKey = runConfigEntity.destinationNavigationKey
  // Null means nothing was recorded for this key, which differs from an empty set after an update
  // with an empty list.
  val availableDestinationsEntity = AvailableRunConfigDestinationEntity.DestinationNavigationKeyAttr.entity(destinationNavigationKey) ?: return null
  return availableDestinationsEntity.runDestinations.toSet()
}

fun ChangeScope.updateAvailableRunDestination(runConfigEntity: RunConfigEntity, runDestinations: List<RunDestination>) {
  val destinationNavigationKey = runConfigEntity.destinationNavigationKey
  upsert(AvailableRunConfigDestinationEntity, AvailableRunConfigDestinationEntity.DestinationNavigationKeyAttr, destinationNavigationKey) {
    // Replaces the whole stored list. Duplicates are kept here but collapse in the reader's set.
    it[AvailableRunConfigDestinationEntity.RunDestinationsAttr] = runDestinations.toPersistentList()
  }
}
