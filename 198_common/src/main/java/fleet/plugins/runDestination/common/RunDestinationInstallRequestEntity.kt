/*
 * Declares an entity recording an install request, made of a run destination context and a task
 * type. Each is stored as a required attribute, serialized with its own serializer and exposed as
 * a delegated property.
 */
package fleet.plugins.runDestination.common

import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType
import fleet.plugins.runDestination.protocol.RunDestinationContext
import fleet.protocol.run.TaskType

data class RunDestinationInstallRequestEntity(override val eid: Int) : Entity {

  val runDestinationContext: RunDestinationContext by RunDestinationContextAttr
  val type: TaskType by TypeAttr

  companion object : DurableEntityType<RunDestinationInstallRequestEntity>(
    RunDestinationInstallRequestEntity::class,
    ::RunDestinationInstallRequestEntity
  ) {
    val RunDestinationContextAttr = requiredValue("runDestinationContext", RunDestinationContext.serializer())
    val TypeAttr = requiredValue("type", TaskType.serializer())
  }
}
