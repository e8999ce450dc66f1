/*
 * Chooses which settings group the table of contents should indicate, from the group most recently
 * called, the one called before it, and the active group. Along the way it updates the two state
 * cells that hold those called groups.
 */
package fleet.frontend.settings.layout

import fleet.frontend.settings.SettingsGroup
import kotlinx.coroutines.delay

import elnovia.StateCell
import elnovia.set
import elnovia.ui.core.OffshoreContext

internal class TableOfContentTableOfContentGroupToIndicateClosure1x1(
  private val lastCalledGroup: SettingsGroup?,
  private val lastLastCalledGroup: SettingsGroup?,
  private val activeGroup: SettingsGroup?,
  private val filteredGroups: List<SettingsGroup>,
  private val lastLastCalledGroupState: StateCell<SettingsGroup?>,
  private val lastCalledGroupState: StateCell<SettingsGroup?>,
) : suspend (OffshoreContext) -> SettingsGroup? {
  override suspend fun invoke(p1: OffshoreContext): SettingsGroup? =
    if (lastCalledGroup != null) {
      lastLastCalledGroupState.set(lastCalledGroup)
      // Once the called group matches the active group, or isFirstSubgroup holds for it, the
      // pending call is cleared. It is still returned here and stays remembered in
      // lastLastCalledGroupState.
      if (lastCalledGroup == activeGroup ||
          isFirstSubgroup(lastCalledGroup, activeGroup, filteredGroups)
      ) {
        lastCalledGroupState.set(null)
      }
      lastCalledGroup
    }
    else {
      // With no pending call, the previously called group keeps being indicated while
      // isFirstSubgroup holds for it and the active group.
      if (isFirstSubgroup(lastLastCalledGroup, activeGroup, filteredGroups)) {
        lastLastCalledGroup
      }
      else {
        // Wait briefly, then forget the previously called group and fall back to the active one
        delay(100)
        lastLastCalledGroupState.update { null }
        activeGroup
      }
    }
}
