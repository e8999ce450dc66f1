/*
 * Reads the entity id of a tab group's active tab.
 */
package fleet.frontend.ui.tabs

import com.jetbrains.rhizomedb.takeIfExists
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.isActiveTab
import fleet.frontend.layout.tabs
import elnovia.ReadScope

internal class TabGroupViewRememberTabGroupFocusBindingClosure1x1(
  private val tabGroup: TabGroupEntity
) : (ReadScope) -> Int? {
  override fun invoke(focusBinding: ReadScope): Int? {
    // Yields null when the group no longer exists or has no active tab, and otherwise the eid of
    // the first active tab.
    return tabGroup.takeIfExists()?.tabs?.firstOrNull { it.isActiveTab }?.eid
  }
}
