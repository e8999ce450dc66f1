/*
 * Declares the settings keys for the quick-fix preview. Each key supports contexts, is kept only
 * in the local settings location and applies on every operating system.
 */
package fleet.frontend.code.daemon.ui

import fleet.api.Os
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf
import fleet.util.enumSetOfAll

object AltEnterSettingKeys {
  /**
   * Boolean setting that defaults to true.
   */
  val expandPreviewByDefault = SettingsKey(
    key = "quickFixes.preview.showByDefault",
    defaultValue = true,
    supportContexts = true,
    locations = enumSetOf(SettingsLocation.LOCAL),
    operatingSystems = enumSetOfAll<Os>(),
  )

  val useRealInlineDiff = SettingsKey(
    key = "quickFixes.preview.useRealDiff",
    defaultValue = true,
    supportContexts = true,
    locations = enumSetOf(SettingsLocation.LOCAL),
    operatingSystems = enumSetOfAll<Os>(),
  )

  /**
   * The only integer key here, defaulting to 0, whereas the other three are Booleans defaulting to
   * true.
   */
  val contextLineSize = SettingsKey(
    key = "quickFixes.preview.contextLines",
    defaultValue = 0,
    supportContexts = true,
    locations = enumSetOf(SettingsLocation.LOCAL),
    operatingSystems = enumSetOfAll<Os>(),
  )

  val mergeDeletesWithInserts = SettingsKey(
    key = "quickFixes.preview.mergeDeletesInserts",
    defaultValue = true,
    supportContexts = true,
    locations = enumSetOf(SettingsLocation.LOCAL),
    operatingSystems = enumSetOfAll<Os>(),
  )
}
