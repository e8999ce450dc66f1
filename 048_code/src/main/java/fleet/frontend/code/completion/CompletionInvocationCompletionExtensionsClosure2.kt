/*
 * Registers the autoPopupDelay setting with its display metadata: a readable name, placement in
 * the editor appearance group, and milliseconds as units.
 */
package fleet.frontend.code.completion

import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.SettingsRegistrar
import fleet.frontend.settings.SettingsUnits

internal object CompletionInvocationCompletionExtensionsClosure2 : (SettingsRegistrar) -> Unit {
  override fun invoke(registrar: SettingsRegistrar) {
    registrar.setting(autoPopupDelay) {
      ui {
        presentableName = "Completion popup delay"
        group = SettingsGroups.editorAppearance
        units = SettingsUnits.MS
      }
    }
  }
}
