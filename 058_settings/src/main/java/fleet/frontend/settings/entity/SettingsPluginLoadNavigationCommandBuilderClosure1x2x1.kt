/*
 * Builds the navigation command for a bare open: an Empty command that carries only its id.
 */
package fleet.frontend.settings.entity

internal object SettingsPluginLoadNavigationCommandBuilderClosure1x2x1 : (Long) -> SettingsNavigationCommand {
  override fun invoke(commandId: Long): SettingsNavigationCommand {
    return SettingsNavigationCommand.Empty(commandId)
  }
}
