/*
 * Describes where a settings tab should move: nowhere, to a settings location, to a group within
 * it, or to a single key within it. Every command carries an id, which navigateTo raises by one
 * each time.
 */
package fleet.frontend.settings.entity

import fleet.common.settings.SettingsLocation
import fleet.frontend.settings.SettingsGroup

sealed interface SettingsNavigationCommand {
  val id: Long

  data class Empty(
    override val id: Long,
  ) : SettingsNavigationCommand

  data class Tab(
    val settingsLocation: SettingsLocation,
    override val id: Long,
  ) : SettingsNavigationCommand

  data class GroupInTab(
    val settingsLocation: SettingsLocation,
    val settingsGroup: SettingsGroup?,
    override val id: Long,
  ) : SettingsNavigationCommand

  data class SettingsKeyInTab(
    val settingsLocation: SettingsLocation,
    val key: String,
    override val id: Long,
  ) : SettingsNavigationCommand
}
