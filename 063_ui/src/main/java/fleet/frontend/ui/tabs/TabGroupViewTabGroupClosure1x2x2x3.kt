/*
 * A function object that closes the split for the given tab group by calling closeSplit on the
 * change scope.
 */
package fleet.frontend.ui.tabs

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.closeSplit

internal object TabGroupViewTabGroupClosure1x2x2x3 : (ChangeScope, TabGroupEntity) -> Unit {
  override fun invoke(changeScope: ChangeScope, tabGroupToClose: TabGroupEntity) {
    changeScope.closeSplit(tabGroupToClose)
  }
}
