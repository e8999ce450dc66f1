/*
 * Holds the uid, owner and runConfiguration attribute ids and builds each entity as a
 * ConfigurationCompositionGeneratedImpl bound to this schema.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ConfigurationCompositionGeneratedSchema(val uidAttr: Long, val ownerAttr: Long, val runConfigurationAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return ConfigurationCompositionGeneratedImpl(eid, initialized, this)
  }
}
