/*
 * Returns the theme captured at construction, the same instance on every call.
 */
package fleet.frontend.theme

import fleet.themes.FleetTheme

internal class ThemesInstallEditableThemeClosure4x1(private val newTheme: FleetTheme) : () -> FleetTheme {
  override fun invoke(): FleetTheme {
    return newTheme
  }
}
