/*
 * Declares a durable entity that records, for one shared project root, whether debugging is
 * available and which run task types it supports. Each property reads its value through one of the
 * attributes declared in the companion object.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.DurableEntityType
import fleet.protocol.run.TaskType
import kotlinx.serialization.builtins.SetSerializer

data class SharedProjectRootDebugCapabilities(override val eid: EID) : Entity {
  val sharedProjectRoot: SharedProjectRootEntity by SharedProjectRootAttr

  val debugAvailability: DebugAvailability by DebugAvailabilityAttr

  val supportedRunTaskTypes: Set<TaskType> by SupportedRunTaskTypesAttr

  companion object : DurableEntityType<SharedProjectRootDebugCapabilities>(
    SharedProjectRootDebugCapabilities::class,
    ::SharedProjectRootDebugCapabilities
  ) {
    /**
     * UNIQUE allows at most one capabilities entity per project root, and CASCADE_DELETE_BY
     * deletes this entity when its root is deleted.
     */
    val SharedProjectRootAttr = requiredRef<SharedProjectRootEntity>("sharedProjectRoot", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    val DebugAvailabilityAttr = requiredValue("debugAvailability", DebugAvailability.serializer())
    val SupportedRunTaskTypesAttr = requiredValue("supportedRunTaskTypes", SetSerializer(TaskType.serializer()))
  }
}
