package fleet.plugins.grazie.frontend

import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope

/**
 * Adds the Grazie daemon toggle to the frontend settings.
 */
fun ContributionScope.registerGrazieSettings() {
  settings {
    setting(GrazieSettings.Keys.EnableDaemon)
  }
}
