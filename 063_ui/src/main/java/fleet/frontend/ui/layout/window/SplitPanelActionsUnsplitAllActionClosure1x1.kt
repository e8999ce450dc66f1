/*
 * Presents the unsplit-all action only for a split panel in the main window panel, and only while
 * that main panel holds a nested split. When run, it collapses the whole main panel recursively
 * around the window's active tab.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.activeTabGroup
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.windowPanel
import fleet.frontend.navigation.ViewEntity
import fleet.kernel.plugins.PluginScope
import elnovia.model.Requirement

internal class SplitPanelActionsUnsplitAllActionClosure1x1(
  private val windowEntity: Requirement<WindowEntity>,
  private val splitPanelEntity: Requirement<SplitPanelEntity>,
  private val pluginScope: PluginScope,
) : (IntentPresenterScope) -> Unit {
  override fun invoke(intentScope: IntentPresenterScope) {
    val window = intentScope.getValue(windowEntity)
    if (intentScope.getValue(splitPanelEntity).windowPanel() == WindowPanel.Main &&
        window.mainPanel.hasNestedSplit()) {
      intentScope.intentCallback(pluginScope) {
        // The window was captured at presentation time, but its active tab group is read when the
        // callback runs; if none is active, nothing happens.
        val activeTabGroup = window.activeTabGroup
        if (activeTabGroup != null) {
          recursivelyUnsplit(window.mainPanel, activeTabGroup.active as ViewEntity<*>, window)
        }
      }
    }
  }
}
