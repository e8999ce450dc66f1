/*
 * Makes the tab whose eid equals newEid the group's active tab, inside a change scope.
 */
package fleet.frontend.ui.tabs

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.takeIfExists
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.tabs

internal class TabGroupViewRememberTabGroupFocusBindingClosure1x2x1(
  private val tabGroup: TabGroupEntity,
  private val newEid: Int?,
) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    val newActiveTab = tabGroup.takeIfExists()?.tabs
      ?.firstOrNull { it.eid == newEid }
    // A null or unmatched newEid clears active, and a group that no longer exists is left
    // untouched.
    tabGroup.takeIfExists()?.active = newActiveTab
  }
}
