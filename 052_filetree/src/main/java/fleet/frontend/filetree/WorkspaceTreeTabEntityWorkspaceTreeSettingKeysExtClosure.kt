/*
 * Registers three workspace-tree setting keys (exclude, compactDirectories and selectOpenedFile)
 * with the given SettingsRegistrar when invoked, pairing each key with its own object,
 * WorkspaceTreeTabEntityWorkspaceTreeSettingKeysExtClosure1x1 through 1x3.
 */
package fleet.frontend.filetree

import fleet.frontend.settings.SettingsRegistrar

internal object WorkspaceTreeTabEntityWorkspaceTreeSettingKeysExtClosure : (SettingsRegistrar) -> Unit {
  override fun invoke(settings: SettingsRegistrar) {
    settings.setting(WorkspaceTreeSettingsKeys.exclude, WorkspaceTreeTabEntityWorkspaceTreeSettingKeysExtClosure1x1)
    settings.setting(WorkspaceTreeSettingsKeys.compactDirectories, WorkspaceTreeTabEntityWorkspaceTreeSettingKeysExtClosure1x2)
    settings.setting(WorkspaceTreeSettingsKeys.selectOpenedFile, WorkspaceTreeTabEntityWorkspaceTreeSettingKeysExtClosure1x3)
  }
}
