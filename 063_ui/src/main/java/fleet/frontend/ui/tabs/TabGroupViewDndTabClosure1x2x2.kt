/*
 * Reverts a tab drag by clearing the pending new tab and the drop gap, then asynchronously
 * clearing the dragging flag and re-adding the tab at its saved index in the group.
 */
package fleet.frontend.ui.tabs

import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.kernel.plugins.PluginScope

internal class TabGroupViewDndTabClosure1x2x2(
  private val tabsDndState: TabsDndState,
  private val pluginScope: PluginScope,
  private val tab: TabEntity,
  private val tabGroup: TabGroupEntity,
  private val tabIndex: Int
) : () -> Unit {
  override fun invoke() {
    logger.trace { "revert $tab tab.parent=${tab.parent}" }
    tabsDndState.newTabToInsert.update { null }
    tabsDndState.dropGapIndexState.update { null }
    pluginScope.changeAsync {
      // Skipped if either entity was deleted meanwhile.
      if (tab.exists() && tabGroup.exists()) {
        tab.dragging = false
        addTab(tab, tabIndex, tabGroup)
      }
    }
  }
}
