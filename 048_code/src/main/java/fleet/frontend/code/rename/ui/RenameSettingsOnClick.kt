package fleet.frontend.code.rename.ui

import fleet.common.settings.SettingsLocation
import fleet.compose.theme.ActionContextCollector
import fleet.frontend.actions.getWindowEntity
import fleet.frontend.code.rename.RenameSettingKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.SettingsNavigationTarget
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.settingsViewType
import fleet.kernel.plugins.PluginScope

/**
 * Click on the settings icon of the rename postline: opens the settings view at the rename-on-typing
 * key with local scope, in the window where the click happened.
 */
internal class RenameSettingsOnClick(
  private val actionContextCollector: ActionContextCollector,
  private val pluginScope: PluginScope,
) : () -> Unit {
  override fun invoke() {
    val windowEntity = actionContextCollector.collectActionContext().getWindowEntity()
    pluginScope.saga {
      settingsViewType.navigate(
        location = SettingsNavigationTarget.LocationAndSettingsKey(
          settingKey = RenameSettingKeys.autoRenameOnTyping.key,
          location = SettingsLocation.LOCAL
        ),
        showOpts = ShowOpts(windowEntity = windowEntity)
      )
    }
  }
}
