/*
 * Contributes one prebuilt theme under a given theme id, passing true where bundled-theme
 * registration passes false.
 */
package fleet.frontend.theme

import fleet.dock.api.ThemeId
import fleet.kernel.plugins.ContributionScope
import fleet.themes.FleetTheme

internal class ThemesFindOrCreateEditableThemeClosure2(private val themeId: ThemeId, private val newTheme: FleetTheme) : (ContributionScope) -> Unit {
  override fun invoke(contribute: ContributionScope) {
    contribute.theme(themeId, true) { newTheme }
  }
}
