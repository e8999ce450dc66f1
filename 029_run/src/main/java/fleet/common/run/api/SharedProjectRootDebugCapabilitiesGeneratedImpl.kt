/*
 * Implements SharedProjectRootDebugCapabilities on BaseEntity, with each property reading and
 * writing through RTget and RTset. The attribute ids come from the schema passed in. The schema's
 * create is the only shown place that builds an instance, and it passes itself, so every entity it
 * makes shares its attribute ids.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.fs.SharedProjectRootEntity
import fleet.protocol.run.TaskType
import fleet.util.UID

class SharedProjectRootDebugCapabilitiesGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: SharedProjectRootDebugCapabilitiesGeneratedSchema
) : BaseEntity(
  eid,
  SharedProjectRootDebugCapabilities::class,
  initialized
), SharedProjectRootDebugCapabilities {

  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }

  override var debugAvailability: DebugAvailability
    get() = RTget(this, entitySchema.debugAvailabilityAttr) as DebugAvailability
    set(value) {
      RTset(this, entitySchema.debugAvailabilityAttr, value)
    }

  override var sharedProjectRoot: SharedProjectRootEntity
    get() = RTget(this, entitySchema.sharedProjectRootAttr) as SharedProjectRootEntity
    set(value) {
      RTset(this, entitySchema.sharedProjectRootAttr, value)
    }

  /**
   * The cast is unchecked because the element type of the set is erased at runtime, so the
   * elements are not verified here.
   */
  @Suppress("UNCHECKED_CAST")
  override var supportedRunTaskTypes: Set<TaskType>
    get() = RTget(this, entitySchema.supportedRunTaskTypesAttr) as Set<TaskType>
    set(value) {
      RTset(this, entitySchema.supportedRunTaskTypesAttr, value)
    }
}
