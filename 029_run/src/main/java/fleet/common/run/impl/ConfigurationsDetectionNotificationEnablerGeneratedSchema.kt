/*
 * Holds the uid, enable and workspaceId attribute ids and builds each entity as a
 * ConfigurationsDetectionNotificationEnablerGeneratedImpl that reads through this schema.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ConfigurationsDetectionNotificationEnablerGeneratedSchema(val uidAttr: Long, val enableAttr: Long, val workspaceIdAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return ConfigurationsDetectionNotificationEnablerGeneratedImpl(eid, initialized, this)
  }
}
