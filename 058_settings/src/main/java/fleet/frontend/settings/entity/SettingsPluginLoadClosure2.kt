/*
 * Supplies a schema for a file address. Files ending in ".fleet" or "settings.json", and the
 * host's top-level settings file, get the settings schema; every other file gets null.
 */
package fleet.frontend.settings.entity

import fleet.api.FileAddress
import fleet.common.settings.topLevelSettingsFileProtocolPath
import fleet.frontend.settings.settingsSchema
import fleet.schema.common.Schema

internal object SettingsPluginLoadClosure2 : (FileAddress) -> Schema? {
  override fun invoke(fileAddress: FileAddress): Schema? {
    return run {
      // Only settings files get the settings schema
      val matchesSettingsFile = fileAddress.path.endsWith(".fleet", "settings.json") ||
        topLevelSettingsFileProtocolPath(fileAddress.hostId) == fileAddress.path
      if (matchesSettingsFile) {
        // The schema is built from the settings locations derived from this address.
        settingsSchema(fileAddress.settingsLocations())
      } else null
    }
  }
}
