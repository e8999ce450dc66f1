/*
 * Defines a single local Boolean setting that turns the Grazie daemon on, plus a helper that reads
 * its current value.
 */
package fleet.plugins.grazie.frontend

import fleet.api.Os
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettingsKey
import fleet.util.enumSetOf
import fleet.util.enumSetOfAll

object GrazieSettings {
    /**
     * When the setting has not been set, this returns the key's default, which is false.
     */
    fun isDaemonEnabled(): Boolean = querySettingsKey(Keys.EnableDaemon)

    object Keys {
        // The setting has no per-context values, applies on every Os and is stored only locally.
        val EnableDaemon: SettingsKey<Boolean> = SettingsKey(
            key = "grazie.daemon.enable",
            defaultValue = false,
            supportContexts = false,
            operatingSystems = enumSetOfAll<Os>(),
            locations = enumSetOf(SettingsLocation.LOCAL)
        )
    }
}
