/*
 * Registers three formatter settings with the registrar; only reformat-on-save gets UI metadata,
 * which places it in the editor code group at priority 83.
 */
package fleet.frontend.code.formatter.api

import fleet.common.code.formatter.FormatterSettingsKeys
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.SettingsRegistrar

import kotlin.Unit

internal object FormatterFormatterExtensionsClosure3 : (SettingsRegistrar) -> Unit {
  override fun invoke(settings: SettingsRegistrar) {
    settings.setting(FormatterSettingsKeys.reformatOnSave) {
      ui {
        presentableName = "Reformat code on save"
        group = SettingsGroups.editorCode
        priority = 83
      }
    }
    // These two settings are registered with no ui block.
    settings.setting(FormatterSettingsKeys.formatter)
    settings.setting(FormatterSettingsKeys.fleetFormatterRequireSmartMode)
  }
}
