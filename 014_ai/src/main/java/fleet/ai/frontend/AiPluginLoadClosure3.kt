/*
 * A function object that hands five AI settings to a SettingsRegistrar, one setting call each, so
 * a caller can pass it wherever a (SettingsRegistrar) -> Unit is expected.
 */
package fleet.ai.frontend

import fleet.ai.frontend.settings.aiSettingDebugMockAuthStatus
import fleet.ai.frontend.settings.aiSettingEnterpriseAuth
import fleet.ai.frontend.settings.aiSettingFileNameSuggestEnabled
import fleet.ai.frontend.settings.aiSettingQaSources
import fleet.ai.frontend.settings.aiSettingTerminalDisableAiHint
import fleet.frontend.settings.SettingsRegistrar

internal object AiPluginLoadClosure3 : (SettingsRegistrar) -> Unit {
  /**
   * Nothing is checked or returned here; what each call does is up to the registrar.
   */
  override fun invoke(settings: SettingsRegistrar) {
    settings.setting(aiSettingTerminalDisableAiHint)
    settings.setting(aiSettingQaSources)
    settings.setting(aiSettingDebugMockAuthStatus)
    settings.setting(aiSettingEnterpriseAuth)
    settings.setting(aiSettingFileNameSuggestEnabled)
  }
}
