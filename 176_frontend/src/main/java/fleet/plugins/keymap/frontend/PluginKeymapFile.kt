/*
 * Database entity for a plugin-contributed keymap file: a unique indexed id, an optional display
 * name, and a linked FleetKeymapEntity whose deletion also deletes this entity.
 */
package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.Unique

import fleet.frontend.keymap.FleetKeymapEntity
import fleet.frontend.keymap.KeymapId

interface PluginKeymapFile : KeymapFile {
  @Indexed
  @Unique
  var id: KeymapId

  var presentableName: String?

  @CascadeDeleteBy
  var correspondingFleetKeymapEntity: FleetKeymapEntity
}
