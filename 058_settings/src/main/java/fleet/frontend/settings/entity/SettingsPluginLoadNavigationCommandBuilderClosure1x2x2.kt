/*
 * Builds a Tab command from the captured target's location and the given id; the target must be a
 * Location, or the cast throws.
 */
package fleet.frontend.settings.entity

import fleet.frontend.navigation.SettingsNavigationTarget

internal class SettingsPluginLoadNavigationCommandBuilderClosure1x2x2(private val target: SettingsNavigationTarget) : (Long) -> SettingsNavigationCommand {
  override fun invoke(commandId: Long): SettingsNavigationCommand {
    return SettingsNavigationCommand.Tab((target as SettingsNavigationTarget.Location).location, commandId)
  }
}
