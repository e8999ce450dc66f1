/*
 * Defines two settings keys shared across Fleet. Both apply on Linux, Windows and macOS, and
 * neither supports contexts.
 */
package fleet.common

import fleet.api.Os
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.preferences.isFleetInternalDefaultValue

object FleetCommonSettingsKeys {
    /**
     * The default comes from isFleetInternalDefaultValue when this object initializes, and the key
     * may be stored both locally and on the host.
     */
    val internalMode: SettingsKey<Boolean> = SettingsKey(
        key = "internalMode",
        defaultValue = isFleetInternalDefaultValue(),
        supportContexts = false,
        operatingSystems = setOf(Os.Linux, Os.Windows, Os.Macos),
        locations = setOf(SettingsLocation.LOCAL, SettingsLocation.HOST),
    )
    /**
     * Unlike internalMode, this key is stored only locally.
     */
    val showStatsWidget: SettingsKey<Boolean> = SettingsKey(
        key = "header.showStatsWidget",
        defaultValue = true,
        supportContexts = false,
        operatingSystems = setOf(Os.Linux, Os.Windows, Os.Macos),
        location = SettingsLocation.LOCAL,
    )
}
