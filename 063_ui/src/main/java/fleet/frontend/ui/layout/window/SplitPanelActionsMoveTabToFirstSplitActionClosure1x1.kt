/*
 * Decides whether a tab can be moved into the first leaf of the root split. When it can, it
 * registers an intent callback in the plugin scope that performs the move.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.addTab
import fleet.frontend.layout.detach
import fleet.frontend.layout.findFirstLeaf
import fleet.frontend.layout.rootSplitPanel
import fleet.kernel.plugins.PluginScope
import elnovia.model.Requirement

internal class SplitPanelActionsMoveTabToFirstSplitActionClosure1x1(
  private val splitPanelEntity: Requirement<SplitPanelEntity>,
  private val pluginScope: PluginScope,
  private val tabEntity: Requirement<TabEntity>,
  private val window: Requirement<WindowEntity>,
) : (IntentPresenterScope) -> Unit {
  override fun invoke(scope: IntentPresenterScope) = with(scope) {
    val splitPanel = getValue(splitPanelEntity)
    val rootSplitPanel = splitPanel.rootSplitPanel()
    val firstLeaf = rootSplitPanel.findFirstLeaf()
    // The intent is offered only when the active group is not already the first leaf and the root
    // has two or more leaves; with one leaf nothing is registered.
    if (splitPanel.active != firstLeaf && !rootSplitPanel.hasLessThanTwoLeaves()) {
      intentCallback(pluginScope) {
        // The tab is detached from its current place first, then added to the first leaf with
        // focus requested in the window.
        detach(getValue(tabEntity))
        firstLeaf.addTab(this, getValue(tabEntity), ShowOpts(requestFocus = true, window = getValue(window)))
      }
    }
  }
}
