/*
 * Models a registered run-destination provider as a database entity that pairs a serializable
 * TaskType with the provider object itself.
 */
package fleet.plugins.runDestination.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.plugins.runDestination.workspace.api.RunDestinationProvider
import fleet.protocol.run.TaskType

data class RunDestinationProviderEntity(override val eid: EID) : Entity {
  val type by typeAttr
  val provider by providerAttr

  companion object : EntityType<RunDestinationProviderEntity>(RunDestinationProviderEntity::class, { RunDestinationProviderEntity(it) }) {
    // Uniquely indexed, so no two provider entities may share one TaskType value.
    val typeAttr = requiredValue("type", TaskType.serializer(), Indexing.UNIQUE)
    // Given no serializer, unlike typeAttr.
    val providerAttr = requiredTransient<RunDestinationProvider>("provider")
  }
}
