/*
 * Declares a database entity that pairs a navigation key with a list of run destinations. Each
 * property reads its value through an attribute defined in the companion, and the companion also
 * supplies the constructor used to wrap an entity id.
 */
package fleet.plugins.runDestination.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.kernel.DurableEntityType
import fleet.plugins.runDestination.protocol.RunDestination
import fleet.util.PersistentListSerializer
import kotlinx.collections.immutable.PersistentList
import kotlinx.serialization.builtins.serializer

/**
 * Equality and hashing compare only eid, since it is the sole constructor property.
 */
data class AvailableRunConfigDestinationEntity(override val eid: Int) : Entity {

  val destinationNavigationKey: String by DestinationNavigationKeyAttr
  val runDestinations: PersistentList<RunDestination> by RunDestinationsAttr

  companion object : DurableEntityType<AvailableRunConfigDestinationEntity>(
    AvailableRunConfigDestinationEntity::class,
    ::AvailableRunConfigDestinationEntity
  ) {
    val DestinationNavigationKeyAttr = requiredValue("destinationNavigationKey", String.serializer(), Indexing.UNIQUE)
    val RunDestinationsAttr = requiredValue("runDestinations", PersistentListSerializer(RunDestination.serializer()))
  }
}
