/*
 * Builds the default location for settings navigation: it defines a jump action triggered by the
 * open-settings action id, shown as "Settings…" and also found as "Preferences…", and resolves to
 * the plain JustOpen target.
 */
package fleet.frontend.settings.entity

import fleet.frontend.navigation.DefaultLocation
import fleet.frontend.navigation.DefaultLocationBuilder
import fleet.frontend.navigation.SettingsNavigationTarget
import elnovia.model.FleetActionIds

internal object SettingsPluginLoadClosure1x1 : (DefaultLocationBuilder<SettingsNavigationTarget>) -> DefaultLocation<SettingsNavigationTarget> {
  override fun invoke(defaultLocation: DefaultLocationBuilder<SettingsNavigationTarget>): DefaultLocation<SettingsNavigationTarget> {
    defaultLocation.defineJumpAction {
      trigger(FleetActionIds.OpenSettings.id)
      name = "Settings…"
      alias("Preferences…")
    }
    return defaultLocation.DefaultLocation {
      SettingsNavigationTarget.JustOpen
    }
  }
}
