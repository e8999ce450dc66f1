/*
 * Holds the five attribute ids found at registration and, for each entity id, creates a
 * DebugBackendServiceGeneratedImpl, passing itself so its properties can reach those ids.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DebugBackendServiceGeneratedSchema(val uidAttr: Long, val apiAttr: Long, val providerAttr: Long, val sourceOfTruthAttr: Long, val supportedDebuggersAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return DebugBackendServiceGeneratedImpl(eid, initialized, this)
  }
}
