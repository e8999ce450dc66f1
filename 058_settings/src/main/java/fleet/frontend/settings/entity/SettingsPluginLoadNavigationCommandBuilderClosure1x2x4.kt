/*
 * Builds a SettingsKeyInTab command from the captured target's location and settings key plus the
 * id; any target other than LocationAndSettingsKey makes the cast throw ClassCastException.
 */
package fleet.frontend.settings.entity

import fleet.frontend.navigation.SettingsNavigationTarget

internal class SettingsPluginLoadNavigationCommandBuilderClosure1x2x4(private val target: SettingsNavigationTarget) : (Long) -> SettingsNavigationCommand {
  override fun invoke(commandId: Long): SettingsNavigationCommand {
    return SettingsNavigationCommand.SettingsKeyInTab(
      (target as SettingsNavigationTarget.LocationAndSettingsKey).location,
      (target as SettingsNavigationTarget.LocationAndSettingsKey).key,
      commandId
    )
  }
}
