/*
 * Presents the unsplit action only when the split panel has more than one split. When run, it
 * reads the window at that moment and unsplits around the window's active tab, doing nothing if no
 * tab group is active.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.activeTabGroup
import fleet.frontend.navigation.ViewEntity
import fleet.kernel.plugins.PluginScope
import elnovia.model.Requirement

internal class SplitPanelActionsUnsplitActionClosure1x1(
  private val splitPanelEntity: Requirement<SplitPanelEntity>,
  private val pluginScope: PluginScope,
  private val windowEntity: Requirement<WindowEntity>
) : (IntentPresenterScope) -> Unit {
  override fun invoke(intentScope: IntentPresenterScope) {
    val splitPanel = intentScope.getValue(splitPanelEntity)
    // A panel with zero or one split registers no callback.
    if (splitPanel.splits.size > 1) {
      intentScope.intentCallback(pluginScope) {
        val window = getValue(windowEntity)
        val activeTabGroup = window.activeTabGroup
        if (activeTabGroup != null) {
          unsplit(splitPanel, activeTabGroup.active as ViewEntity<*>, window)
        }
      }
    }
  }
}
