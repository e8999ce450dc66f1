/*
 * Declares a shared, durable entity that records, for one shared project root, whether debugging
 * is available and which run task types are supported. The interface's properties are backed by
 * attributes registered in the companion. The private data class wraps only an EID and delegates
 * each property to those attributes, so every read and write goes through the database rather than
 * through fields.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.Unique
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.DurableEntityType
import fleet.kernel.SharedEntity
import fleet.protocol.run.TaskType
import kotlinx.serialization.builtins.SetSerializer

interface SharedProjectRootDebugCapabilities : SharedEntity {
  /**
   * These annotations mirror the UNIQUE and CASCADE_DELETE_BY flags given to
   * sharedProjectRootAttr, so a change to one side must be made to the other too.
   */
  @CascadeDeleteBy
  @Unique
  var sharedProjectRoot: SharedProjectRootEntity

  var debugAvailability: DebugAvailability

  var supportedRunTaskTypes: Set<TaskType>

  /** The attributes of the properties above, under the registrar's idents. */
  companion object : DurableEntityType<SharedProjectRootDebugCapabilities>(SharedProjectRootDebugCapabilities::class, ::SharedProjectRootDebugCapabilitiesData) {
    val sharedProjectRootAttr = requiredRef<SharedProjectRootEntity>("sharedProjectRoot", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    val debugAvailabilityAttr = requiredValue("debugAvailability", DebugAvailability.serializer())
    // The whole set is stored as one value through SetSerializer, not as one entry per task type.
    val supportedRunTaskTypesAttr = requiredValue("supportedRunTaskTypes", SetSerializer(TaskType.serializer()))
  }
}

/** The entity made for [SharedProjectRootDebugCapabilities]'s type: its properties read and write the type's attributes. */
private data class SharedProjectRootDebugCapabilitiesData(override val eid: EID) : SharedProjectRootDebugCapabilities {
  override var sharedProjectRoot: SharedProjectRootEntity by SharedProjectRootDebugCapabilities.sharedProjectRootAttr
  override var debugAvailability: DebugAvailability by SharedProjectRootDebugCapabilities.debugAvailabilityAttr
  override var supportedRunTaskTypes: Set<TaskType> by SharedProjectRootDebugCapabilities.supportedRunTaskTypesAttr
}
