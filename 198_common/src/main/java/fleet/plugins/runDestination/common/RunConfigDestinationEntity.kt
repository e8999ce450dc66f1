/*
 * Declares an entity with the same two required attributes as the available-destination entity.
 * These are a uniquely indexed navigation key string and a serialized list of run destinations,
 * each read through an attribute defined in the companion.
 */
package fleet.plugins.runDestination.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.kernel.DurableEntityType
import fleet.plugins.runDestination.protocol.RunDestination
import fleet.util.PersistentListSerializer
import kotlinx.collections.immutable.PersistentList
import kotlinx.serialization.builtins.serializer

data class RunConfigDestinationEntity(override val eid: Int) : Entity {

  val runDestinations: PersistentList<RunDestination> by RunDestinationsAttr
  val destinationNavigationKey: String by DestinationNavigationKeyAttr

  companion object : DurableEntityType<RunConfigDestinationEntity>(
    RunConfigDestinationEntity::class,
    ::RunConfigDestinationEntity
  ) {
    val RunDestinationsAttr = requiredValue("runDestinations", PersistentListSerializer(RunDestination.serializer()))
    /**
     * The key string is the only attribute here declared with UNIQUE indexing.
     */
    val DestinationNavigationKeyAttr = requiredValue("destinationNavigationKey", String.serializer(), Indexing.UNIQUE)
  }
}
