/*
 * Registers an OutputPublisher as a database entity with a required integer priority; the
 * outputPublisher helper creates these entities.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

data class OutputPublisherEntity(override val eid: EID) : Entity {
  companion object : EntityType<OutputPublisherEntity>(OutputPublisherEntity::class, ::OutputPublisherEntity) {
    /**
     * Persisted with the Int serializer, while the publisher is a transient attribute held in
     * memory only.
     */
    val PriorityAttr = requiredValue("priority", Int.serializer())
    val PublisherAttr = requiredTransient<OutputPublisher>("publisher")
  }

  val priority: Int by PriorityAttr
  val publisher: OutputPublisher by PublisherAttr
}
