/*
 * Declares the setting that turns terminal type-ahead on or off; it defaults to on and is stored
 * only at the LOCAL location.
 */
package fleet.frontend.run.impl.terminal.view

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf

@Suppress("ObjectPropertyName")
object TerminalSettings {

  val enableTypeAheadInTerminal: SettingsKey<Boolean> = SettingsKey(
    key = "enableTypeAheadInTerminal",
    defaultValue = true,
    locations = enumSetOf(SettingsLocation.LOCAL)
  )

}
