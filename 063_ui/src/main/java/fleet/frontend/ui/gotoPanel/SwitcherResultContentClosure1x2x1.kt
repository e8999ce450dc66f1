/*
 * Closes the tab under the list cursor of the given model, and does nothing when the cursor has no
 * item.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.closeTab
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.listCursor

internal class SwitcherResultContentClosure1x2x1(private val listModel: ListModel<TabEntity>) : suspend (ActionContext) -> Unit {
  override suspend fun invoke(actionContext: ActionContext) {
    ReadScope.empty.run {
      val tab = listCursor(listModel)?.item
      // The exists check skips a tab entity that was already removed, so a stale list entry has no
      // effect.
      if (tab != null && tab.exists()) {
        closeTab(tab)
      }
    }
  }
}
