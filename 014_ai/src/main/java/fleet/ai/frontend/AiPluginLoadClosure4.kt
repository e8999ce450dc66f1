/*
 * A function object that hands five settings to a SettingsRegistrar, one setting call each. Two of
 * them come from the shared fleet.common.ai package and three from the frontend settings package.
 */
package fleet.ai.frontend

import fleet.ai.frontend.settings.aiSettingChatTerminalEnabled
import fleet.ai.frontend.settings.aiSettingGitEnabled
import fleet.ai.frontend.settings.aiSettingUseTasksChat
import fleet.common.ai.aiSettingNewProjectToken
import fleet.common.ai.aiSettingNewProjectUrl
import fleet.frontend.settings.SettingsRegistrar

internal object AiPluginLoadClosure4 : (SettingsRegistrar) -> Unit {
  override fun invoke(settings: SettingsRegistrar) {
    settings.setting(aiSettingNewProjectToken)
    settings.setting(aiSettingNewProjectUrl)
    settings.setting(aiSettingChatTerminalEnabled)
    settings.setting(aiSettingGitEnabled)
    settings.setting(aiSettingUseTasksChat)
  }
}
