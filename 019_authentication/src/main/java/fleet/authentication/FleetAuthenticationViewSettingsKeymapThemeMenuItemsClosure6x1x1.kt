/*
 * Opens the settings view at the project-level toolchains group and shows it in the window of the
 * action context captured when the closure was created. The coroutine scope argument is not used,
 * and navigation is the only step taken.
 */
package fleet.authentication

import fleet.common.settings.SettingsLocation
import fleet.frontend.actions.windowEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.SettingsNavigationTarget
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.settingsViewType
import fleet.frontend.settings.SettingsGroups
import kotlinx.coroutines.CoroutineScope
import elnovia.model.ActionContext

internal class FleetAuthenticationViewSettingsKeymapThemeMenuItemsClosure6x1x1(private val actionContext: ActionContext) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Taking the window from the action context makes settings open in the window where the action
    // ran.
    settingsViewType.navigate(
      location = SettingsNavigationTarget.LocationAndGroup(
        group = SettingsGroups.TOOLCHAINS,
        location = SettingsLocation.PROJECT,
      ),
      showOpts = ShowOpts(
        windowEntity = actionContext.windowEntity
      )
    )
  }
}
