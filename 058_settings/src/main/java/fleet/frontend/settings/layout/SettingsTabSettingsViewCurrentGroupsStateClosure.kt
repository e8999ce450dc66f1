/*
 * Always returns an empty set of Int-and-group pairs, matching the type currentGroupsState holds.
 */
package fleet.frontend.settings.layout

import fleet.frontend.settings.SettingsGroup

internal object SettingsTabSettingsViewCurrentGroupsStateClosure : () -> Set<Pair<Int, SettingsGroup>> {
  override fun invoke(): Set<Pair<Int, SettingsGroup>> = setOf()
}
