/*
 * Holds the attribute ids for uid, route and socketId. Its create method passes itself to each new
 * ProviderConnectionEntityGeneratedImpl, so that entity's properties resolve through these ids.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

internal class ProviderConnectionEntityGeneratedSchema(val uidAttr: Long, val routeAttr: Long, val socketIdAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return ProviderConnectionEntityGeneratedImpl(eid, initialized, this)
  }
}
