/*
 * Entity factory holding the configurator entity's numeric attribute ids; create builds each
 * entity with this schema.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SharedConfiguratorEntityGeneratedSchema(val uidAttr: Long, val configuratorIdAttr: Long, val pluginNameAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity  {
    return SharedConfiguratorEntityGeneratedImpl(eid, initialized, this)
  }
}
