/*
 * Declares two project-level TypeScript settings, valid on every OS and without context support:
 * extra Node options text, empty by default, and a rebuild-on-changes flag, off by default.
 */
package fleet.plugins.javascript.common

import fleet.api.Os
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.EnumSet

val typeScriptNodeOptionsKey: SettingsKey<String> = SettingsKey(
  "nodejs.typescript.node.options",
  "",
  supportContexts = false,
  operatingSystems = EnumSet.allOf<Os>(),
  locations = EnumSet.of(SettingsLocation.PROJECT)
)

val typeScriptAutoRecompileKey: SettingsKey<Boolean> = SettingsKey(
  "nodejs.typescript.rebuildOnChanges",
  false,
  supportContexts = false,
  operatingSystems = EnumSet.allOf<Os>(),
  locations = EnumSet.of(SettingsLocation.PROJECT)
)
