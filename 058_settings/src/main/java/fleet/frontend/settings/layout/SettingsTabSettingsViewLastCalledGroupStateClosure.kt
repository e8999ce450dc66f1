/*
 * Always yields null, matching the nullable SettingsGroup held by lastCalledGroupState.
 */
package fleet.frontend.settings.layout

import fleet.frontend.settings.SettingsGroup

internal object SettingsTabSettingsViewLastCalledGroupStateClosure : () -> SettingsGroup? {
  override fun invoke() = null
}
