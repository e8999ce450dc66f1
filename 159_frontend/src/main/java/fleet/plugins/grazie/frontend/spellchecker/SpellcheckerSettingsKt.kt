/*
 * Registers the daemon enable key with the frontend settings from a plugin contribution scope.
 */
@file:JvmName("SpellcheckerSettingsKt")

package fleet.plugins.grazie.frontend.spellchecker

import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerSpellcheckerSettings() {
    settings {
        setting(SpellcheckerSettings.Keys.EnableDaemon)
    }
}
