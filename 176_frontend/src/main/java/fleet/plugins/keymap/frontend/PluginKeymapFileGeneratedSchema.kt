/*
 * Holds the numeric ids of the six PluginKeymapFile attributes and, as an EntityFactory, builds
 * PluginKeymapFileGeneratedImpl instances for given entity ids.
 */
package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

import fleet.frontend.keymap.FleetKeymapEntity
import fleet.frontend.keymap.KeymapId
import fleet.frontend.keymap.KeymapLoader
import fleet.frontend.keymap.KeymapSource

class PluginKeymapFileGeneratedSchema(val changesAttr: Long, val keymapLoaderAttr: Long, val sourceAttr: Long, val correspondingFleetKeymapEntityAttr: Long, val idAttr: Long, val presentableNameAttr: Long) : EntityFactory {
  /**
   * Passes itself to each new instance, which reads its attribute ids from it on every property
   * access.
   */
  override fun create(eid: EID, initialized: Boolean): Entity {
    return PluginKeymapFileGeneratedImpl(eid, initialized, this)
  }
}
