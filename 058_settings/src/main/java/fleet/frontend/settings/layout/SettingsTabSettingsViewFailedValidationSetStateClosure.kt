/*
 * Always returns an empty persistent set of String-and-group pairs. This is the same type held by
 * failedValidationSetState, so the set can seed that cell.
 */
package fleet.frontend.settings.layout

import fleet.frontend.settings.SettingsGroup

import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentSetOf

internal object SettingsTabSettingsViewFailedValidationSetStateClosure : () -> PersistentSet<Pair<String, SettingsGroup>> {
  override fun invoke() = persistentSetOf<Pair<String, SettingsGroup>>()
}
