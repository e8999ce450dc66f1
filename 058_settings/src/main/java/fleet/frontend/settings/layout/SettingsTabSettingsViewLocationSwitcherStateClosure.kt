/*
 * Supplies the location switcher's starting value, which is always the local location.
 */
package fleet.frontend.settings.layout

import fleet.frontend.settings.Location

internal object SettingsTabSettingsViewLocationSwitcherStateClosure : () -> Location {
  override fun invoke(): Location {
    return Location.Local
  }
}
