/*
 * Registers the auto-activate and auto-spawn solution view settings with the given registrar.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.frontend.settings.SettingsRegistrar

internal object SolutionViewSetupSolutionViewClosure2 : (SettingsRegistrar) -> Unit {
  override fun invoke(settings: SettingsRegistrar) {
    settings.setting(autoActivateSolutionViewKey)
    settings.setting(autoSpawnSolutionViewKey)
  }
}
