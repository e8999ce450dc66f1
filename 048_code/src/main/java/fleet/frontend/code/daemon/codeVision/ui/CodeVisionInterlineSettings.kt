/*
 * Holds the editor setting that switches Code Vision on or off. It defaults to true, can differ by
 * context and is stored locally.
 */
package fleet.frontend.code.daemon.codeVision.ui

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf

object CodeVisionInterlineSettings {
  val showCodeVision: SettingsKey<Boolean> = SettingsKey(
    "editor.showCodeVision",
    true,
    supportContexts = true,
    locations = enumSetOf(SettingsLocation.LOCAL),
  )
}
