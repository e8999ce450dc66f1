/*
 * Turns each matched plugin-provided FleetKeymapEntity into a PluginKeymapFile, copying its id,
 * loader, name and source within one change, then loads it.
 */
package fleet.plugins.keymap.frontend

import fleet.frontend.keymap.FleetKeymapEntity
import fleet.frontend.keymap.KeymapEntity
import fleet.kernel.change
import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.FlowCollector

internal object PluginKeymapCollector : FlowCollector<Match<FleetKeymapEntity>> {
  override suspend fun emit(keymapMatch: Match<FleetKeymapEntity>) {
    keymapMatch.value.let { fleetKeymapEntity ->
      KeymapEntity.log.debug { "Creating the KeymapFile for a keymap `${fleetKeymapEntity.id}` provided by plugin" }

      val pluginKeymapFile = change {
        new(PluginKeymapFile::class) {
          changes = emptyList()
          id = fleetKeymapEntity.id
          keymapLoader = fleetKeymapEntity.loader
          presentableName = fleetKeymapEntity.presentableName
          source = fleetKeymapEntity.source
          // This back link lets lookupOne on correspondingFleetKeymapEntityProperty find the file
          // for this keymap.
          correspondingFleetKeymapEntity = fleetKeymapEntity
        }
      }
      // Called after change returns, so loading runs on the entity the change created.
      pluginKeymapFile.load()
    }
  }
}
