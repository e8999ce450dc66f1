/*
 * Holds the four attribute ids that SharedProjectRootDebugCapabilitiesGeneratedImpl reads and
 * writes, and acts as the factory that builds those entities for a given eid.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SharedProjectRootDebugCapabilitiesGeneratedSchema(
  val uidAttr: Long,
  val debugAvailabilityAttr: Long,
  val sharedProjectRootAttr: Long,
  val supportedRunTaskTypesAttr: Long
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return SharedProjectRootDebugCapabilitiesGeneratedImpl(
      eid = eid,
      initialized = initialized,
      entitySchema = this
    )
  }
}
