/*
 * Registers frontend settings on the contribution scope by passing a closure object to settings().
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.frontendSettingsKeysExt() {
    this.settings(FleetFrontendSettingKeysFrontendSettingsKeysExtClosure)
}
