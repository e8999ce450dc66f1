/*
 * Builds a GroupInTab command from the captured target's location and group plus the id; the
 * target must be a LocationAndGroup, otherwise the cast throws ClassCastException.
 */
package fleet.frontend.settings.entity

import fleet.frontend.navigation.SettingsNavigationTarget

internal class SettingsPluginLoadNavigationCommandBuilderClosure1x2x3(private val target: SettingsNavigationTarget) : (Long) -> SettingsNavigationCommand {
  override fun invoke(commandId: Long): SettingsNavigationCommand {
    return SettingsNavigationCommand.GroupInTab(
      (target as SettingsNavigationTarget.LocationAndGroup).location,
      (target as SettingsNavigationTarget.LocationAndGroup).group,
      commandId
    )
  }
}
