/*
 * Always yields null, matching the nullable pair type held by calledGroupRef.
 */
package fleet.frontend.settings.layout

import fleet.frontend.settings.SettingsGroup

internal object SettingsTabSettingsViewCalledGroupRefClosure : () -> Pair<SettingsGroup, Boolean>? {
  override fun invoke() = null
}
