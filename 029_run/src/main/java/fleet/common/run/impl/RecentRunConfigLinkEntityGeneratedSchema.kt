/*
 * Holds the uid, config and recent attribute ids and builds each entity as a
 * RecentRunConfigLinkEntityGeneratedImpl bound to this schema.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class RecentRunConfigLinkEntityGeneratedSchema(val uidAttr: Long, val configAttr: Long, val recentAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return RecentRunConfigLinkEntityGeneratedImpl(eid, initialized, this)
  }
}
