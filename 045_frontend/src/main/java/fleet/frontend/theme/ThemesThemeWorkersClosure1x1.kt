/*
 * Reads the current string value of the frontend theme settings key.
 */
package fleet.frontend.theme

import fleet.common.settings.querySettingsKey
import fleet.frontend.FleetFrontendSettingsKeys

internal object ThemesThemeWorkersClosure1x1 : () -> String {
  override fun invoke(): String {
    return querySettingsKey(FleetFrontendSettingsKeys.theme)
  }
}
