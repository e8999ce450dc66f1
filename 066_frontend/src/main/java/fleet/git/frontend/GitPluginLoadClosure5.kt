/*
 * Registers the Git plugin's settings (pull policies plus fetch, staging, confirmation,
 * user-mapping and diff options) on the given SettingsRegistrar, then sets the display order of
 * five settings in the git settings group.
 */
package fleet.git.frontend

import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.SettingsRegistrar
import fleet.git.common.GitSettings
import fleet.plugins.misc.frontend.settings.propertiesOrderForGroup

internal object GitPluginLoadClosure5 : (SettingsRegistrar) -> Unit {
  override fun invoke(settings: SettingsRegistrar) {
    settings.setting(GitPullAutoStashPolicy.settingsKey)
    settings.setting(GitPullFastForwardPolicy.settingsKey)
    settings.setting(GitPullRebasePolicy.settingsKey)
    // Four registrations (auto-fetch, push and revert confirmation, fetch interval) pass a second
    // argument with the key; the rest pass only the key.
    settings.setting(GitSettingsKeys.autoFetch, GitPluginLoadClosure5x1)
    settings.setting(GitSettingsKeys.autoSaveOnStage)
    settings.setting(GitSettingsKeys.confirmPush, GitPluginLoadClosure5x2)
    settings.setting(GitSettingsKeys.confirmRevert, GitPluginLoadClosure5x3)
    settings.setting(GitSettings.discoverGitManually)
    settings.setting(GitSettingsKeys.fetchInterval, GitPluginLoadClosure5x4)
    settings.setting(GitSettingsKeys.userMapping)
    settings.setting(GitSettingsKeys.enable3WayDiffView)

    // The order list also puts the editor's line-status setting, which this closure does not
    // register, between fetchInterval and confirmPush.
    settings.propertiesOrderForGroup(SettingsGroups.git, listOf(
      GitSettingsKeys.autoFetch,
      GitSettingsKeys.fetchInterval,
      EditorRenderingSettingsKeys.showLineStatus,
      GitSettingsKeys.confirmPush,
      GitSettingsKeys.confirmRevert,
    ))
  }
}
