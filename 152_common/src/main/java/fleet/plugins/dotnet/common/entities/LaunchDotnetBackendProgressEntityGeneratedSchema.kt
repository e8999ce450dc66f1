/*
 * Carries the registered attribute ids and, as the factory, builds each entity instance around
 * them.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class LaunchDotnetBackendProgressEntityGeneratedSchema(val progressesAttr: Long, val uidAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = LaunchDotnetBackendProgressEntityGeneratedImpl(eid, initialized, this)
}
