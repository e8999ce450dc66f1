/*
 * Change handler for a tab group that does nothing with either the change scope or the group.
 */
package fleet.frontend.ui.layout

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.TabGroupEntity

internal object PlaceholdersEmptyTabsPlaceholderClosure : (ChangeScope, TabGroupEntity) -> Unit {
  override fun invoke(scope: ChangeScope, it: TabGroupEntity) {

  }
}
