/*
 * Defines the local-only setting that turns the spellchecker daemon on, off by default, and a
 * reader that returns its current value.
 */
package fleet.plugins.grazie.frontend.spellchecker

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettingsKey
import fleet.util.enumSetOf

object SpellcheckerSettings {
    object Keys {
        val EnableDaemon: SettingsKey<Boolean> = SettingsKey("spellchecker.daemon.enable", false, locations = enumSetOf(SettingsLocation.LOCAL))
    }

    fun isDaemonEnabled(): Boolean = querySettingsKey(Keys.EnableDaemon)
}
