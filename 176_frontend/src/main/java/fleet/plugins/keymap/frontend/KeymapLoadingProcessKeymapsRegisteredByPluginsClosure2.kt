package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.lookupOne
import fleet.frontend.keymap.FleetKeymapEntity

// True when no PluginKeymapFile refers to the given keymap yet
internal object KeymapLoadingProcessKeymapsRegisteredByPluginsClosure2 : (FleetKeymapEntity) -> Boolean {
  /**
   * Filter for keymaps still needing a PluginKeymapFile; once one points at the keymap, it is
   * skipped.
   */
  override fun invoke(fleetKeymap: FleetKeymapEntity): Boolean =
    lookupOne(correspondingFleetKeymapEntityProperty, fleetKeymap) == null
}
