/*
 * Implements PluginKeymapFile as an entity whose properties are database attributes. Each getter
 * calls RTget on this entity with the attribute id taken from the schema it was built with, then
 * casts the value; each setter passes the value to RTset with the same id. Besides the three
 * properties declared on PluginKeymapFile, it also serves changes, keymapLoader and source, which
 * come through KeymapFile. The schema is shared, so every instance made by one schema uses the
 * same six attribute ids.
 */
package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.frontend.keymap.FleetKeymapEntity
import fleet.frontend.keymap.KeymapId
import fleet.frontend.keymap.KeymapLoader
import fleet.frontend.keymap.KeymapSource

class PluginKeymapFileGeneratedImpl(eid: EID, initialized: Boolean, val entitySchema: PluginKeymapFileGeneratedSchema) : BaseEntity(eid, PluginKeymapFile::class, (initialized)), PluginKeymapFile

{
  override var changes: List<KeymapChange>
    get() = RTget(this, entitySchema . changesAttr) as List<KeymapChange>
    set(`value`) = RTset(this, entitySchema . changesAttr, value)
  override var keymapLoader: KeymapLoader
    get() = RTget(this, entitySchema . keymapLoaderAttr) as KeymapLoader
    set(`value`) = RTset(this, entitySchema . keymapLoaderAttr, value)
  override var source: KeymapSource
    get() = RTget(this, entitySchema . sourceAttr) as KeymapSource
    set(`value`) = RTset(this, entitySchema . sourceAttr, value)
  override var correspondingFleetKeymapEntity: FleetKeymapEntity
    get() = RTget(this, entitySchema . correspondingFleetKeymapEntityAttr) as FleetKeymapEntity
    set(`value`) = RTset(this, entitySchema . correspondingFleetKeymapEntityAttr, value)
  override var id: KeymapId
    get() = RTget(this, entitySchema . idAttr) as KeymapId
    set(`value`) = RTset(this, entitySchema . idAttr, value)
  override var presentableName: String?
    get() = RTget(this, entitySchema . presentableNameAttr) as String?
    set(`value`) = RTset(this, entitySchema . presentableNameAttr, value)
}
