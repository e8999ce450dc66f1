/*
 * Wraps a tab-group close action as a function object that passes the group to closeSplit within
 * the supplied change scope.
 */
package fleet.frontend.ui.tabs

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.closeSplit

internal object TabGroupViewTabGroupClosure1x2x2x1 : (ChangeScope, TabGroupEntity) -> Unit {
  override fun invoke(changeScope: ChangeScope, tabGroupToClose: TabGroupEntity) {
    changeScope.closeSplit(tabGroupToClose)
  }
}
