/*
 * Exposes setting registration as a function object: invoking it with a SettingsRegistrar adds
 * collapseMacroOnSave to it.
 */
package fleet.frontend.run.impl.macro

import fleet.frontend.settings.SettingsRegistrar

// Registers the collapse-on-save setting
internal object CollapseRunConfigurationMacroRegisterCollapseMacroExtensionsClosure : (SettingsRegistrar) -> Unit {
  override fun invoke(settings: SettingsRegistrar) {
    settings.setting(collapseMacroOnSave)
  }
}
