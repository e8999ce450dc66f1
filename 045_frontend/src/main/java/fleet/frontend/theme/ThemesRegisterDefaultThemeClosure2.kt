/*
 * Contributes every entry of BUNDLED_THEMES under that theme's own id, passing false as the second
 * argument.
 */
package fleet.frontend.theme

import fleet.kernel.plugins.ContributionScope
import fleet.themes.BUNDLED_THEMES

internal object ThemesRegisterDefaultThemeClosure2 : (ContributionScope) -> Unit {
  override fun invoke(contribute: ContributionScope) {
    for (bundledTheme in BUNDLED_THEMES) {
      contribute.theme(bundledTheme.id, false) { bundledTheme }
    }
  }
}
