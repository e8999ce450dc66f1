/*
 * Returns the captured navigation command's id for any Long input, ignoring the argument.
 */
package fleet.frontend.settings.layout

import fleet.frontend.settings.entity.SettingsNavigationCommand

internal class SettingsTabSettingsViewClosure1x2(private val settingsNavigationCommand: SettingsNavigationCommand)
  : Function1<Long, Long?> {
  override fun invoke(it: Long): Long? = settingsNavigationCommand.id
}
